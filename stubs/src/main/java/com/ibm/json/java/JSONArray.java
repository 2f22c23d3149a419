// Stand-in for com.ibm.json.java.JSONArray (outside library, not available): a raw ArrayList that parses and writes JSON text through Jackson.
package com.ibm.json.java;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Elements are JSONObject, JSONArray, String, Long, Double, Boolean or null, as for JSONObject.
 * Text that is not JSON, or not a JSON array, gives an IOException.
 */
public class JSONArray extends ArrayList {

	public JSONArray() {
		super();
	}

	public JSONArray(int initialCapacity) {
		super(initialCapacity);
	}

	public static JSONArray parse(String text) throws IOException {
		if (text == null) {
			throw new IOException("No JSON text");
		}
		Object value = JSONObject.toValue(JSONObject.MAPPER.readTree(text));
		if (!(value instanceof JSONArray)) {
			throw new IOException("JSON text is not an array");
		}
		return (JSONArray) value;
	}

	public String serialize() throws IOException {
		return JSONObject.MAPPER.writeValueAsString(this);
	}

	public String toString() {
		try {
			return serialize();
		} catch (IOException e) {
			return super.toString();
		}
	}
}
