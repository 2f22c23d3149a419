package com.ibm.bspace.datamigration;

import com.ibm.bspace.datamigration.constants.RegInfoConstant;
import com.ibm.bspace.datamigration.dbreader.NLSInfoDataAccess;
import com.ibm.bspace.datamigration.dbreader.PageDataAccess;
import com.ibm.bspace.datamigration.dbreader.SpaceDataAccess;
import com.ibm.bspace.datamigration.dbreader.UserDataAccess;
import com.ibm.bspace.datamigration.dbreader.WidgetRegistryDataAccess;
import com.ibm.bspace.datamigration.dbreader.WidgetWireDataAccess;
import com.ibm.bspace.datamigration.dbwriter.PageDataMigration;
import com.ibm.bspace.datamigration.dbwriter.SpaceDataMigration;
import com.ibm.bspace.datamigration.dbwriter.TemplateDataMigration;
import com.ibm.bspace.datamigration.dbwriter.UserDataMigration;
import com.ibm.bspace.datamigration.dbwriter.WidgetRegistryDataMigration;
import com.ibm.bspace.datamigration.util.ConnectionUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Drives the migration by reading source data through the dbreader classes and handing it to the
 * dbwriter classes. Every call shares the static spaceIdList, so two runs at the same time would
 * mix their ids.
 */
public class MigrationHandler 
{
	
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";
	
	private static final String CLASSNAME = MigrationHandler.class.getName();
	private final static Logger  logger = LoggingUtil.getLoggerFor(CLASSNAME);

	// ids of the spaces and templates collected for the user currently being migrated
	private static List<String> spaceIdList = new ArrayList<String>();

	static {
		spaceIdList.clear();
	}
	
	
	/**
	 * Entry point of the migration: migrates spaces, templates and pages per user,
	 * then the registered endpoints and widgets, then each user's personalization data.
	 */
	public void migrateAllData()
			throws Exception
	{
		
		LoggingUtil.logFiner(logger, CLASSNAME, "migrateAllData()", "Entry");
		
		
		// Must run before any data access below, since every reader in this class is created after
		// it.
		ConnectionUtil.initialize();
		
		

		try
		{
			// Ids left over from an earlier run that failed before its clear below are dropped.
			spaceIdList.clear();
			
			// One entry per user, each a plain user-name string that is cast directly in both
			// loops below.
			JSONArray allUserData = this.getAllUserData();
			
			int numOfUser = allUserData.size();
			String userName;

			JSONArray spacesData; 
			JSONArray templatesData;
			JSONArray templatesAndSpacesData;
			JSONArray pagesData;
			JSONArray endpointsData;
			JSONArray widgetsData;
			JSONObject userData;
			
			// Use the user name to search the related spaces and templates for every user
			for (int i = 0; i < numOfUser; i++){
				userName = (String)allUserData.get(i);
				
				// get all spaces by user names
				spacesData = this.getAllSpacesDataByUser(userName);
				LoggingUtil.logFiner(logger, CLASSNAME, "migrateAllData()", "User " + userName + 
						"'s spaces = " + spacesData);
					
				// get all templates by user names
				templatesData = this.getAllTemplatesDataByUser(userName);
				LoggingUtil.logFiner(logger, CLASSNAME, "migrateAllData()", "User " + userName +
						"'s templates = " + templatesData);
				
				// get all pages by spaces and templates ids
				pagesData = this.getAllPagesDataByUser();
				LoggingUtil.logFiner(logger, CLASSNAME, "migrateAllData()", "User " + userName + 
						"'s pages = " + pagesData);
				
				SpaceDataMigration spaceMigration = new SpaceDataMigration();
				PageDataMigration pageMigration = new PageDataMigration();
				TemplateDataMigration templateMigration = new TemplateDataMigration();
				
				// Spaces and templates both go through the space writer. Templates are then passed
				// to the template writer as well, after their pages.
				spaceMigration.migrateSpacesData(spacesData);
				spaceMigration.migrateSpacesData(templatesData);
				pageMigration.migratePagesData(pagesData);
				templateMigration.migrateTemplatesData(templatesData);
				
				LoggingUtil.logFiner(logger, CLASSNAME, "migrateAllData()", "User " + userName + 
						"'s spaces, templates, pages have been migrated!");
				// Clearing here keeps the next user's page query limited to that user's own space
				// and template ids. Without it, earlier users' pages would be migrated again. An
				// exception skips this clear; the next run clears the list when it starts.
				spaceIdList.clear();
				
			}
			
			
			
			// get all endpoints data
			endpointsData = this.getAllRegEndpointsData();
			
			// get all widgets data
			widgetsData = this.getAllRegWidgetsData();
			
			WidgetRegistryDataMigration widgetDataMigration = new WidgetRegistryDataMigration();
			widgetDataMigration.generateWidgetAndEndpointFile(widgetsData, endpointsData);
			LoggingUtil.logFiner(logger, CLASSNAME, "migrateAllData()", 
					"Endpoints and register widgets data has been migrated!");
			
			// get user data
			for (int i = 0; i < numOfUser; i++) {
				userName = (String)allUserData.get(i);
				userData = this.getUserData(userName);
				LoggingUtil.logFiner(logger, CLASSNAME, "migrateAllData()", "User " + userName + 
						"'s personalization data = " + userData);
				UserDataMigration userDataMigration = new UserDataMigration();
				userDataMigration.migrateUserData(userData);
				LoggingUtil.logFiner(logger, CLASSNAME, "migrateAllData()", "User " + userName + 
						"'s personalization data has been migrated!");
				
			}
			
			
			
			LoggingUtil.logFiner(logger, CLASSNAME, "migrateAllData()", "Business Space Data Migration Succeed !");
		
			LoggingUtil.logFiner(logger, CLASSNAME, "migrateAllData()", "Exit");
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			LoggingUtil.logSevere(logger, CLASSNAME, "migrateAllData()", e, null);
			LoggingUtil.logFiner(logger, CLASSNAME, "migrateAllData()", "Exception : " + e.getMessage());

			LoggingUtil.logFiner(logger, CLASSNAME, "migrateAllData()", "Business Space Data Migration Failed !");
			// The exception is logged and then rethrown, so callers still see the failure. Work
			// already done for earlier users is not rolled back here.
			throw e;
		}

	}
	
	/**
	 * Get all customer user names
	 * @return
	 */
	public JSONArray getAllUserData() throws SQLException
	{
		JSONArray allUserData = new JSONArray();
		
		SpaceDataAccess spDataAccess = new SpaceDataAccess();
		
		
		// The 6.2 and 6.1.2 schemas are read by separate queries. Any version that is not 6.2
		// takes the 6.1.2 path.
		if(SpaceDataAccess.is62Version()) {
			allUserData = spDataAccess.getAllCustomerUsersFor62();
		}
		else
			allUserData = spDataAccess.getAllCustomerUsersFor612();

		return allUserData;
	}
	
	
	/**
	 * Get all spaces data of a user, with their NLS data
	 * @param userName
	 * @return
	 */
	public JSONArray getAllSpacesDataByUser(String userName) 
				throws SQLException, IOException, Exception
	{
		JSONArray spacesData = new JSONArray();
		
		SpaceDataAccess dataAccess = new SpaceDataAccess();
		spacesData = dataAccess.getCustomerSpacesByUser(userName);
		String spaceId = "";
		JSONObject space = null;
		JSONObject nlsData = null;
		for(int i=0; i<spacesData.size(); i++) {
			space = (JSONObject)spacesData.get(i);
			spaceId = (String)space.get("ID");
			// The ids build up in spaceIdList until the caller clears it. A duplicate id is added
			// again and is not filtered out.
			spaceIdList.add(spaceId);
			nlsData = NLSInfoDataAccess.getNLSData(spaceId);
			space.put("NLS", nlsData);
		}
		return spacesData;
	}
	
	
	/**
	 * Get all templates data of a user, with their NLS data.
	 * Templates are only read for version 6.2; otherwise the result is empty.
	 * @param userName
	 * @return
	 */
	public JSONArray getAllTemplatesDataByUser(String userName) 
			throws IOException, Exception
	{
		JSONArray templatesData = new JSONArray();
		if(!SpaceDataAccess.is62Version())
			return templatesData;
		
		SpaceDataAccess dataAccess = new SpaceDataAccess();
		templatesData = dataAccess.getCustomerTemplatesByUser(userName);
		String spaceId = "";
		JSONObject template = null;
		JSONObject nlsData = null;
		for(int i=0; i<templatesData.size(); i++) {
			template = (JSONObject)templatesData.get(i);
			spaceId = (String)template.get("ID");
			// Template ids share the list with space ids, so pages of both get picked up.
			spaceIdList.add(spaceId);
			nlsData = NLSInfoDataAccess.getNLSData(spaceId);
			template.put("NLS", nlsData);
		}
		
		return templatesData;
	}
	
	
	/**
	 * Get all pages data of the space and template ids collected so far
	 * @return
	 */
	public JSONArray getAllPagesDataByUser() 
	throws SQLException, IOException, Exception
	{
		JSONArray pagesData = new JSONArray();
		
		PageDataAccess dataAccess = new PageDataAccess();
		pagesData = dataAccess.getAllCustomerPagesByUser(spaceIdList);
		
		JSONObject page = null;
		JSONArray wires = null;
		JSONObject nlsData = null;
		String pageId = "";
		
		for(int i=0; i<pagesData.size(); i++) {
			page = (JSONObject)pagesData.get(i);
			// Here the ID is treated as a page id. The same value keys both the wire lookup and
			// the NLS lookup.
			pageId = (String)page.get("ID");
			WidgetWireDataAccess wireDataAccess = new WidgetWireDataAccess();
			wires = wireDataAccess.generateWireFromEvent(pageId);
			// The original WIDGETS value is kept under WIDGETS_ID before it is replaced by the
			// wires built from events. Swapping these two lines would lose it.
			page.put("WIDGETS_ID", page.get("WIDGETS"));
			page.put("WIDGETS", wires);
			//retrieve page NLS data and append it to the JSONobject
			nlsData = NLSInfoDataAccess.getNLSData(pageId);
			page.put("NLS", nlsData);
		}
		
		return pagesData;
	}
	
	
	/**
	 * Get a user's custom data(personalization 6.1 and dashboard data)
	 * @param userName
	 * @return
	 */
	public JSONObject getUserData(String userName) 
	throws SQLException, IOException, Exception
	{
		UserDataAccess dataAccess = new UserDataAccess();
		return dataAccess.getUserData(userName);
	}
	
	
	/**
	 * Get all register endpoints data, leaving out the WCCM endpoints on version 6.2
	 * @return
	 */
	public JSONArray getAllRegEndpointsData() throws SQLException
	{
		JSONArray dataList = new JSONArray();
		JSONArray endpoints = new JSONArray();
		List<String> wccmEndpointIds = new ArrayList<String>();
		
		WidgetRegistryDataAccess dataAccess = new WidgetRegistryDataAccess();
		
		endpoints = dataAccess.getAllEndpoints();
	
		if(SpaceDataAccess.is62Version()) {
			wccmEndpointIds = dataAccess.getAllWccmEndpointID();
		}
		else {
			// An empty list means no endpoint is filtered out on 6.1.2.
			wccmEndpointIds.clear();
		}
		
		JSONObject endpoint = null;
		for(int i=0; i<endpoints.size(); i++) {
			endpoint = (JSONObject)endpoints.get(i);
			// Endpoints are matched on ID_VERSION, not on ID.
			if(!wccmEndpointIds.contains((String)endpoint.get("ID_VERSION"))) {
				dataList.add(endpoint);
			}
		}
		
		return dataList;
	}
	
	
	/**
	 * Get all register widgets data, leaving out the widgets listed in RegInfoConstant.regWidgets.
	 * @return
	 * @throws SQLException 
	 */
	public JSONArray getAllRegWidgetsData() throws SQLException
	{
		JSONArray  widgets = new JSONArray();
		WidgetRegistryDataAccess dataAccess = new WidgetRegistryDataAccess();

		JSONArray  allWidgets = new JSONArray(); 
		JSONObject widget = null;
		
		// get all registered widgets
		allWidgets = dataAccess.getAllRegWidgets();
		
		String widgetId;
		for(int i=0; i<allWidgets.size(); i++) {
			widget = (JSONObject)allWidgets.get(i);
			widgetId = (String)widget.get("ID");
			// Widgets whose ID appears in RegInfoConstant.regWidgets are dropped. Each kept widget
			// gets its CATEGORY_ID resolved into a CATEGORY value, costing one lookup per widget.
			if(!RegInfoConstant.regWidgets.contains(widgetId)) {
				widget.put("CATEGORY", dataAccess.getCategory((String)widget.get("CATEGORY_ID")));
				widgets.add(widget);
			}
		}
		
		return widgets;
	}
	
}
