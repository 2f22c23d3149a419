/*
 * Migrates stored dashboard rows from one database schema into space and page records.
 * migrateDashboard first reads the distinct dashboard owners and builds one space per owner with a
 * fresh random ID. It then reads every dashboard row and turns its config into page data tied to
 * its owner's space ID, through MigrationUtil and PageUtil. Space and page objects collect in two
 * instance lists, which go to the space writer before the page writer. Pages look up their owner's
 * space ID in a map filled by the space pass, so that pass must run first.
 */
package com.ibm.bspace.webdashboardmigration;

import com.ibm.bspace.datamigration.dbwriter.PageDataMigration;
import com.ibm.bspace.datamigration.dbwriter.SpaceDataMigration;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.bspace.webdashboardmigration.dbhelper.ConnectionHelper;
import com.ibm.bspace.webdashboardmigration.util.MigrationUtil;
import com.ibm.bspace.webdashboardmigration.util.PageUtil;
import com.ibm.bspace.webdashboardmigration.util.ServicesUtil;
import com.ibm.bspace.webdashboardmigration.util.SpaceUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

public class DashboardMigrationHandler{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";
	private static final String CLASSNAME = ConnectionHelper.class.getName();
	private static final Logger logger = LoggingUtil
		.getLoggerFor(CLASSNAME);
	/**
	 * Holds the page object built for the latest row; it is overwritten for each row, and each
	 * reference is also appended to PageDataList.
	 */
	private JSONObject tfPagesData = new JSONObject();
	/**
	 * Nothing clears these lists, so entries from every migrateDashboard call on the same instance
	 * build up here.
	 */
	private JSONArray SpaceDataList=new JSONArray();
	private JSONArray PageDataList=new JSONArray();
	
	public static void main(String[] args){
		// The connection opened here is closed at once, not kept. Migration uses ConnectionHelper's
		// connection on a separate instance.
		new DashboardMigrationHandler().initLocalConnection();
		try{
			new DashboardMigrationHandler().migrateDashboard("M611");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the JDBC driver class and opens one connection, using the bspace.monitor.url system
	 * property or the built-in URL when that property is unset; each failure is only printed,
	 * never thrown.
	 */
	private void initLocalConnection(){
		try {
			Class.forName("com.ibm.db2.jcc.DB2Driver").newInstance();
            DriverManager.getConnection(System.getProperty("bspace.monitor.url", "jdbc:db2://203.0.113.10:50000/MONITOR"),"DB_USER","DB_PASSWORD").close();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	} 
	//Main entry of migration, get all the information within this method.
	public void migrateDashboard(final String schema) throws Exception{		
		// The space query must run before the page query, because each page row needs the space ID
		// created for its owner.
		LoggingUtil.logFiner(logger, CLASSNAME,
				"migrateDashboard(String schema)",
				"Entry");
		// Declared outside the try so the finally block can close whatever was opened, even after
		// a failure part way through.
		Connection con = null;
		PreparedStatement  stmt = null;
		ResultSet           rs= null;
		// Maps each owner to a generated space ID. The owners come from a DISTINCT query, so there
		// is one entry per owner and each page row's owner finds its ID here.
		Map<String, String> spaceID = new HashMap<String, String>();
		try {			
			ConnectionHelper.initialize();
			con = ConnectionHelper.getConnection();			//create a database connection.
			// The schema name is placed directly in front of the table name; the main method's
			// call gives M611.DASHBOARD_DATA_T.
			String getPageDataQuery = new StringBuilder("SELECT DASHBOARD_CONFIG, DASHBOARD_SHARED_USERS, DASHBOARD_NAME, DASHBOARD_OWNER from ")
								.append(schema)				//use the schema filed with database.
								.append(".DASHBOARD_DATA_T").toString();		
			String getSpaceDataQuery = new StringBuilder("SELECT DISTINCT(DASHBOARD_OWNER) from ")	//get the space create info.
										.append(schema)
										.append(".DASHBOARD_DATA_T").toString();
			int count = 0;
			stmt = con.prepareStatement(getSpaceDataQuery);
			rs = stmt.executeQuery();			
			// Each owner gets a new random space ID, so running the migration twice gives
			// different IDs.
			while(rs.next()){	
				String uniqueSpaceID=generateNewSpaceID();//generate space id for each new space
				String spaceOwner= rs.getString(1);
				//Map spaceID and space owner.
				spaceID.put(spaceOwner, uniqueSpaceID);
				getSpacesData(uniqueSpaceID,spaceOwner);
			}
			// The first query's result set and statement are closed here because rs and stmt are
			// reused; the finally block then closes only the second pair.
			ConnectionHelper.close(rs);
			ConnectionHelper.close(stmt);
			stmt = con.prepareStatement(getPageDataQuery);
			rs = stmt.executeQuery();
			while (rs.next()) {
				Blob cfgBlob = rs.getBlob(1);
				// JDBC blob positions start at 1. The length is cast to int, the whole config is
				// read into one array, and it is decoded with the platform default charset.
				byte[] cfgByte = cfgBlob.getBytes(1, (int)cfgBlob.length());
				String config = new String(cfgByte);	
				String shared = rs.getString(2);															
				String name = rs.getString(3);
		    	String owner = rs.getString(4);	
		        // A null or empty shared-users value becomes an empty JSON object so that
		        // getPageData can parse it.
		        if(shared==null || shared.length() == 0)
			      {
			        shared = "{}";
			      } 
		        // The page is appended even when getPageData returns an empty object for a
		        // dashboard without PAGE_DATA.
		        tfPagesData=this.getPageData(config, name, shared, owner, spaceID.get(owner), schema);
		        PageDataList.add(this.tfPagesData);
		        count++;
			}
			
			LoggingUtil.logFine(logger, CLASSNAME, "migrateDashboard(String schema)", "ALl spaces data:" + SpaceDataList.toString());
			LoggingUtil.logFine(logger, CLASSNAME, "migrateDashboard(String schema)", "ALl pages data:" + PageDataList.toString());
			SpaceDataMigration sdm = new SpaceDataMigration();
			PageDataMigration pdm = new PageDataMigration();
			// Spaces are written before pages, whose SPACEID values point to those spaces.
			sdm.migrateSpacesData(SpaceDataList);
			pdm.migratePagesData(PageDataList);
		} catch(SQLException e){
			LoggingUtil.reportException(e, CLASSNAME, "migrateDashboard(String schema)", 169);
			LoggingUtil.logSevere(logger, CLASSNAME, "migrateDashboard(String schema)", e,
				"Failed to migrate web dashboard to BusinessSpace v7. Possible causes are the database was down, " +
				"database connectivity was lost, network error, incorrect or insufficient credentials to " +
				"connect to the database.");
			LoggingUtil.logFiner(logger, CLASSNAME, "migrateDashboard(String schema)", 
					"Exit");
			throw e;
		}catch (Exception e) {
			LoggingUtil.reportException(e, CLASSNAME, "migrateDashboard(String schema)", 169);
			LoggingUtil.logSevere(logger, CLASSNAME, "migrateDashboard(String schema)", e,
				"Failed to migrate web dashboard to BusinessSpace v7 as internal exception.");
			LoggingUtil.logFiner(logger, CLASSNAME, "migrateDashboard(String schema)", 
					"Exit");
			throw e;
		} finally {
			ConnectionHelper.close(rs);
			ConnectionHelper.close(stmt);
			ConnectionHelper.close(con);
		}
		// Reached only on success, so Exit is logged once on each path.
		LoggingUtil.logFiner(logger, CLASSNAME, "migrateDashboard(String schema)", 
				"Exit");
	}
	
	
	/*
	 * As we only have dashboard user id and no name, so we will use 'Monitor Dashboards owned by <USER_ID>' as the space description. 
	 * */
	private void getSpacesData(String spaceID,String spaceOwner) throws Exception {
		// Builds the space request with an empty editor list and a fixed name, sends it to
		// SpaceUtil.createSpace, then copies the returned map into a JSON object. The result is
		// appended to SpaceDataList only when no exception occurs.
		LoggingUtil.logFiner(logger, CLASSNAME, "getSpacesData(String spaceID,String owner)", 
				"Entry");
		JSONObject sd = new JSONObject();
		JSONArray editorArray=new JSONArray();
		JSONObject spaceData = new JSONObject();
		spaceData.put("ID", spaceID);
		spaceData.put("NAME", "Monitor Dashboards");
		spaceData.put("DESCRIPTION", "Monitor Dashboards owned by " + spaceOwner);
		spaceData.put("EDITORS", editorArray);
		spaceData.put("TEMPLATE", "N");
		JSONObject data = new JSONObject();
		data.put("ID", spaceID);			
		data.put("userID", spaceOwner);
		data.put("SPACE_DATA", spaceData);
		SpaceUtil util = new SpaceUtil();
		try{
			Map<String, String> space = util.createSpace(data);
			Set<String> keys = space.keySet();
			Iterator<String> itr = keys.iterator();
			while (itr.hasNext())
			{
				String key = itr.next();
				sd.put(key, space.get(key));
			}
			// THEMES and NLS are always replaced with fixed values, while ISLOCALIZED and USERS
			// are added as null only when missing, so every space object carries these four keys.
			sd.remove("THEMES");
			sd.put("THEMES", "defaultTheme");
			sd.remove("NLS");
			sd.put("NLS", new JSONObject());
			if(!sd.containsKey("ISLOCALIZED")){
				sd.put("ISLOCALIZED", null);
			}
			if(!sd.containsKey("USERS")){
				sd.put("USERS", null);
			}
		}catch(Exception e){
			LoggingUtil.reportException(e, CLASSNAME, "getSpacesData(String spaceID,String owner)", 169);
			LoggingUtil.logSevere(logger, CLASSNAME, "getSpacesData(String spaceID,String owner)", e,
				"Failed to get space data");
			LoggingUtil.logFiner(logger, CLASSNAME, "getSpacesData(String spaceID,String owner)", 
					"Exit");
			throw e;
		}
		this.SpaceDataList.add(sd);
		LoggingUtil.logFiner(logger, CLASSNAME, "getSpacesData(String spaceID,String owner)", 
				"Exit");
	}
	
	/**
	 * Wraps the parsed config, the name and the shared users as oldData and converts them with
	 * MigrationUtil. When PAGE_DATA comes back, it gets a new page ID and the owner's space ID
	 * before PageUtil.createPage. If PAGE_DATA is missing, the method returns an empty object; any
	 * parse or create failure is logged and rethrown.
	 */
	private JSONObject getPageData(String cfg,String name,String shared,String user, String spaceID,String schema) throws Exception{
		LoggingUtil.logFiner(logger, CLASSNAME, "getPageData (String cfg, String name, String shared, String user, String spaceID)", 
				"Entry");
		JSONObject pageData = new JSONObject();
		try{
			JSONObject oldData = new JSONObject();
			oldData.put("config", JSONObject.parse(cfg));
			oldData.put("name", name);
			oldData.put("shared", JSONObject.parse(shared));			
			JSONObject migratedDashboard = MigrationUtil.migrateMonitor61Dashboard(oldData);
			JSONObject pd = (JSONObject) migratedDashboard.get("PAGE_DATA");
			if(pd!=null){
				JSONObject data = new JSONObject();
				// The same page ID is set on both the request wrapper and its PAGE_DATA.
				String pageID = ServicesUtil.generatePageID();
				data.put("ID", pageID);
				pd.put("ID", pageID);
				pd.put("SPACEID", spaceID);				
				data.put("PAGE_DATA", pd);
			 	data.put("userID", user);		
				PageUtil pageUtil = new PageUtil();
				Map<String, String> page = pageUtil.createPage(data, user);
				
				Set<String> keys = page.keySet();
				Iterator<String> itr = keys.iterator();
				while (itr.hasNext())
				{
					String key = itr.next();
					pageData.put(key, page.get(key));
				}
				JSONArray widgetData=(JSONArray)migratedDashboard.get("WIDGET_DATA");
				if (widgetData != null)
				{
					JSONArray oneRow = null;
					// Every widget in every non-null row gets a fresh ID before PageUtil resolves
					// the widgets; each row element must be a JSON object, or the cast fails.
					for(int i = 0;i<widgetData.size();i++){
						oneRow = (JSONArray) widgetData.get(i);
						if(oneRow!=null)
						{
							for(int j = 0;j<oneRow.size();j++)
							{
								((JSONObject)oneRow.get(j)).put("ID", ServicesUtil.generateWidgetID());
							}	
						}
					}	
					JSONArray widgetResult = pageUtil.getWidgetsInPage(user,widgetData,schema);
					// LAYOUT from the created page is parsed again from its string form;
					// columnCount totals the entries of all its inner arrays, not the number of
					// outer entries.
					JSONArray layout = JSONArray.parse(pageData.get("LAYOUT").toString());
					int columnCount=0;
					JSONArray columnArray=null;
					for(int j=0;j<layout.size();j++)
					{
						columnArray = (JSONArray) layout.get(j);
						for(int k=0;k<columnArray.size();k++){
							columnCount++;
						}
					}
					LoggingUtil.logFine(logger, CLASSNAME, "getPageData (String cfg, String name, String shared, String user, String spaceID)", "Widgets size is:" + widgetResult.size());
					LoggingUtil.logFine(logger, CLASSNAME, "getPageData (String cfg, String name, String shared, String user, String spaceID)", "Column number is:" + columnCount);
					// Pads the widget list with empty arrays up to the column total. For example,
					// layout [[a,b],[c]] gives 3, so a result with one widget group gets two empty
					// arrays appended and reaches size 3; a result of 3 or more is left as is.
					if(widgetResult.size()<columnCount){
						int missing = columnCount-widgetResult.size();
						for(int j=0;j<missing;j++){
							JSONArray widgetArray = new JSONArray();
							widgetResult.add(widgetArray);
						}
					}
					LoggingUtil.logFine(logger, CLASSNAME, "getPageData (String cfg, String name, String shared, String user, String spaceID)", "Widgets data is:" + widgetResult);
					pageData.put("WIDGETS", widgetResult);
				}
				// NLS and ISLOCALIZED are set only when a page was created, never on the empty
				// result.
				pageData.put("NLS", new JSONObject()); 
				pageData.put("ISLOCALIZED", null);
			}
		}catch(Exception e){
			LoggingUtil.reportException(e, CLASSNAME, "getPageData (String cfg, String name, String shared, String user, String spaceID)", 169);
			LoggingUtil.logSevere(logger, CLASSNAME, "getPageData (String cfg, String name, String shared, String user, String spaceID)", e,
				"Failed to get pages data");
			LoggingUtil.logFiner(logger, CLASSNAME, "getPageData (String cfg, String name, String shared, String user, String spaceID)", 
					"Exit");
			throw e;
		}
		LoggingUtil.logFiner(logger, CLASSNAME, "getPageData (String cfg, String name, String shared, String user, String spaceID)", 
				"Exit");
		return pageData;
	}
	
	/**
	 * A random UUID in its 36-character hyphenated string form.
	 */
	private String generateNewSpaceID(){
		return UUID.randomUUID().toString();
	} 
}
