// Stand-in for com.ibm.json.java.JSONObject (outside library, not available): a raw HashMap that parses and writes JSON text through Jackson.
package com.ibm.json.java;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parsed values are JSONObject, JSONArray, String, Long (whole numbers), Double (decimals),
 * Boolean or null. Text that is not JSON, or not a JSON object, gives an IOException.
 */
public class JSONObject extends HashMap {

	static final ObjectMapper MAPPER = new ObjectMapper()
			.enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);

	public static JSONObject parse(String text) throws IOException {
		if (text == null) {
			throw new IOException("No JSON text");
		}
		return asObject(MAPPER.readTree(text));
	}

	public static JSONObject parse(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("No JSON text");
		}
		return asObject(MAPPER.readTree(in));
	}

	public String serialize() throws IOException {
		return MAPPER.writeValueAsString(this);
	}

	public String toString() {
		try {
			return serialize();
		} catch (IOException e) {
			return super.toString();
		}
	}

	private static JSONObject asObject(JsonNode node) throws IOException {
		Object value = toValue(node);
		if (!(value instanceof JSONObject)) {
			throw new IOException("JSON text is not an object");
		}
		return (JSONObject) value;
	}

	/**
	 * Turns a Jackson tree into JSONObject/JSONArray and plain values. A missing tree (empty
	 * text) is an error.
	 */
	static Object toValue(JsonNode node) throws IOException {
		if (node == null || node.isMissingNode()) {
			throw new IOException("No JSON text");
		}
		if (node.isObject()) {
			JSONObject obj = new JSONObject();
			Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
			while (fields.hasNext()) {
				Map.Entry<String, JsonNode> field = fields.next();
				obj.put(field.getKey(), toValue(field.getValue()));
			}
			return obj;
		}
		if (node.isArray()) {
			JSONArray array = new JSONArray(node.size());
			for (JsonNode element : node) {
				array.add(toValue(element));
			}
			return array;
		}
		if (node.isIntegralNumber()) {
			return node.canConvertToLong() ? (Object) Long.valueOf(node.longValue()) : node.bigIntegerValue();
		}
		if (node.isNumber()) {
			return Double.valueOf(node.doubleValue());
		}
		if (node.isBoolean()) {
			return Boolean.valueOf(node.booleanValue());
		}
		if (node.isNull()) {
			return null;
		}
		return node.asText();
	}
}
