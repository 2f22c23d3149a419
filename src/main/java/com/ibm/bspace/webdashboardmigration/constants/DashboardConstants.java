/*
 * Holds only public string constants and no behaviour. They are grouped by comments into space
 * attribute names, request keys and HTTP method names, response keys, user and security keys,
 * browse filter parameters, header keys, and view names. Constants with equal values cannot be
 * told apart once used.
 */
package com.ibm.bspace.webdashboardmigration.constants;

/**
 * Every member is a public static final String, so the class keeps no state and is never
 * instantiated here.
 */
public class DashboardConstants {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007, 2011.";
	//Space attributes
	public static final String SPACE_ID = "ID";
	public static final String SPACE_NAME = "NAME";
	public static final String SPACE_DESCRIPTION = "DESCRIPTION";
	public static final String SPACE_OWNER = "OWNER";
	public static final String SPACE_USERS = "USERS";
	public static final String SPACE_EDITORS = "EDITORS";
	public static final String SPACE_THEMES = "THEMES";
	public static final String SPACE_ISLOCALIZED = "ISLOCALIZED";
	public static final String SPACE_TEMPLATE = "TEMPLATE";
	public static final String SPACE_EXTENSION = "EXTENSION";
	
	public static final String QUERYSTRING = "queryString";
	public static final String URI = "requestUri";
	public static final String SERVER_NAME = "serverName";
	public static final String SERVER_PORT = "serverPort";
	public static final String SCHEME = "scheme";
	/**
	 * Unlike the camelCase keys around it, this value contains a space, so any key built or
	 * compared elsewhere must match it exactly.
	 */
	public static final String CONTEXT_ROOT = "context root";
	public static final String UTF_8 = "UTF-8";
	public static final String POST = "POST";
	public static final String PUT = "PUT";
	public static final String GET = "GET";
	public static final String URI_PATHS = "paths";
	
	public static final String ERROR = "error";
	public static final String ACCESS_DENIED = "access_denied";
	public static final String PAYLOAD = "payload";
	public static final String STATUS = "status";
	
	public static final String USER_DN = "userdn";
	public static final String UID = "userID";
	public static final String SYSTEM_UID = "{com.ibm.bspace}system";
    public static final String SECURITY_ENABLED = "securityEnabled";
	
	public static final String ROLES = "roles";
	
	// querystring browse filter parameter
	public static final String WILDCARD = "*";
	/**
	 * FILTER_PARM and FILTER differ only in the case of the first letter; string comparison with
	 * equals treats them as distinct keys.
	 */
	public static final String FILTER_PARM = "filter";
	public static final String FILTER = "Filter";
	/**
	 * LOCALE_PARM has the same value "locale" as REQUEST_LOCALE, so a map keyed by either constant
	 * reads and writes one shared entry.
	 */
	public static final String LOCALE_PARM = "locale";
	public static final String LOCALE = "Locale";
	public static final String SEARCH_STRING = "Search String"; 
	public static final String SEARCH_STRING_PARM = "search";

	// header parms
	public static final String REQUEST_LOCALE = "locale";
	public static final String REQUEST_LOCALE_JAVA = "localeJava";
	public static final String REQUEST_PRAGMA_HDR = "pragmaHeader";	
	
	// error structure
	public static final String HTTP_STATUS_CODE = "HttpStatusCode";	

	// view names
	public static final String DIMENSION_VIEW_NAME = "Dimensions";
	public static final String REPORT_VIEW_NAME = "Reports";
	public static final String HUMAN_TASK_VIEW_NAME = "Human Tasks";
	public static final String INSTANCE_VIEW_NAME = "Instances";
	public static final String ALERT_VIEW_NAME = "Alerts";
	public static final String DIAGRAM_VIEW_NAME = "Diagrams";
	public static final String KPI_VIEW_NAME = "KPIs";
	/**
	 * Unlike the view names above, this value has no spaces and carries a prefix, matching a
	 * column name rather than a display label.
	 */
	public static final String WIDGET_WIRE_COLUMN = "bSpace_wgtWireInfo";

}
