package com.ibm.bspace.datamigration.dbreader;

import com.ibm.bspace.datamigration.util.ConnectionUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class reads the NLS (NATIONAL LANGUAGE SUPPORT) Information from BSPACE Data Bases.
 * 
 */
public class NLSInfoDataAccess {
	
	/** {@value} **/
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";
	/** {@value} **/
	private static final String CLASSNAME = NLSInfoDataAccess.class.getName();
	/** the Logger object obtained from the LoggingUtil **/
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);
	
	/**
	 * All members are static, so the class is not meant to be instantiated.
	 */
	private NLSInfoDataAccess(){
		// ignore
	}
	
	/**
	 * loads the information associated with the key from the DB and returns it as a <code> JSONObject </code>.
	 *  
	 * @param id
	 * 		the key to be loaded from the DB
	 * @return
	 * 		the information associated with the key. 
	 * @throws Exception
	 * 		if connection to DB fails.
	 */
	public static JSONObject getNLSData(String id) throws Exception {
		return getNLSData(id, null);
	}
	
	/**
	 * loads the information associated with the key for a particular locale from the DB and returns it as a <code> JSONObject </code>.
	 *  
	 * @param id
	 * 		the key to be loaded from the DB
	 * @param locale
	 * 		the Locale.
	 * @return
	 * 		the information associated with the key for a particular locale. 
	 * @throws Exception
	 * 		if connection to DB fails.
	 */
	public static JSONObject getNLSData(String id, String locale) throws Exception{
		String methodInfo = new StringBuilder("getNLSData(id=").append(id).append(", ")
				.append(locale).append(")").toString();
	
		LoggingUtil.logFiner(logger, CLASSNAME, methodInfo, "Entry");
		
		// A null or empty locale turns off the locale filter, so rows for every locale of the id
		// are returned.
		boolean hasLocale = ((locale != null) && !"".equals(locale)); 
	
		String sql = "SELECT LOCALENAME, NAME, DESCRIPTION FROM NLSINFO WHERE ID = ?";
		
		if (hasLocale)
			sql += " AND ( LOCALENAME = ? OR LOCALENAME LIKE ? )";
		
		LoggingUtil.logFiner(logger, CLASSNAME, methodInfo, new StringBuilder("Query: ").append(sql).toString());
		
		Connection conn = ConnectionUtil.getConnection();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		
		JSONObject jsonObj = new JSONObject();
		try {
			pStmt = conn.prepareStatement(sql);
			pStmt.setString(1, id);
			if (hasLocale){
				pStmt.setString(2, locale);
				// Same pattern as in getSqlForIds. "fr_CA" becomes "fr%", which matches "fr",
				// "fr_FR" and "fr_CA"; the exact match in marker 2 is also kept.
				pStmt.setString(3, new StringBuilder(
						(locale.length() > 2) ? locale.substring(0, 2) : locale).append("%").toString());
			}
			
			if (logger.isLoggable(Level.FINER)){
				StringBuilder sb = new StringBuilder("Parameter markers = ");
				sb.append(id);
				if (hasLocale){
					sb.append(", ").append(locale);
					sb.append(", ").append((locale.length() > 2) ? locale.substring(0, 2) : locale).append("%");
				}
				LoggingUtil.logFiner(logger, CLASSNAME, methodInfo, sb.toString());
			}
			
			rs = pStmt.executeQuery();
			
			while (rs.next()) {
				String localeName = rs.getString(1); // LOCALENAME in table
				String nlsName = rs.getString(2); // NAME in table
				String nlsDescription = rs.getString(3); // DESCRIPTION in table
				JSONObject jObj = new JSONObject();
				jObj.put("NAME", nlsName);
				jObj.put("DESCRIPTION", nlsDescription);
				// Rows are keyed by LOCALENAME. If two rows share a locale name, the later row
				// replaces the earlier one in the result.
				jsonObj.put(localeName, jObj);
			}
			
			
		} catch (Exception e) {
			
			// The exception is logged and then rethrown unchanged. The finally block still closes
			// the statement, result set and connection.
			LoggingUtil.reportException(e, CLASSNAME, methodInfo, 87);
			LoggingUtil.logSevere(logger, CLASSNAME, methodInfo, e, null);
			throw e;
		} finally {
			// The statement and result set are closed before the connection that created them.
			ConnectionUtil.close(pStmt, rs);
			ConnectionUtil.close(conn);
			LoggingUtil.logFiner(logger, CLASSNAME, methodInfo, "Exit");
		}
		return jsonObj;
	}
	
	/**
	 * This method takes a Collection of UUIDs, looks up NLS properties for the specified locale,
	 * and returns an in-memory map keyed by UUID.<br/>
	 * The result will be of the form {@code { "<UUID>": { "<locale>": { "NAME": "<name>", "DESCRIPTION": "<description>" } , ...} , ...}
	 * @param ids
	 * 		the Collection of UUIDs to look up.
	 * @param locale
	 * 		the Locale; if null or empty, all locales are returned.
	 * @return
	 * 		the map from UUID to a JSONObject holding the NLS values per locale.
	 * @throws Exception
	 * 		when the query preparation or execution fails.
	 */
	static Map<String, JSONObject> getNLSDataByIds(Collection<String> ids, String locale) throws Exception{
		LoggingUtil.logFiner(logger, CLASSNAME, "getNLSDataByIds(ids, locale)", "Entry");
		
		Map<String, JSONObject> localeMap = new HashMap<String, JSONObject>();
		
		// With no ids, an empty map is returned and no connection is opened. This also keeps
		// getSqlForIds from being called with an empty collection.
		if (!ids.isEmpty()) {
			Connection conn = ConnectionUtil.getConnection();
			PreparedStatement pStmt = null;
			ResultSet rs = null;
			
			try {
				pStmt = getSqlForIds(ids, locale, conn);
				
				rs = pStmt.executeQuery();
				
				while (rs.next()) {
					String localeName = rs.getString(1); // LOCALENAME
					String nlsName = rs.getString(2); // NAME of NL string
					String nlsDescription = rs.getString(3); // DESCRIPTION of NL string
					// The ID column is selected only in this query, so rows can be grouped per id.
					// Ids with no matching rows get no entry in the map.
					String key = rs.getString(4); // ID of string to be NLS enabled. (query should return it as a string value) 
					
					JSONObject jObj = localeMap.get(key);
					
					
					if (jObj == null){
						jObj = new JSONObject();
						localeMap.put(key, jObj);
					}
					
					JSONObject nlsValuesObject = new JSONObject();
					
					nlsValuesObject.put("NAME", nlsName);
					nlsValuesObject.put("DESCRIPTION", nlsDescription);
					
					// Within one id, a later row for the same locale name overwrites the earlier
					// one.
					jObj.put(localeName, nlsValuesObject);
					
				}
			} catch (Exception e) {
				LoggingUtil.reportException(e, CLASSNAME, "getNLSDataByIds(ids, locale)", 143);
				LoggingUtil.logSevere(logger, CLASSNAME, "getNLSDataByIds(ids, locale)", e, null);
				
				throw e;
			} finally {
				ConnectionUtil.close(pStmt, rs);
				ConnectionUtil.close(conn);
				LoggingUtil.logFiner(logger, CLASSNAME, "getNLSDataByIds(ids, locale)", "Exit");
			}
		}
		return localeMap;
	}

	/**
	 * SQL query cache.
	 */
	private static Map<String, String> fgNLSInfoForIdsSqls = new HashMap<String,String>();
	
	/**
	 * Construct the NLS Info SQL for a given number of UUIDs. When you have paramters, 
	 * use PreparedStatements.
	 */
	private static PreparedStatement getSqlForIds(Collection<String> ids, String locale, Connection conn)
			throws SQLException, RemoteException {
		LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForIds(elementIds, locale)", "Entry");
		PreparedStatement pStmt = null;
		
		boolean hasLocale = ((locale != null) && !"".equals(locale));
		int numIds = ids.size();
		
		LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForIds(elementIds, locale)", 
				new StringBuilder("IDs to query = ").append(ids).toString());

		// The cached SQL text depends only on the number of ids and whether a locale filter is
		// present. So the key is the count, plus "_localized" when filtered, e.g. "3" or
		// "3_localized". The id and locale values are bound later as parameters and never become
		// part of the key.
		String key = Integer.toString(numIds);
		if (hasLocale)
			key = new StringBuilder(key).append("_localized").toString();
		
		String sql = fgNLSInfoForIdsSqls.get(key);
		
		if (sql == null){
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append("SELECT LOCALENAME, NAME, DESCRIPTION, ID FROM NLSINFO WHERE ( ID = ?");
			
			// One "ID = ?" is already in the prefix, so the loop adds numIds - 1 more. For 3 ids
			// this gives "( ID = ? OR ID = ? OR ID = ? )".
			for(int i=1;i<numIds;i++){
				sqlBuilder.append(" OR ID = ?");
			}
			sqlBuilder.append(" ) ");

			if (hasLocale){
				sqlBuilder.append(" AND ( LOCALENAME = ? OR LOCALENAME LIKE ? )");
			}
			sql = sqlBuilder.toString();
			fgNLSInfoForIdsSqls.put(key, sql);
			LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForIds(elementIds, locale)", 
					new StringBuilder("New query: ").append(sql).toString());
		} else {
			LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForIds(elementIds, locale)", 
					new StringBuilder("Existing query: ").append(sql).toString());
		}
		
		pStmt = conn.prepareStatement(sql);
		Iterator<String> iter = ids.iterator();
		int markerCnt = 1;
		// The first id is read without a hasNext() check. Callers must pass a non-empty
		// collection, which getNLSDataByIds ensures by returning early on empty ids.
		pStmt.setString(markerCnt++, iter.next());
		
		while (iter.hasNext()){
			pStmt.setString(markerCnt++, iter.next());
		}

		// Binding order must follow the SQL text: every id first, then the exact locale, then the
		// language prefix pattern. With 2 ids and "en_US", markers 1-2 are the ids, 3 is "en_US"
		// and 4 is "en%".
		if (hasLocale){
			pStmt.setString(markerCnt++, locale);
			// Only the first two characters plus "%" are used, so "en_US" also matches "en",
			// "en_GB" and so on. A locale of 2 or fewer characters is used whole, so "en" gives
			// "en%".
			pStmt.setString(markerCnt++, new StringBuilder((locale.length() > 2) ? locale.substring(0, 2) : locale).append("%").toString());
		}
		
		if (logger.isLoggable(Level.FINER)){
			StringBuilder sb = new StringBuilder("Parameter markers = ");
			boolean isFirst = true;
			for (String id : ids) {
				if (!isFirst)
					sb.append(", ");
				sb.append(id);
				isFirst = false;
			}
			
			if (hasLocale){
				sb.append(", ").append(locale);
				sb.append(", ").append((locale.length() > 2) ? locale.substring(0, 2) : locale).append("%");
			}
			LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForIds(elementIds, locale)", sb.toString());
		}
		
		LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForIds(elementIds, locale)", "Exit");
		return pStmt;
	}
	
	/**
	 * translates the strings given in the <b>valueMap</b> into the given <b>language</b> and updates
	 * the given <b>valueMap</b> with the translated values.  
	 * @param valueMap
	 * 		the {@link Map} containing the ID as key and {@link JSONObject} as values. 
	 * @param language
	 * 		the language to which the values are to be translated.
	 * @throws Exception
	 * 		if the updation of translated values fails.
	 */
	public static void translateStrings(Map<String, JSONObject> valueMap, String language) throws Exception{
		// The keys of valueMap act as the id list. Ids that get no rows back are skipped, and
		// their entries in valueMap stay unchanged.
		Map<String, JSONObject> translatedStrings = getNLSDataByIds(valueMap.keySet(), language);
		
		for (String key : translatedStrings.keySet()) {
			JSONObject translatedJson = getTranslatedJSON(translatedStrings, key, language);
			// Every key in translatedStrings came from valueMap.keySet(), so this lookup finds an
			// entry for each such key.
			JSONObject jObj = valueMap.get(key);
			for (String innerKey : (Set<String>) (Set) translatedJson.keySet()) {
				String innerVal = (String) translatedJson.get(innerKey);
				// Null values are skipped, so an existing NAME or DESCRIPTION is never replaced by
				// a missing translation.
				if (innerVal != null)
					jObj.put(innerKey, innerVal);
			}
		}
	}
	
	/**
	 * returns the translated Locale specific {@link JSONObject} corresponding to the ID passed in.
	 * 
	 * @param idToValMap
	 * 		the {@link Map} consisting of the ID and locale specific {@link JSONObject}.
	 * @param id
	 * 		the ID for which the translated values are to be retrieved.
	 * @param locale
	 * 		the Locale for which the translated value should be fetched.
	 * @return
	 * 		the translated Locale specific {@link JSONObject} corresponding to the ID passed in.
	 */
	public static JSONObject getTranslatedJSON(Map<String, JSONObject> idToValMap, String id, String locale) {
		return getTranslatedJSON(idToValMap.get(id), locale);
	}
	
	/**
	 * returns the translated Locale specific {@link JSONObject} corresponding to the given
	 * {@link JSONObject} passed in.
	 * 
	 * @param idJsonObject
	 * 		the {@link JSONObject} consisting of Locale specific values.
	 * @param locale
	 * 		the Locale for which the translated value should be fetched.
	 * @return
	 * 		the translated Locale specific {@link JSONObject} corresponding to the given
	 * {@link JSONObject} passed in.
	 */
	public static JSONObject getTranslatedJSON(JSONObject idJsonObject, String locale) {
		JSONObject jsonToReturn = new JSONObject();
		
		// If no locale matches, the result is an empty JSONObject, not null.
		String matchingLocale = findMatchingLocale(locale, idJsonObject);
		if (matchingLocale != null) {
			JSONObject translatedJson = (JSONObject) idJsonObject.get(matchingLocale);
			String name = (String) translatedJson.get("NAME");
			if (name != null) jsonToReturn.put("NAME", name);
			String desc = (String) translatedJson.get("DESCRIPTION");
			if (desc != null) jsonToReturn.put("DESCRIPTION", desc);
		}
		
		return jsonToReturn;
	}

	/**
	 * iterates through the passed in Locale specific {@link JSONObject} and determines the matching
	 * Locale that is present in the {@link JSONObject}. If there is no matching Locale present, it
	 * fetches the first one present in the Map and returns it.
	 * 
	 * @param locale
	 * 		the Locale to be compared with the Map.
	 * @param idJsonObject
	 * 		the Locale specific {@link JSONObject} in which we find out the matching Locale.
	 * @return
	 * 		the matching Locale if found inside the {@link JSONObject} else one of the Locale
	 * 		present inside the {@link JSONObject}.
	 */
	public static String findMatchingLocale(String locale, JSONObject idJsonObject) {
		// Lookup order: the exact locale first, then its two-character language, then any key
		// present. For "de_AT" with keys {"de", "en"}, "de" is returned. The locale argument must
		// not be null, because its length is read.
		String returnLoc = null;
		if (idJsonObject.containsKey(locale)) { // try locale
			returnLoc = locale;
		} else if (locale.length() > 2 && idJsonObject.containsKey(locale.substring(0, 2))) { // try language
			returnLoc = locale.substring(0, 2);
		} else {
			// just take the first one
			Iterator<String> iter = idJsonObject.keySet().iterator();
			// The fallback returns whichever key the object's key-set iterator yields first. It
			// returns null only when the object has no keys.
			if (iter.hasNext()) returnLoc = iter.next();
		}
		return returnLoc;
	}
}
