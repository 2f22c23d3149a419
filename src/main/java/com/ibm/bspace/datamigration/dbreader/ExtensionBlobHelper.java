/*
 * Converts between page extension data and JSON. It reads a BLOB column from the current JDBC row
 * and parses it into a JSONObject, and it serialises values, optionally wrapped under one tag
 * name, back to JSON text. Failures are logged and turned into null or empty-string results rather
 * than thrown.
 */
package com.ibm.bspace.datamigration.dbreader;

import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

public class ExtensionBlobHelper {

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2009, 2010.";	
	private static final String CLASSNAME = ExtensionBlobHelper.class.getName();
	private static final Logger logger = LoggingUtil
			.getLoggerFor(CLASSNAME);


	public static JSONObject getJSONObjectFromRS(ResultSet rs, String keyName)
	{
		JSONObject json = null;
		Blob fieldValue = null;
		try{			
			// A SQL NULL column gives a null Blob, and so a null result. A read or parse failure
			// is logged together with the row's ID column and also returns null.
			fieldValue =  rs.getBlob(keyName);	
			if ( fieldValue != null){
				InputStream is = fieldValue.getBinaryStream();
				try {
					json = JSONObject.parse(is);
				} finally {
					is.close();
				}
			}
		}
		catch (SQLException e){
			LoggingUtil.logFiner(logger, CLASSNAME, "getJSONObjectFromRS()", e.toString());
		}
		catch(IOException e1){
			try {
				LoggingUtil.logFiner(logger, CLASSNAME, "getJSONObjectFromRS()", 
						e1.toString() + " ID: "+rs.getString("ID"));
			} catch (SQLException e) {
				LoggingUtil.logFiner(logger, CLASSNAME, "getJSONObjectFromRS()", e.toString());
			}
		}
		return json;
		
	}
	
	
	/**
	 * Wraps the value as {tagName: tagValue}; for example, ("Y", "flag") serialises to
	 * {"flag":"Y"}. Returns null if serialising fails.
	 */
	public static String getJSONStringFor(Object tagValue, String tagName){
		JSONObject wrapper = new JSONObject();
		wrapper.put(tagName, tagValue);
		return getJSONStringFor(wrapper);
	}
	
	public static String getJSONStringFor(JSONObject json){
		String jsonString = null;
		try {
			jsonString = json.serialize();
		} catch (IOException e) {
			LoggingUtil.logException(logger, e, null);
		}
		return jsonString;
	}
	
	
	public static String createExtensionStringFor(String userData, String TagName){
		String updatedExt = "";
		try {
			// If userData is not valid JSON, the method logs at severe level and returns "" rather
			// than null.
			JSONObject userDataJson = JSONObject.parse(userData);
			JSONObject pe = new JSONObject();
			pe.put(TagName, userDataJson);
			updatedExt = pe.serialize();
		} catch (IOException e) {
			LoggingUtil.logSevere(logger, CLASSNAME, "createExtensionStringFor()", e, "User Data is not well formed");
		}		
		LoggingUtil.logFiner(logger,CLASSNAME, "createExtensionStringFor()", new StringBuilder().append("EXTENSION value: ").append(updatedExt).toString());
		return updatedExt;
	}

}
