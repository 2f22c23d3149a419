/*
 * Reads one widget row from the WIDGET table by ID and turns it into a JSONObject, and writes a
 * widget's preferences JSON back into that table's PREFERENCES blob. getWidgetData and
 * getWidgetPreferenceData each open their own connection, run the same parameterized SELECT and
 * pass the row to getWidgetJSONFromResultSet. That method copies the simple columns, splits STATE
 * into a state and a hidden flag, may swap NAME for a translation through NLSInfoDataAccess, and
 * decodes the preferences blob. updateWidgetPreferenceData goes the other way and serializes the
 * JSON into the blob. The locale given to the constructor is the only instance state, and it only
 * affects the name translation.
 */
package com.ibm.bspace.datamigration.dbreader;

import com.ibm.bspace.datamigration.util.ConnectionUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.logging.Logger;

public class WidgetDataAccess {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";

	
	// Common fields/methods
	private static final String ID_COLUMN = "ID";
	private static final String NAME_COLUMN = "NAME";
	private static final String DEFINITIONID_COLUMN = "DEFINITIONID";
	static final String STATE_COLUMN = "STATE";	
	
	// The state field may contain other information, so only its first portion goes into the STATE column
	static final String STATE_SEPARATOR = ",";
	
	// The state column may contain hide information that we store as ISHIDDEN
	static final String IS_HIDDEN = "ISHIDDEN";
	static final String HIDDEN_VALUE = "hidden";

	// IS LOCALIZED
	private static final String ISLOCALIZED_COLUMN = "ISLOCALIZED";
	
	
	private static final String PREFERENCES_COLUMN = "PREFERENCES";
	    	
	
    // Development tracing
    private static final String CLASSNAME = WidgetDataAccess.class.getName();

    private static final Logger logger = Logger.getLogger(WidgetDataAccess.CLASSNAME);
	
	/**
	 * Null means no translation lookup is made for localized widgets; the no-argument constructor
	 * leaves it null.
	 */
	private String locale = null;
	public WidgetDataAccess() {
	    locale = null;	    
	}

	public WidgetDataAccess(String locale) {
	    this.locale = locale;
	}
	
	/**
	 * Get a single widget JSON.  already just called with a widget ID so retrieve any root level values for the widget
	 */
	public JSONObject getWidgetData(String widgetId ) throws Exception {
		LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetData()", "Entry");
		Connection conn = null;	

    	// All columns are selected because getWidgetJSONFromResultSet reads several of them by
    	// name, including the PREFERENCES blob.
    	String query = "SELECT * FROM WIDGET WHERE ID = ?";	    
	    LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetData()", "Query: " +query);
	    
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;    
	    JSONObject result = new JSONObject();
	    
	    try {
    		conn = ConnectionUtil.getConnection();

    		pstmt = conn.prepareStatement(query);
    		pstmt.setString(1, widgetId);
			LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetData()", "Parameter markers = " + widgetId);
    		

			rs = pstmt.executeQuery();

			// The ID is bound as a parameter, so normally one row matches; if several did, each
			// would replace result and the last would win. With no matching row, the empty
			// JSONObject created above is returned.
			while (rs.next()) {			    

				result = getWidgetJSONFromResultSet(rs, locale);

			}
			LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetData()", " JSON result being returned to Handler = " + result);
			
	    } catch (Exception sqlX) {
	    	// The exception is logged and rethrown unchanged; the finally block still closes the
	    	// statement, result set and connection.
	    	LoggingUtil.reportException(sqlX, CLASSNAME, "getWidgetData()", 150, this);
	        LoggingUtil.logSevere(logger, CLASSNAME,  "getWidgetData()", sqlX, null);
	        throw sqlX;
	    } finally {
	    	// The statement and result set are closed before the connection that owns them.
	    	ConnectionUtil.close(pstmt, rs);
	    	ConnectionUtil.close(conn);
	        LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetData()", "Exit");
	    }
	    return result;
	}
	
	/**
	 * Get a single widget JSON.  already just called with a widget ID so retrieve any root level values for the widget
	 */
	public JSONObject getWidgetPreferenceData(String widgetId ) throws Exception {
		
		LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetPreferenceData()", "Entry");
		Connection conn = null;	

    	// This runs the same query and conversion as getWidgetData, so its result also holds every
    	// root column, not only the preferences.
    	String 		query 	= "SELECT * FROM WIDGET WHERE ID = ?";	    
	    LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetPreferenceData()", "Query: " +query);
	    
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;    
	    JSONObject result = new JSONObject();
	    
	    try {
    		conn = ConnectionUtil.getConnection();

    		pstmt = conn.prepareStatement(query);
    		pstmt.setString(1, widgetId);
			LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetPreferenceData()", "Parameter markers = " + widgetId);
    		

			rs = pstmt.executeQuery();

			while (rs.next()) {			    

				result = getWidgetJSONFromResultSet(rs, locale);

			}
			LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetPreferenceData()", " JSON result being returned to Handler = " + result);
			
	    } catch (Exception sqlX) {
	    	LoggingUtil.reportException(sqlX, CLASSNAME, "getWidgetPreferenceData()", 150, this);
	        LoggingUtil.logSevere(logger, CLASSNAME,  "getWidgetPreferenceData()", sqlX, null);
	        throw sqlX;
	    } finally {
	    	ConnectionUtil.close(pstmt, rs);
	    	ConnectionUtil.close(conn);
	        LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetPreferenceData()", "Exit");
	    }
	    return result;
	}
	
	
	/**
	 * Gets a JSONObject containing all of the root level properties...id,name,state etc that are provided as columns in the WIDGET table.
	 */
	static JSONObject getWidgetJSONFromResultSet(ResultSet rs, String locale) throws Exception {
		LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetJSONFromResultSet()", "Entry");
		JSONObject json = new JSONObject();
		// Kept for the translation lookup below; it stays null if the ID column is null.
		String widgetId = null;
		String dbAttr = rs.getString(ID_COLUMN);
		if ( dbAttr != null  ) {
			widgetId = dbAttr;
		    json.put(ID_COLUMN, dbAttr);
		}
		dbAttr = rs.getString(NAME_COLUMN);
		if ( dbAttr != null  ){ 
		    json.put(NAME_COLUMN, dbAttr);
		}		
		dbAttr = rs.getString(DEFINITIONID_COLUMN);
		if ( dbAttr != null  ){ 
		    json.put(DEFINITIONID_COLUMN, dbAttr);
		}
		
		dbAttr = rs.getString(STATE_COLUMN);
		if ( dbAttr != null  ){ 
			// state is the first part of the column; the second part may mark the widget as hidden
			String [] dbParts = dbAttr.split(STATE_SEPARATOR);
			// split never returns null elements, and for a non-empty value without a comma the
			// whole value is part 0; for example "open,hidden" gives STATE=open and ISHIDDEN=Y,
			// and "open" gives STATE=open only.
			String shortState = dbParts[0];
			
			// An empty first part is skipped, so ",hidden" sets ISHIDDEN=Y with no STATE key.
			if (shortState != null && shortState.length() != 0) {
			    json.put(STATE_COLUMN, shortState);
			}

			// Hidden store in the database as ISHIDDEN=Y
			if ( dbParts.length > 1  &&  HIDDEN_VALUE.equals(dbParts[1]) ) {
				json.put(IS_HIDDEN, "Y");
			}
		}

		dbAttr = rs.getString(ISLOCALIZED_COLUMN);
		if ( dbAttr != null  ) {
			json.put(ISLOCALIZED_COLUMN, dbAttr);
			// Translation happens only when the flag is exactly "Y" (case-sensitive) and a locale
			// was given; the original name stays in place unless the translated data holds a
			// non-null NAME.
			if( dbAttr.equals("Y") && locale != null) {
				// Replace the name with its translation for the given locale
		        JSONObject nlsData = NLSInfoDataAccess.getNLSData(widgetId,locale);
		        
		        nlsData = NLSInfoDataAccess.getTranslatedJSON(nlsData,locale);
		        
		        if(nlsData.containsKey(NAME_COLUMN)) {
		        	Object nameTranslation =  nlsData.get(NAME_COLUMN);
		        	if( nameTranslation != null) {
				        json.put(NAME_COLUMN, (String)nameTranslation);
		        	}
		        } 
		        
			   
			}
		}		
		
		// A null blob means the widget has no PREFERENCES key at all in the result.
		Blob preferenceBlob = rs.getBlob(PREFERENCES_COLUMN);
		
		if ( preferenceBlob != null ) {
			// The stream is closed in the finally block even if decoding fails.
			InputStream isOrig = preferenceBlob.getBinaryStream();
			String preferencesStr;
			try {
				preferencesStr = streamToString(isOrig);
			} finally {
				isOrig.close();
			}
			// The blob text must be a JSON object; a parse failure propagates out to the caller's
			// catch block.
			JSONObject preferencesJSON = JSONObject.parse(preferencesStr);
			LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetJSONFromResultSet()", "widget preferences: " + preferencesJSON.serialize());
			
			// Parse the JSONObject to find any parseable values which might need to be put into directly back into the widget JSONObject (vs left inline)

            Iterator it = preferencesJSON.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();

                // bSpace_wgtWireInfo value is turned into an object
                if ("bSpace_wgtWireInfo".equalsIgnoreCase((String) key)) {
                    JSONObject wgtWire = null;
                    if (preferencesJSON.get(key) instanceof String) {
                        wgtWire = JSONObject.parse((String) preferencesJSON.get(key));
                    } else if (preferencesJSON.get(key) instanceof JSONObject) {
                        wgtWire = (JSONObject) preferencesJSON.get(key);
                    }
                    // take this value out of the preferences and put it directly at the root of the JSON
                    json.put(key, wgtWire);
                    // Removing through the iterator keeps the key-set walk valid; removing only
                    // from the map while iterating would make the next call fail with
                    // ConcurrentModificationException.
                    it.remove();
                    preferencesJSON.remove(key);
                }  
            }
			

            LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetJSONFromResultSet()", "widget preferences: " + preferencesJSON.serialize());
            // placed in a structure at the widget root level it is still needing to be named "PREFERENCES"
            json.put(PREFERENCES_COLUMN, preferencesJSON);
		}
		LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetJSONFromResultSet()", "widget : " + json.serialize());
		LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetJSONFromResultSet()", "Exit");
		return json;
	}
 
	  /**
	   * Only the ID column is read, and the first row alone decides the answer: true if any row
	   * has this ID.
	   */
	  public boolean widgetExists(String widgetId) throws SQLException {

	  		LoggingUtil.logFiner(logger, CLASSNAME, "widgetExists()", "Entry");

	  	    Connection conn = null;	  
	  	    PreparedStatement pstmt = null;
		    ResultSet rs = null;
	  		String sqlStmt = "SELECT ID FROM WIDGET WHERE ID = ?";	
			LoggingUtil.logFiner(logger, CLASSNAME, "widgetExists()", "Query: " +sqlStmt);
	  	       
	  	    try {
	  	 	    conn = ConnectionUtil.getConnection();	
	  	 	    pstmt = conn.prepareStatement(sqlStmt);
	  	 		pstmt.setString(1, widgetId);
				LoggingUtil.logFiner(logger, CLASSNAME, "widgetExists()", "Parameter markers = " + widgetId);
	  	 		rs = pstmt.executeQuery();
		    	if  (  rs.next() ){
					LoggingUtil.logFiner(logger, CLASSNAME, "widgetExists()", "widgetId " +widgetId + " found in the database. ACL not used in this check. Will attempt to 'update' the record, which will apply the ACL.");
					logger.exiting(CLASSNAME, "widgetExists()");
		    		return true;
		    	} else {
					LoggingUtil.logFiner(logger, CLASSNAME, "widgetExists()", "widgetId " +widgetId + " NOT found in the database. ACL not used in this check.");
					logger.exiting(CLASSNAME, "widgetExists()");
		    		return false;
		    	}
	  	    } catch (SQLException sqlX) {
				LoggingUtil.reportException(sqlX, CLASSNAME,  "widgetExists()", 195, this);
	  	        LoggingUtil.logSevere(logger, CLASSNAME, "widgetExists()", sqlX, null);
	  	        throw sqlX;
	  	    } finally {
	  	    	ConnectionUtil.close(pstmt, rs);
	  	    	ConnectionUtil.close(conn);
				LoggingUtil.logFiner(logger, CLASSNAME, "widgetExists()", "Exit");
	  	    }	 
	  }
	  
		public void updateWidgetPreferenceData(String widgetId, JSONObject preferencesJSON)
				throws Exception {
		
			LoggingUtil.logFiner(logger, CLASSNAME, "updateWidgetPreferenceData()", "Entry");

    	    // The connection is taken before the try block, so a failure here is thrown without
    	    // the reportException logging; once it has been obtained, the finally block closes it.
    	    Connection conn = ConnectionUtil.getConnection();	

	    	PreparedStatement pstmt = null;


    		LoggingUtil.logFiner(logger, CLASSNAME, "updateWidgetPreferenceData()", "WIDGET_DATA = " + preferencesJSON);

    		try {             			
    	    	
    			// executeUpdate's row count is ignored, so an ID that matches no row completes
    			// without error.
    			pstmt = getSqlForUpdateWidgetPreference(widgetId, preferencesJSON, conn);
    			pstmt.executeUpdate();

		    } catch (Exception sxe) {
				LoggingUtil.reportException(sxe, CLASSNAME, "updateWidgetPreferenceData()", 276, this);
		    	LoggingUtil.logSevere(logger, CLASSNAME,  "updateWidgetPreferenceData()", sxe, null);
		    	throw sxe;
		        
		    } finally {
		    	ConnectionUtil.close(pstmt);
		    	ConnectionUtil.close(conn);

				LoggingUtil.logFiner(logger, CLASSNAME, "updateWidgetPreferenceData()", "Exit");

		    }

		} 

		/**
		 * Internal method to build the Prepared Statement for input into UPDATE command
		 */
		private static PreparedStatement getSqlForUpdateWidgetPreference(String widgetId, JSONObject json, Connection conn) throws Exception {
			
			
			LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForUpdateWidgetPreference()", "Entry");
			
	        PreparedStatement stmt = null;
	    	StringBuilder sql = new StringBuilder();
	    	String attr = null;
	    	String delim = null;

	    	// With non-null JSON the text becomes "UPDATE WIDGET SET PREFERENCES = ? WHERE ID =
	    	// ?", so parameter 1 is the preferences blob and parameter 2 is the ID bound below.
	    	sql.append("UPDATE WIDGET SET ");
			delim = " = ?";
			String val = null;
			if ( json != null ) {
				attr = PREFERENCES_COLUMN;
	    		sql.append(attr);
	    		if ( delim != null) sql.append(delim);
				val = json.serialize();
			}
	    	sql.append(" WHERE ID = ?");
		    
			
			LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForUpdateWidgetPreference()", "SQL = " +sql.toString());
			LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForUpdateWidgetPreference()", "PREFERENCES = " +val);
		    
			
	    	stmt = conn.prepareStatement(sql.toString());
	    	
 	    	if ( val != null ) {
 	    		
				// length in bytes, as written by stringToStream
				stmt.setBinaryStream(1,  stringToStream(val), val.getBytes().length);
				 
	        }	    
	    	
	    	// Binds the WHERE clause ID, which is always the second parameter marker in the
	    	// statement.
	    	stmt.setString(2, widgetId);
	    	
	    	LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForUpdateWidgetPreference()", "Exit");
	    	
	    	return stmt;
		}
            
		/**
		 * Reads the whole stream into memory and decodes it with the platform default charset, the
		 * same charset stringToStream and getBytes use, so stored preferences read back unchanged
		 * on the same platform. The caller owns the stream and closes it.
		 */
		static String streamToString(InputStream is) throws IOException {
			
			LoggingUtil.logFiner(logger, CLASSNAME, "streamToString()", "Entry");
			
		    StringBuilder sb = new StringBuilder();

		    try {
			   // All bytes are decoded together, so a multi-byte character is never split.
			   sb.append(new String(is.readAllBytes()));
		    } catch (IOException ioe) {
		        // The failure is logged and then rethrown, so the caller's finally block still
		        // closes the stream.
		        LoggingUtil.reportException(ioe, CLASSNAME, "streamToString()", 494);
		        LoggingUtil.logSevere(logger, CLASSNAME, "streamToString()", ioe, null);
		        throw ioe;
		    } finally {
				LoggingUtil.logFiner(logger, CLASSNAME, "streamToString()", "Exit");
		    }
		    return sb.toString();
		}

		/**
		 * Encodes with the platform default charset, so the byte count the caller passes must come
		 * from the same getBytes call on the same string.
		 */
		static InputStream stringToStream(String s) {
			
		    return new ByteArrayInputStream(s.getBytes());

		}
	    
}
