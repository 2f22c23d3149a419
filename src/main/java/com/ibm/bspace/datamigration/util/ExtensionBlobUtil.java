/*
 * Moves JSON data between database blob columns, JSON objects and serialized strings, wrapping a
 * value under one named key when building a string. Checked SQL, parse and serialization failures
 * are logged rather than thrown, and the caller gets null instead, or an empty string from
 * createExtensionStringFor.
 */
package com.ibm.bspace.datamigration.util;

import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

public class ExtensionBlobUtil {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";
	private static final String CLASSNAME = ExtensionBlobUtil.class.getName();
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);
	
	/**
	 * Yields null when the column is SQL NULL or when reading or parsing fails. On a parse failure
	 * it also reads the row's ID column for the log message; if that read fails, only the second
	 * error is logged.
	 */
	public static JSONObject getJSONObjectFromRS(ResultSet rs, String columnName) {
		JSONObject jsonObj = null;

		InputStream content = null;
		try {
			Blob blob = rs.getBlob(columnName);
			if (blob != null) {
				content = blob.getBinaryStream();
				jsonObj = JSONObject.parse(content);
			}
		} catch (SQLException e) {
			LoggingUtil.logFiner(logger, CLASSNAME, "getJSONObjectFromRS()", e
					.toString());
		} catch (IOException e) {
			try {
				LoggingUtil.logFiner(logger, CLASSNAME, "getJSONObjectFromRS()",
						e.toString() + " ID: " + rs.getString("ID"));
			} catch (SQLException idException) {
				LoggingUtil.logFiner(logger, CLASSNAME, "getJSONObjectFromRS()", idException
						.toString());
			}
		} finally {
			if (content != null) {
				try {
					content.close();
				} catch (IOException e) {
					LoggingUtil.logFiner(logger, CLASSNAME, "getJSONObjectFromRS()", e.toString());
				}
			}
		}
		return jsonObj;
	}
	
	
	
	public static String getJSONStringFor(Object obj, String objName) {
		JSONObject jobj = new JSONObject();
		jobj.put(objName, obj);
		return getJSONStringFor(jobj);
	}
	
	/**
	 * Returns null if serialization fails, after logging the exception at severe level.
	 */
	public static String getJSONStringFor(JSONObject jsonObj) {
		String str = null;
		try {
			str = jsonObj.serialize();
		} catch (IOException e) {
			LoggingUtil.logException(logger, e, null);
		}
		return str;
	}
	
	/**
	 * Example: userData {"a":1} with objName "ext" yields {"ext":{"a":1}}. Malformed userData
	 * gives an empty string, not null, and the final value is logged at finer level either way.
	 */
	public static String createExtensionStringFor(String userData, String objName) {
		String retValue = null;
		try {
			JSONObject userDataObject = JSONObject.parse(userData);
			JSONObject jobj = new JSONObject();
			jobj.put(objName, userDataObject);
			retValue = jobj.serialize();
		} catch (IOException e) {
			LoggingUtil.logSevere(logger, CLASSNAME, "createExtensionStringFor()", e, "User Data is not well formed");
			retValue = "";
		}
		LoggingUtil.logFiner(logger, CLASSNAME, "createExtensionStringFor()", "EXTENSION value: " + retValue);
		return retValue;
	}
}
