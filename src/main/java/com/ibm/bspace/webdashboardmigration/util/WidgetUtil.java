/*
 * Builds the JSON column map for one migrated widget from its source row. Required fields are
 * copied or given defaults, and preferences are rewritten for Human Tasks, Dimensions and Reports
 * widgets. Icon, URL, endpoint, NLS and title values are then derived from the widget's NAME,
 * which drives every name-specific step through two static lookup tables. For Dimensions and
 * Reports widgets it queries the monitor context table under the given schema to resolve the
 * selected context ID, on a connection opened and closed within the same call.
 */
package com.ibm.bspace.webdashboardmigration.util;

import com.ibm.bspace.webdashboardmigration.dbhelper.ConnectionHelper;
import com.ibm.bspace.webdashboardmigration.logging.LoggingUtil;
import com.ibm.json.java.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This class creates the JSONObject which represents WIDGET data 
 * used to display the widget information.
 */
public class WidgetUtil 
{
	public static final String COPYRIGHT = "(C) Copyright Acme Software 2009, 2011.";
	private static final String ID_COLUMN = "ID"; 
	private static final String NAME_COLUMN = "NAME";
	private static final String DEFINITIONID_COLUMN = "DEFINITIONID";
	
	static final String STATE_COLUMN = "STATE";
	static final String STATE_SEPARATOR = ",";
	
	static final String IS_HIDDEN = "ISHIDDEN";
	static final String HIDDEN_VALUE = "hidden";
	
	private static final String ISLOCALIZED_COLUMN = "ISLOCALIZED";
	
	private static final String PREFERENCES_COLUMN = "PREFERENCES";
	private static final String NLS_COLUMN = "NLS";
	private static final String WIDGET_TITLE_COLUMN = "WIDGET_TITLE";
	private static final String WIDGET_URL_COLUMN = "WIDGET_URL";
	private static final String ENDPOINT_URL_COLUMN = "ENDPOINT_URL";
	private static final String WIDGET_ICON_COLUMN = "WIDGET_ICON_URL";
	
	private static final String CLASSNAME = WidgetUtil.class.getName();
	private static final Logger logger = Logger.getLogger(CLASSNAME);
	private String locale = null;
	
	/**
	 * Keyed by widget NAME. A name outside these seven gives a null icon and URL in createWidget.
	 */
	public static Map<String, String> widgetIconMap = new HashMap<String, String>();
	public static Map<String, String> widgetURLMap = new HashMap<String, String>();
	static
	{
		//Fill Widget - Icon Mapping
		widgetIconMap.put("KPIs", "img/icon_kpis.gif");
		widgetIconMap.put("Instances", "img/icon_instances.gif");
		widgetIconMap.put("Alerts", "img/icon_alerts.gif");
		widgetIconMap.put("Diagrams", "img/icon_diagrams.gif");
		widgetIconMap.put("Human Tasks", "img/icon_htasks.gif");
		widgetIconMap.put("Dimensions", "img/icon_dimensions.gif");
		widgetIconMap.put("Reports", "img/icon_reports.gif");

		//Fill Widget - URL Mapping
		widgetURLMap.put("KPIs", "com/ibm/wbimonitor/common/iWidgets/kpi_iWidget.xml");
		widgetURLMap.put("Instances", "com/ibm/wbimonitor/common/iWidgets/instances_iWidget.xml");
		widgetURLMap.put("Alerts", "com/ibm/wbimonitor/common/iWidgets/alerts_iWidget.xml");
		widgetURLMap.put("Diagrams", "com/ibm/wbimonitor/common/iWidgets/diagram_iWidget.xml");
		widgetURLMap.put("Human Tasks", "com/ibm/wbimonitor/common/iWidgets/humanTask_iWidget.xml");
		widgetURLMap.put("Dimensions", "com/ibm/wbimonitor/common/iWidgets/dimensions_iWidget.xml");
		widgetURLMap.put("Reports", "com/ibm/wbimonitor/common/iWidgets/reports_iWidget.xml");
	}
	
	public WidgetUtil()
	{
		this.locale = null;
	}
	
	public WidgetUtil(String locale)
	{
		this.locale = locale;
	}
	
	/**
	 * Creates a JSONObject representing the widget
	 * 
	 * @param dataIn
	 * @return JsonObject
	 * @throws Exception
	 */
	public JSONObject createWidget(String widgetID, JSONObject dataIn, String sqlSchema) throws Exception
	{
		LoggingUtil.logFiner(logger,CLASSNAME ,"createWidget()" ,"Entry");
		
		// The schema is joined into the table name, while the CUBE_NAME filter added later is a
		// bound parameter.
		String mapSQL = "SELECT MCID,MODEL_ID FROM "+ sqlSchema +".META_MONITOR_CONTEXT_T";

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		//Create the root JSON object that is returned
		JSONObject colToValueMap = new JSONObject();
		
		try 
		{
			// The connection is opened for every widget, though only Dimensions and Reports
			// widgets use it.
			ConnectionHelper.initialize();
			connection = ConnectionHelper.getConnection();

			//MUST FIELD: ID
			String value = (String)dataIn.get(ID_COLUMN);
			// ID is copied even when absent, so the key is always present, possibly with a null
			// value.
			colToValueMap.put(ID_COLUMN, value);
			
			//MUST FIELD: NAME
			value = (String)dataIn.get(NAME_COLUMN);
			// When NAME is missing compName stays null, so no preference conversion happens and
			// the icon, URL and title all come out null.
			String compName = null;
			if(value != null)
			{
				colToValueMap.put(NAME_COLUMN, value);
				compName = value;
			}
			
			JSONObject preferenceMap = null;
			
			//==============================================
			//MUST FIELD: STATE
			value = (String)dataIn.get(STATE_COLUMN);
			// STATE is always written, as null when absent. ISHIDDEN defaults to "false", while
			// DEFINITIONID and ISLOCALIZED are left out when absent.
			if(value != null)
				colToValueMap.put(STATE_COLUMN, value);
			else
				colToValueMap.put(STATE_COLUMN, null);
			
			//==============================================
			//MUST FIELD: ISHIDDEN
			value = (String)dataIn.get(IS_HIDDEN);
			if(value != null)
				colToValueMap.put(IS_HIDDEN, value);
			else
				colToValueMap.put(IS_HIDDEN, String.valueOf(false));
			
			//==============================================
			//MUST FIELD: DEFINITIONID					
			value = (String)dataIn.get(DEFINITIONID_COLUMN);
			if(value != null)
				colToValueMap.put(DEFINITIONID_COLUMN, value);
			
			//==============================================
			//MUST FIELD: ISLOCALIZED
			value = (String)dataIn.get(ISLOCALIZED_COLUMN);
			if(value != null)
				colToValueMap.put(ISLOCALIZED_COLUMN, value);
			
			//==============================================
			//MUST FIELD: PREFERENCES
			
			value = (String)dataIn.get(PREFERENCES_COLUMN);
			// For widgets other than the three named ones the raw preferences string is kept as
			// is. When PREFERENCES is absent the key is not written at all.
			if(value != null)
			{
				//Dimensions, Reports & Human Tasks need their preferences converted
				if("Dimensions".equals(compName) || "Reports".equals(compName) || "Human Tasks".equals(compName))
				{
					//Human Tasks 
					if("Human Tasks".equals(compName))
					{
						// Renames three keys: bpcPortPreference to bpcPort, bpcHostPreference to
						// bpcHost and instancesPerPage to entriesPerPage. A missing key reappears
						// under its new name with a null value, and a non-string value throws
						// ClassCastException.
						preferenceMap = JSONObject.parse(value);
						String bpcPort = (String)preferenceMap.get("bpcPortPreference");
						String bpcHost = (String)preferenceMap.get("bpcHostPreference");
						String instancesPerPage = (String)preferenceMap.get("instancesPerPage");
						preferenceMap.remove("bpcPortPreference");
						preferenceMap.remove("bpcHostPreference");
						preferenceMap.remove("instancesPerPage");
						preferenceMap.put("bpcPort", bpcPort);
						preferenceMap.put("bpcHost", bpcHost);
						preferenceMap.put("entriesPerPage", instancesPerPage);
						colToValueMap.put(PREFERENCES_COLUMN, preferenceMap.serialize());
					}
					//Dimensions or Reports
					else
					{							
						preferenceMap = JSONObject.parse(value);
						String modelAndVersion = (String)preferenceMap.get("selectedModelAndVersion");
						String selectedMCName = (String)preferenceMap.get("selectedMC");
						
						String modelId = "";
						String modelVersion = "0";
						
						// The version is everything after the first colon, so "Orders:5" gives "5"
						// and "Orders:ALL" gives "ALL". With no colon, indexOf returns -1 and the
						// whole string is taken. A missing or empty value keeps "0".
						if((modelAndVersion != null) && (modelAndVersion.equals("") == false))
							modelVersion = modelAndVersion.substring(modelAndVersion.indexOf(":")+1, modelAndVersion.length());
						
						// A version of "ALL" maps to "0" and leaves the context name as is.
						// Otherwise the name is cut just before the last occurrence of the
						// version, dropping the one character before it: "Orders_5" with version
						// "5" gives "Orders". This throws if selectedMC is null or does not
						// contain the version.
						if(modelVersion.equals("ALL"))
							modelVersion = "0";
						else
							selectedMCName = selectedMCName.substring(0, selectedMCName.lastIndexOf(modelVersion) - 1);
						
						String mapLookupQuery = mapSQL + " where CUBE_NAME = ?";
						String selectedMCId = "";
						
						// Only the first matching row is read. With no match, selectedMCId stays
						// "" and is still stored.
						statement = connection.prepareStatement(mapLookupQuery);
						statement.setString(1, selectedMCName);
						rs = statement.executeQuery();
						
						if(rs.next())
						{
							modelId = rs.getString("MODEL_ID");
							// Strips the model prefix, so MODEL_ID "M1" with MCID "M1/C2" gives
							// "C2".
							selectedMCId = rs.getString("MCID").replaceFirst(modelId+"/", "");
						}
						
						preferenceMap.put("selectedMCId", selectedMCId);
						
						//Its a Reports Widget
						if("Reports".equals(compName))
						{
							// Reports preferences lose their ISHIDDEN entry and gain a fixed list
							// of month names and an empty bookmark.
							preferenceMap.remove(IS_HIDDEN); 
							preferenceMap.put("monthNames", "January,February,March,April,May,June,July,August,September,October,November,December");
							preferenceMap.put("bookmark", "");
						}
					
						colToValueMap.put(PREFERENCES_COLUMN, preferenceMap.serialize());
					}
				}
				else
					colToValueMap.put(PREFERENCES_COLUMN, value);
			}

			//MUST FIELD: WIDGET_ICON_URL
			value = widgetIconMap.get(compName);
			colToValueMap.put(WIDGET_ICON_COLUMN, value);
			
			//MUST FIELD: WIDGET_URL
			value = widgetURLMap.get(compName);
			// A name not in the tables stores a null value under both the icon and the URL key.
			colToValueMap.put(WIDGET_URL_COLUMN, value);			
			
			//MUST FIELD: ENDPOINT_URL is hardcoded to the value below
			colToValueMap.put(ENDPOINT_URL_COLUMN, "{com.ibm.wbimonitor}monitorWidgetRootId");
			
			//MUST FIELD: NLS entry		
			colToValueMap.put( NLS_COLUMN, new JSONObject());
			
			//MUST FIELD: WIDGET_TITLE
			colToValueMap.put( WIDGET_TITLE_COLUMN, compName);
		}
		catch(Exception exc)
		{
			// Any failure, including a parse or SQL error, is logged as severe and rethrown
			// unchanged.
			LoggingUtil.logSevere(logger, CLASSNAME, "createWidget()", exc, null);
			throw exc;
		}
		finally
		{		
			// Runs on every path, closing the result set, statement and connection in the reverse
			// order of opening. On the non-query paths rs and statement are still null here.
			ConnectionHelper.close(rs);
			ConnectionHelper.close(statement);
			ConnectionHelper.close(connection);
			LoggingUtil.logFiner(logger,CLASSNAME ,"createWidget()" ,"Exit");
		}
		return colToValueMap;
	}
}
