/*
 * Reads widget, category and endpoint registry rows from a database over JDBC and repackages each
 * row as a JSON object, or as a plain string for the ID and key lookups. Each public method runs
 * the same sequence: get a connection from ConnectionUtil, build a SELECT from the column-list
 * helpers, run it, map each row with a static mapper, and close the statement, result set and
 * connection in a finally block. No connection or mutable state survives between calls; only
 * static constants and the class logger are shared. Endpoint rows get an extra composite key built
 * by createKey, which getFirstKey and getSecondKey split apart again.
 */
package com.ibm.bspace.datamigration.dbreader;

import com.ibm.bspace.datamigration.util.ConnectionUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Instances carry no fields, so one instance can be reused for any number of calls. The instance
 * is passed to LoggingUtil.reportException only as part of error reporting.
 */
public class WidgetRegistryDataAccess {
	
    public static final String COPYRIGHT =
            "(C) Copyright IBM Corporation 2009, 2011.";
	
	/**
	 * Table names are concatenated straight into the SQL text rather than bound as parameters.
	 * They must therefore be valid identifiers for the target database as written.
	 */
	private static final String WIDGET_TABLE = "REGISTERED_WIDGET";

	private static final String CATEGORY_TABLE = "REGISTERED_CATEGORY";
	
	private static final String ENDPOINT_TABLE = "REGISTERED_ENDPOINT";
	
	private static final String WCCM_ENDPOINT_TABLE = "REGISTERED_WCCM_ENDPOINT";
	
	// Common widget columns
	private static final String WIDGET_ID_COLUMN = "ID";
	/**
	 * These constants do two jobs: they are the column names in the SELECT lists and the keys of
	 * the JSON objects the mappers build. Changing a value renames the column that is queried and
	 * also the JSON field callers read.
	 */
	private static final String WIDGET_VERSION_COLUMN = "VERSION";
	private static final String WIDGET_TYPE_COLUMN = "TYPE";
	private static final String WIDGET_NAME_COLUMN = "NAME";
	private static final String WIDGET_DESCRIPTION_COLUMN = "DESCRIPTION";
	private static final String WIDGET_TOOLTIP_COLUMN = "TOOLTIP";
	private static final String WIDGET_HELP_URL_COLUMN = "HELP_URL";
	private static final String WIDGET_ICON_URL_COLUMN = "ICON_URL";
	private static final String WIDGET_PREVIEW_URL_COLUMN = "PREVIEW_URL";
	private static final String WIDGET_PREVIEW_THUMBNAIL_URL_COLUMN = "PREVIEW_THUMBNAIL_URL";
	private static final String WIDGET_OWNER_COLUMN = "OWNER";
	private static final String WIDGET_EMAIL_COLUMN = "EMAIL";
	
	// Further widget columns
	private static final String WIDGET_SERVICE_ENDPOINTS_COLUMN = "SERVICE_ENDPOINTS";
	/**
	 * The column is WIDGET_ENDPOINT_ID, and the mapper also uses it as the JSON key. Callers
	 * therefore see WIDGET_ENDPOINT_ID, not a shorter name.
	 */
	private static final String WIDGET_ENDPOINT_COLUMN = "WIDGET_ENDPOINT_ID";
	private static final String WIDGET_URL_COLUMN = "WIDGET_URL";
	private static final String WIDGET_VIEW_URL_COLUMN = "VIEW_URL";
	private static final String WIDGET_EDIT_URL_COLUMN = "EDIT_URL";
	private static final String WIDGET_ATTACHABLE_COLUMN = "ATTACHABLE";
	private static final String WIDGET_ATTACHMENT_URL_COLUMN = "ATTACHMENT_URL";
	private static final String WIDGET_CATEGORY_COLUMN = "CATEGORY_ID";
	private static final String WIDGET_LAST_CHANGE_COLUMN = "LAST_CHANGE";	
	
	// NLS column for widget
	private static final String WIDGET_NLS_ID_COLUMN = "WIDGET_ID_VERSION";
	/**
	 * Within this class, the NLS widget columns feed only getAllWidgetNlsColumnsSql. Several of
	 * them share names with the base widget columns, such as NAME and DESCRIPTION.
	 */
	private static final String WIDGET_NLS_LOCALE_COLUMN = "LOCALE";
	private static final String WIDGET_NLS_NAME_COLUMN = "NAME";
	private static final String WIDGET_NLS_DESCRIPTION_COLUMN = "DESCRIPTION";
	private static final String WIDGET_NLS_TOOLTIP_COLUMN = "TOOLTIP";
	private static final String WIDGET_NLS_HELP_URL_COLUMN = "HELP_URL";
	private static final String WIDGET_NLS_ICON_URL_COLUMN = "ICON_URL";
	private static final String WIDGET_NLS_PREVIEW_URL_COLUMN = "PREVIEW_URL";
	private static final String WIDGET_NLS_PREVIEW_THUMBNAIL_URL_COLUMN = "PREVIEW_THUMBNAIL_URL";
	private static final String WIDGET_NLS_OWNER_COLUMN = "OWNER";
	private static final String WIDGET_NLS_EMAIL_COLUMN = "EMAIL";
	
	// The columns in the category table
	private static final String CATEGORY_ID_COLUMN = "ID";
	/**
	 * ORDERING is the one column read as an int (getInt in getCategoryJSONFromMatch); every other
	 * category column is read as a string.
	 */
	private static final String CATEGORY_ORDERING_COLUMN = "ORDERING";
	private static final String CATEGORY_NAME_COLUMN = "NAME";
	private static final String CATEGORY_DESCRIPTION_COLUMN = "DESCRIPTION";
	private static final String CATEGORY_TOOLTIP_COLUMN = "TOOLTIP";
	private static final String CATEGORY_LAST_CHANGE_COLUMN = "LAST_CHANGE";
	
	// NLS column for category
	private static final String CATEGORY_NLS_ID_COLUMN = "CATEGORY_ID";
	private static final String CATEGORY_NLS_LOCALE_COLUMN = "LOCALE";
	private static final String CATEGORY_NLS_NAME_COLUMN = "NAME";
	private static final String CATEGORY_NLS_DESCRIPTION_COLUMN = "DESCRIPTION";
	private static final String CATEGORY_NLS_TOOLTIP_COLUMN = "TOOLTIP";
	
	// columns in the endpoint table
	private static final String ENDPOINT_ID_COLUMN = "ID";
	/**
	 * TYPE and NAME belong only to the full endpoint column set. getCommonEndpointColumnsSql
	 * leaves them out, so only the full mapper may read them.
	 */
	private static final String ENDPOINT_TYPE_COLUMN = "TYPE";
	private static final String ENDPOINT_VERSION_COLUMN = "VERSION";
	private static final String ENDPOINT_URL_COLUMN = "URL";
	private static final String ENDPOINT_NAME_COLUMN = "NAME";
	private static final String ENDPOINT_DESCRIPTION_COLUMN = "DESCRIPTION";
	private static final String ENDPOINT_LAST_CHANGE_COLUMN = "LAST_CHANGE";
	
	// endpoint nls
	private static final String ENDPOINT_NLS_ID_COLUMN = "ENDPOINT_ID_VERSION";
	private static final String ENDPOINT_NLS_LOCALE_COLUMN = "LOCALE";
	private static final String ENDPOINT_NLS_NAME_COLUMN = "NAME";
	private static final String ENDPOINT_NLS_DESCRIPTION_COLUMN = "DESCRIPTION";
	
	// wccm endpoint table
	private static final String WCCM_ENDPOINT_KEY_COLUMN = "ID_VERSION";
	/**
	 * ID_VERSION is both the column read from the WCCM endpoint table and the JSON field name that
	 * getAllEndpoints adds to each endpoint. The added value is built by createKey.
	 */
	private static final String WCCM_ENDPOINT_LAST_CHANGE_COLUMN = "LAST_CHANGE";
	
	/**
	 * The surrounding spaces let the fragments be concatenated directly. For example: "SELECT " +
	 * "ID" + " FROM " + "REGISTERED_WIDGET" + " WHERE " + "ID" + " = ?".
	 */
	private static final String SELECT = "SELECT ";
	private static final String FROM = " FROM ";
	private static final String WHERE = " WHERE ";
	
	/**
	 * KEY_CONCAT is the separator placed between ID and version by createKey. getFirstKey and
	 * getSecondKey search for it to split a key.
	 */
	private static final String KEY_CONCAT = "::";
	
	/**
	 * CLASSNAME and the ENTRY/EXIT markers are passed to every LoggingUtil call. The logger is
	 * fetched once when the class loads.
	 */
	private static final String CLASSNAME            = WidgetRegistryDataAccess.class.getName();
    private static final String ENTRY                = "Entry";
    private static final String EXIT                 = "Exit";
    private static final Logger logger               = LoggingUtil.getLoggerFor(CLASSNAME);
	
    /**
     * Returns a JSONArray containing widget JSON objects read over an established database connection.
     * 
     * @return A JSONArray containing zero or more widget JSON objects.
     * @throws SQLException In case of a more systemic database access problem.
     */
    public JSONArray getAllRegWidgets() throws SQLException {
        // This label only tags the log and error-report entries for this method.
        final String method = "getAllWidgets()";
        LoggingUtil.logFiner(logger, CLASSNAME, method, ENTRY);
        JSONArray widgets                 = new JSONArray();
        // The connection is obtained outside the try block. If getConnection throws, the exception
        // propagates before the finally block exists; once it returns, the finally block always
        // closes the connection.
        Connection connection             = ConnectionUtil.getConnection();
        PreparedStatement selectStatement = null;
        ResultSet resultSet               = null;
        try {
            StringBuilder query = new StringBuilder();
            // select all widgets columns FROM our table
            query.append(SELECT).append(getAllWidgetColumnsSql()).append(FROM).append(WIDGET_TABLE);
            LoggingUtil.logFiner(logger, CLASSNAME, method, "Query: " + query.toString());
            // This query has no parameter markers, so it is executed as soon as it is prepared.
            selectStatement = connection.prepareStatement(query.toString());
            resultSet       = selectStatement.executeQuery();
            int i = 0;
            // Each row goes through getWidgetJSONFromMatch, which copies only part of the selected
            // columns. VIEW_URL, EDIT_URL, ATTACHABLE, ATTACHMENT_URL, EMAIL and LAST_CHANGE are
            // selected but do not reach the JSON.
            while (resultSet.next()) {
                widgets.add(getWidgetJSONFromMatch(resultSet));
                i++;
            }
            // The count message is built only when FINER logging is on, which avoids the string
            // work otherwise.
            if (logger.isLoggable(Level.FINER)) {
                StringBuilder builder = new StringBuilder();
                builder.append(i).append(i == 1 ? " matches" : " matches").append(" found");
                LoggingUtil.logFiner(logger, CLASSNAME, method, builder.toString());
            }
        } catch (SQLException exception) {
            // The failure is reported, logged at severe level and then rethrown unchanged, so
            // callers receive the original SQLException. The finally block still releases the
            // resources.
            LoggingUtil.reportException(exception, CLASSNAME, method, 663, this);
            LoggingUtil.logSevere(logger, CLASSNAME, method, exception, null);
            throw exception;
        } finally {
            // clean up
            ConnectionUtil.close(selectStatement, resultSet);
            ConnectionUtil.close(connection);
            LoggingUtil.logFiner(logger, CLASSNAME, method, EXIT);
        }
        // An empty table yields an empty JSONArray, not null.
        return widgets;
    } 
	
    /**
     * Returns list of strings containing widget def ids
     * 
     * @return A list of strings containing zero or more widget def ids.
     * @throws SQLException In case of a more systemic database access problem.
     */
    public List<String> getAllRegWidgetDefId() throws SQLException {
    	
        final String method = "getAllRegWidgetDefId()";
        LoggingUtil.logFiner(logger, CLASSNAME, method, ENTRY);
        // The list keeps the database's row order and any duplicate IDs. Duplicates arise when one
        // ID has several versions, since no DISTINCT is applied.
        List<String> result = new ArrayList<String>();
        Connection connection             = ConnectionUtil.getConnection();
        PreparedStatement selectStatement = null;
        ResultSet resultSet               = null;
        try {
            StringBuilder query = new StringBuilder();
            // select the widget id column FROM our table
            query.append(SELECT).append(WIDGET_ID_COLUMN).append(FROM).append(WIDGET_TABLE);
            LoggingUtil.logFiner(logger, CLASSNAME, method, "Query: " + query.toString());
            selectStatement = connection.prepareStatement(query.toString());
            resultSet       = selectStatement.executeQuery();
            while (resultSet.next()) {
            	// Column 1 is the only selected column, ID, so reading by index is equivalent to
            	// reading by name here.
            	result.add(resultSet.getString(1));
            }
        } catch (SQLException exception) {
            LoggingUtil.reportException(exception, CLASSNAME, method, 663, this);
            LoggingUtil.logSevere(logger, CLASSNAME, method, exception, null);
            throw exception;
        } finally {
            // clean up
            ConnectionUtil.close(selectStatement, resultSet);
            ConnectionUtil.close(connection);
            LoggingUtil.logFiner(logger, CLASSNAME, method, EXIT);
        }
        return result;
    } 
    
	/**
     * Retrieves and returns zero or more JSON Widget Definitions. Be mindful of the fact that
     * the a single Widget Definition ID can be associated with one or more JSON Widget Definition Versions. 
     *   
     * @param widgetId The value of the widget ID search key.
     * @return A JSONArray containing zero or more JSON Widget Definition objects.
     * @throws SQLException In case of a more systemic database access problem.
     * @throws IOException In case of a IO problem encountered during JSON processing.
     */
    public JSONArray getWidgets(final String widgetId) throws SQLException, IOException {
        // The label embeds the argument value, so every log line for this call shows which widget
        // ID was requested.
        final String method = "getWidgets"
		                    + "( widgetId=" + widgetId
		                    + " )";
		LoggingUtil.logFiner(logger, CLASSNAME, method, ENTRY);
        JSONArray widgets                 = new JSONArray();
        Connection connection             = ConnectionUtil.getConnection();
        PreparedStatement selectStatement = null;
        ResultSet resultSet               = null;
        try {
            StringBuilder query = new StringBuilder();
            // select all widget columns FROM our table
            query.append(SELECT).append(getAllWidgetColumnsSql()).append(FROM).append(WIDGET_TABLE).append(WHERE).append(WIDGET_ID_COLUMN).append(" = ?");
            LoggingUtil.logFiner(logger, CLASSNAME, method, "Query: " + query.toString());
            selectStatement = connection.prepareStatement(query.toString());
            selectStatement.setString(1, widgetId);
            LoggingUtil.logFiner(logger, CLASSNAME, method, "Parameter markers = " + widgetId);
            resultSet = selectStatement.executeQuery();
            // Several rows can match one ID, one per version, and each becomes its own array
            // element. This path uses the metadata-driven mapper, so every selected column is
            // included, unlike getAllRegWidgets.
            while (resultSet.next()) {
                // Unlike getWidgetJSONFromMatch, SERVICE_ENDPOINTS is not parsed here. It stays
                // the raw string stored in the column.
                JSONObject widget = getRegisteredWidgetJSONFromResultSet(resultSet);
                widgets.add(widget);
                LoggingUtil.logFiner(logger, CLASSNAME, method, "Match found");
            }
        } catch (SQLException exception) {
            LoggingUtil.reportException(exception, CLASSNAME, method, 1007, this);
            LoggingUtil.logSevere(logger, CLASSNAME, method, exception, null);
            throw exception;
        } finally {
            ConnectionUtil.close(selectStatement, resultSet);
            ConnectionUtil.close(connection);
            LoggingUtil.logFiner(logger, CLASSNAME, method, EXIT);
        }
        return widgets;
    }
    
    /**
     * Retrieves and returns an JSON Widget Definition from the current row of a
     * JDBC ResultSet into a JSON Widget object, keyed by the result's column names. 
     * 
     * @param resultSet The ResultSet from which to retrieve the Widget.
     * @return A Widget handle, repackaged from the current ResultSet row into a json widget object.
     * @throws SQLException In case of a more systemic database access problem.
     * @throws IOException In case of a IO problem encountered during JSON processing.
     */
    private JSONObject getRegisteredWidgetJSONFromResultSet(ResultSet resultSet) throws SQLException, IOException {
        LoggingUtil.logFiner(logger, CLASSNAME, "getRegisteredWidgetJSONFromResultSet()", ENTRY);  
        JSONObject  widget = new JSONObject();
        // The column set comes from the result set's metadata, so whatever the SELECT lists
        // appears in the JSON without a separate mapping list.
        ResultSetMetaData metaData = resultSet.getMetaData();
        int numberOfColumns = metaData.getColumnCount();
        
        // JDBC column indexes start at 1, hence i+1. With 20 columns, i runs 0 to 19 and reads
        // columns 1 to 20.
        for(int i = 0 ; i < numberOfColumns; i++){
			String colName = metaData.getColumnName(i+1);		
			// Every value is read with getString, numeric or timestamp columns included. The key
			// is the column name as the driver reports it, and a SQL NULL is stored as a null
			// value under that key.
			widget.put(colName, resultSet.getString(colName));
        }
        LoggingUtil.logFiner(logger, CLASSNAME, "getRegisteredWidgetJSONFromResultSet()", EXIT);  
        return widget;
    }
	/**
     * Retrieves and returns an JSON category for a given category ID. 
     * 
     * 
     * @param categoryId The value of the category ID search key.
     * @return A Category handle; empty if no category matches.
     * @throws SQLException In case of a more systemic database access problem.
     */
    public JSONObject getCategory(final String categoryId) throws SQLException {
        final String method = "getCategory"
		                    + "( categoryId=" + categoryId
		                    + " )";
		LoggingUtil.logFiner(logger, CLASSNAME, method, ENTRY);
        // Initialised empty, so an unmatched ID returns {} rather than null.
        JSONObject category                 = new JSONObject();
        Connection connection             = ConnectionUtil.getConnection();
        PreparedStatement selectStatement = null;
        ResultSet resultSet               = null;
        try {
            StringBuilder query = new StringBuilder();
            // select all category columns FROM our table
            query.append(SELECT).append(getAllCategoryColumnsSql()).append(FROM).append(CATEGORY_TABLE).append(WHERE).append(CATEGORY_ID_COLUMN).append(" = ?");
            LoggingUtil.logFiner(logger, CLASSNAME, method, "Query: " + query.toString());
            selectStatement = connection.prepareStatement(query.toString());
            selectStatement.setString(1, categoryId);
            LoggingUtil.logFiner(logger, CLASSNAME, method, "Parameter markers = " + categoryId);
            resultSet = selectStatement.executeQuery();
            // Only the first matching row is mapped; any further rows with the same ID are
            // ignored.
            if (resultSet.next()) {
            	// ID, ORDERING, NAME, DESCRIPTION and TOOLTIP are copied; LAST_CHANGE is selected
            	// but not copied.
            	category = getCategoryJSONFromMatch(resultSet);
                LoggingUtil.logFiner(logger, CLASSNAME, method, "Match found");
            }
        } catch (SQLException exception) {
            LoggingUtil.reportException(exception, CLASSNAME, method, 1749, this);
            LoggingUtil.logSevere(logger, CLASSNAME, method, exception, null);
            throw exception;
        } finally {
            ConnectionUtil.close(selectStatement, resultSet);
            ConnectionUtil.close(connection);
            LoggingUtil.logFiner(logger, CLASSNAME, method, EXIT);
        }
        return category;
    }

    
	/**
     * Returns a JSONArray containing endpoint JSON objects read over an established database connection.
     * 
     * @return A JSONArray containing zero or more endpoint JSON objects.
     * @throws SQLException In case of a more systemic database access problem.
     */
    public JSONArray getAllEndpoints() throws SQLException {
        final String method = "getAllEndpoints()";
        LoggingUtil.logFiner(logger, CLASSNAME, method, ENTRY);
        JSONArray endpoints                 = new JSONArray();
        Connection connection             = ConnectionUtil.getConnection();
        PreparedStatement selectStatement = null;
        ResultSet resultSet               = null;
        try {
            // choose the query based on the database version
            StringBuilder query = new StringBuilder();
            // The version check runs once and drives both the column list and the row mapper, so
            // the two always agree. If they disagreed, reading TYPE or NAME from a result that
            // lacks them would throw an SQLException.
            boolean is62Version = SpaceDataAccess.is62Version();
                // select all endpoint columns FROM our table
            if(is62Version)
            	query.append(SELECT).append(getAllEndpointColumnsSql()).append(FROM).append(ENDPOINT_TABLE);
            else
            	query.append(SELECT).append(getCommonEndpointColumnsSql()).append(FROM).append(ENDPOINT_TABLE);
            LoggingUtil.logFiner(logger, CLASSNAME, method, "Query: " + query.toString());
            selectStatement = connection.prepareStatement(query.toString());
            
            resultSet = selectStatement.executeQuery();
            int i = 0;
            while (resultSet.next()) {
            	// The object created here is always replaced by the mapper's result on the next
            	// statement.
            	JSONObject endpoint = new JSONObject();
            	if(is62Version)
            		endpoint = getEndpointJSONFromMatch(resultSet);
            	else
            		endpoint = getCommonEndpointJSONFromMatch(resultSet);
            	
            	//add the key
            	endpoint.put(WCCM_ENDPOINT_KEY_COLUMN, createKey((String)endpoint.get(ENDPOINT_ID_COLUMN), (String)endpoint.get(ENDPOINT_VERSION_COLUMN)));
            	endpoints.add(endpoint);
                i++;
            }
            if (logger.isLoggable(Level.FINER)) {
                StringBuilder builder = new StringBuilder();
                builder.append(i).append(i == 1 ? " matches" : " matches").append(" found");
                LoggingUtil.logFiner(logger, CLASSNAME, method, builder.toString());
            }
        } catch (SQLException exception) {
            LoggingUtil.reportException(exception, CLASSNAME, method, 2224, this);
            LoggingUtil.logSevere(logger, CLASSNAME, method, exception, null);
            throw exception;
        } finally {
            // clean up
            ConnectionUtil.close(selectStatement, resultSet);
            ConnectionUtil.close(connection);
            LoggingUtil.logFiner(logger, CLASSNAME, method, EXIT);
        }
        return endpoints;
    }
    
	/**
     * Retrieves and returns an JSON endpoint for a given endpoint ID. 
     * Be mindful of the fact that the a single endpoint ID can be 
     * associated with one or more JSON endpoint Versions. 
     * 
     * @param endpointId The value of the endpoint ID search key.
     * @return A JSONArray containing zero or more endpoint JSON objects.
     * @throws SQLException In case of a more systemic database access problem.
     */
    public JSONArray getEndpoints(final String endpointId) throws SQLException {
        final String method = "getEndpoints"
		                    + "( endpointId=" + endpointId
		                    + " )";
		LoggingUtil.logFiner(logger, CLASSNAME, method, ENTRY);
		JSONArray endpoints                 = new JSONArray();
		Connection connection             = ConnectionUtil.getConnection();
        PreparedStatement selectStatement = null;
        ResultSet resultSet               = null;
        try {
            StringBuilder query = new StringBuilder();
            // select all endpoint columns FROM our table
            query.append(SELECT).append(getCommonEndpointColumnsSql()).append(FROM).append(ENDPOINT_TABLE).append(WHERE).append(ENDPOINT_ID_COLUMN).append(" = ?");
            LoggingUtil.logFiner(logger, CLASSNAME, method, "Query: " + query.toString());
            selectStatement = connection.prepareStatement(query.toString());
            // The endpoint ID is bound as a parameter, and several version rows may come back for
            // it.
            selectStatement.setString(1, endpointId);
            LoggingUtil.logFiner(logger, CLASSNAME, method, "Parameter markers = " + endpointId);
            resultSet = selectStatement.executeQuery();
            int i = 0;
            while (resultSet.next()) {
            	endpoints.add(getCommonEndpointJSONFromMatch(resultSet));
            	i++;
            }
            if (logger.isLoggable(Level.FINER)) {
                StringBuilder builder = new StringBuilder();
                builder.append(i).append(i == 1 ? " matches" : " matches").append(" found");
                LoggingUtil.logFiner(logger, CLASSNAME, method, builder.toString());
            }
        } catch (SQLException exception) {
            LoggingUtil.reportException(exception, CLASSNAME, method, 2539, this);
            LoggingUtil.logSevere(logger, CLASSNAME, method, exception, null);
            throw exception;
        } finally {
            ConnectionUtil.close(selectStatement, resultSet);
            ConnectionUtil.close(connection);
            LoggingUtil.logFiner(logger, CLASSNAME, method, EXIT);
        }
        return endpoints;
    }
    
    /**
     * Returns the keys of all WCCM endpoints, each combining the endpoint's identifier and version.
     * 
     * @return A List of strings containing the WCCM endpoint keys.
     * @throws SQLException In case of a more systemic database access problem.
     */
    public List<String> getAllWccmEndpointID() throws SQLException {
        // This log label names a different method than the one declared; it affects only log and
        // report text.
        final String method = "getAllWccmEndpointInfos()";
        LoggingUtil.logFiner(logger, CLASSNAME, method, ENTRY);
        List<String> results = new ArrayList<String>();
        Connection connection             = ConnectionUtil.getConnection();
        PreparedStatement selectStatement = null;
        ResultSet resultSet               = null;
        try {
            StringBuilder query = new StringBuilder();
            // select all wccm endpoint columns FROM our table
            query.append(SELECT).append(getAllWccmEndpointColumnsSql()).append(FROM).append(WCCM_ENDPOINT_TABLE);
            LoggingUtil.logFiner(logger, CLASSNAME, method, "Query: " + query.toString());
            selectStatement = connection.prepareStatement(query.toString());
            resultSet       = selectStatement.executeQuery();
            while (resultSet.next()) {
            	// Only ID_VERSION is kept; the selected LAST_CHANGE column is read by nothing.
            	results.add(resultSet.getString(WCCM_ENDPOINT_KEY_COLUMN));
            }
            if (logger.isLoggable(Level.FINER)) {
                // The count comes from the list size, so no separate counter is kept in the loop.
                int i = results.size();
                StringBuilder builder = new StringBuilder();
                builder.append(i).append(i == 1 ? " matches" : " matches").append(" found");
                LoggingUtil.logFiner(logger, CLASSNAME, method, builder.toString());
            }
        } catch (SQLException exception) {
            LoggingUtil.reportException(exception, CLASSNAME, method, 3110, this);
            LoggingUtil.logSevere(logger, CLASSNAME, method, exception, null);
            throw exception;
        } finally {
            // clean up
            ConnectionUtil.close(selectStatement, resultSet);
            ConnectionUtil.close(connection);
            LoggingUtil.logFiner(logger, CLASSNAME, method, EXIT);
        }
        return results;
    } 
    
	/**
	 * Copies a fixed set of widget columns from the current row by name, so every column read here
	 * must appear in the SELECT list. EMAIL, VIEW_URL, EDIT_URL, ATTACHABLE, ATTACHMENT_URL and
	 * LAST_CHANGE are not copied.
	 */
	private static JSONObject getWidgetJSONFromMatch(final ResultSet resultSet) throws SQLException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(WIDGET_ID_COLUMN, resultSet.getString(WIDGET_ID_COLUMN));
        jsonObject.put(WIDGET_VERSION_COLUMN, resultSet.getString(WIDGET_VERSION_COLUMN));
        jsonObject.put(WIDGET_TYPE_COLUMN, resultSet.getString(WIDGET_TYPE_COLUMN));
        jsonObject.put(WIDGET_ENDPOINT_COLUMN, resultSet.getString(WIDGET_ENDPOINT_COLUMN));
        String serviceEndpoints = resultSet.getString(WIDGET_SERVICE_ENDPOINTS_COLUMN); 
        // A null SERVICE_ENDPOINTS value leaves that key out entirely instead of storing null. The
        // other getters store null values as they come.
        if(serviceEndpoints != null)
			try {
				jsonObject.put("SERVICE_ENDPOINTS", JSONArray.parse(serviceEndpoints));
			} catch (IOException e) {
				LoggingUtil.logException(logger, e, e.getLocalizedMessage());
			}
        jsonObject.put(WIDGET_URL_COLUMN, resultSet.getString(WIDGET_URL_COLUMN));
        jsonObject.put(WIDGET_CATEGORY_COLUMN, resultSet.getString(WIDGET_CATEGORY_COLUMN));
        jsonObject.put(WIDGET_NAME_COLUMN, resultSet.getString(WIDGET_NAME_COLUMN));
        jsonObject.put(WIDGET_DESCRIPTION_COLUMN, resultSet.getString(WIDGET_DESCRIPTION_COLUMN));
        jsonObject.put(WIDGET_TOOLTIP_COLUMN, resultSet.getString(WIDGET_TOOLTIP_COLUMN));
        jsonObject.put(WIDGET_HELP_URL_COLUMN, resultSet.getString(WIDGET_HELP_URL_COLUMN));
        jsonObject.put(WIDGET_ICON_URL_COLUMN, resultSet.getString(WIDGET_ICON_URL_COLUMN));
        jsonObject.put(WIDGET_PREVIEW_URL_COLUMN, resultSet.getString(WIDGET_PREVIEW_URL_COLUMN));
        jsonObject.put(WIDGET_PREVIEW_THUMBNAIL_URL_COLUMN, resultSet.getString(WIDGET_PREVIEW_THUMBNAIL_URL_COLUMN));
        jsonObject.put(WIDGET_OWNER_COLUMN, resultSet.getString(WIDGET_OWNER_COLUMN));
        return jsonObject;
    }

	/**
	 * The ResultSet must include every column read here; getAllCategoryColumnsSql supplies them.
	 */
	private static JSONObject getCategoryJSONFromMatch(final ResultSet resultSet) throws SQLException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(CATEGORY_ID_COLUMN, resultSet.getString(CATEGORY_ID_COLUMN));
        // Under standard JDBC rules, getInt returns 0 for a SQL NULL, so a missing ORDERING
        // becomes 0 rather than null.
        jsonObject.put(CATEGORY_ORDERING_COLUMN, resultSet.getInt(CATEGORY_ORDERING_COLUMN));
        jsonObject.put(CATEGORY_NAME_COLUMN, resultSet.getString(CATEGORY_NAME_COLUMN));
        jsonObject.put(CATEGORY_DESCRIPTION_COLUMN, resultSet.getString(CATEGORY_DESCRIPTION_COLUMN));
        jsonObject.put(CATEGORY_TOOLTIP_COLUMN, resultSet.getString(CATEGORY_TOOLTIP_COLUMN));
        return jsonObject;
    }
	
	/**
	 * This mapper needs TYPE and NAME, which only getAllEndpointColumnsSql selects. It must
	 * therefore be paired with that column list, as getAllEndpoints does when the version check is
	 * true.
	 */
	private static JSONObject getEndpointJSONFromMatch(final ResultSet resultSet) throws SQLException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ENDPOINT_ID_COLUMN, resultSet.getString(ENDPOINT_ID_COLUMN));
        jsonObject.put(ENDPOINT_TYPE_COLUMN, resultSet.getString(ENDPOINT_TYPE_COLUMN));
        jsonObject.put(ENDPOINT_VERSION_COLUMN, resultSet.getString(ENDPOINT_VERSION_COLUMN));
        jsonObject.put(ENDPOINT_URL_COLUMN, resultSet.getString(ENDPOINT_URL_COLUMN));
        jsonObject.put(ENDPOINT_NAME_COLUMN, resultSet.getString(ENDPOINT_NAME_COLUMN));
        jsonObject.put(ENDPOINT_DESCRIPTION_COLUMN, resultSet.getString(ENDPOINT_DESCRIPTION_COLUMN));
        return jsonObject;
    }
	
	/*
	 * Reads only the endpoint columns common to all database versions; used when the
	 * spaces database is not 6.2, and for lookups by endpoint ID.
	 */
	private static JSONObject getCommonEndpointJSONFromMatch(final ResultSet resultSet) throws SQLException {
	    JSONObject jsonObject = new JSONObject();
	    // TYPE and NAME are not read here because the common column list does not select them.
	    // LAST_CHANGE is selected but left out of the JSON.
	    jsonObject.put(ENDPOINT_ID_COLUMN, resultSet.getString(ENDPOINT_ID_COLUMN));
	    jsonObject.put(ENDPOINT_VERSION_COLUMN, resultSet.getString(ENDPOINT_VERSION_COLUMN));
	    jsonObject.put(ENDPOINT_URL_COLUMN, resultSet.getString(ENDPOINT_URL_COLUMN));
	    jsonObject.put(ENDPOINT_DESCRIPTION_COLUMN, resultSet.getString(ENDPOINT_DESCRIPTION_COLUMN));
	    return jsonObject;
	}
	
	/**
	 * Builds the comma-separated widget column list, for example "ID, VERSION, TYPE, ...". The
	 * list ends with LAST_CHANGE and has no trailing separator. The two widget mappers read from
	 * it: one by fixed names, one copying all of it.
	 */
	private static String getAllWidgetColumnsSql() throws SQLException {
        String separator = ", ";
        StringBuilder builder = new StringBuilder();
        builder.append(WIDGET_ID_COLUMN).append(separator).append(WIDGET_VERSION_COLUMN).append(separator)
        		.append(WIDGET_TYPE_COLUMN).append(separator)
        		.append(WIDGET_ENDPOINT_COLUMN).append(separator)
        		.append(WIDGET_SERVICE_ENDPOINTS_COLUMN).append(separator)
        		.append(WIDGET_URL_COLUMN).append(separator)
        		.append(WIDGET_VIEW_URL_COLUMN).append(separator)
        		.append(WIDGET_EDIT_URL_COLUMN).append(separator)
        		.append(WIDGET_ATTACHABLE_COLUMN).append(separator)
        		.append(WIDGET_ATTACHMENT_URL_COLUMN).append(separator)
				.append(WIDGET_CATEGORY_COLUMN).append(separator)
        		.append(WIDGET_NAME_COLUMN).append(separator)
        		.append(WIDGET_DESCRIPTION_COLUMN).append(separator)
        		.append(WIDGET_TOOLTIP_COLUMN).append(separator)
        		.append(WIDGET_HELP_URL_COLUMN).append(separator)
        		.append(WIDGET_ICON_URL_COLUMN).append(separator)
        		.append(WIDGET_PREVIEW_URL_COLUMN).append(separator)
        		.append(WIDGET_PREVIEW_THUMBNAIL_URL_COLUMN).append(separator)
        		.append(WIDGET_OWNER_COLUMN).append(separator)
        		.append(WIDGET_EMAIL_COLUMN).append(separator)
        		.append(WIDGET_LAST_CHANGE_COLUMN);
		return builder.toString();
	}
	
	/**
	 * Joins the widget NLS column names in the same comma-separated form; WIDGET_ID_VERSION comes
	 * first.
	 */
	private static String getAllWidgetNlsColumnsSql() throws SQLException {
        String separator = ", ";
        StringBuilder builder = new StringBuilder();
        builder.append(WIDGET_NLS_ID_COLUMN).append(separator)
        		.append(WIDGET_NLS_LOCALE_COLUMN).append(separator)
        		.append(WIDGET_NLS_NAME_COLUMN).append(separator)
        		.append(WIDGET_NLS_DESCRIPTION_COLUMN).append(separator)
        		.append(WIDGET_NLS_TOOLTIP_COLUMN).append(separator)
        		.append(WIDGET_NLS_HELP_URL_COLUMN).append(separator)
        		.append(WIDGET_NLS_ICON_URL_COLUMN).append(separator)
        		.append(WIDGET_NLS_PREVIEW_URL_COLUMN).append(separator)
        		.append(WIDGET_NLS_PREVIEW_THUMBNAIL_URL_COLUMN).append(separator)
        		.append(WIDGET_NLS_OWNER_COLUMN).append(separator)
        		.append(WIDGET_NLS_EMAIL_COLUMN);
		return builder.toString();
	}
	
	/**
	 * Joins the category columns. ORDERING sits second and is the one read as an int by
	 * getCategoryJSONFromMatch.
	 */
	private static String getAllCategoryColumnsSql() throws SQLException {
        String separator = ", ";
        StringBuilder builder = new StringBuilder();
        builder.append(CATEGORY_ID_COLUMN).append(separator)
        		.append(CATEGORY_ORDERING_COLUMN).append(separator)
        		.append(CATEGORY_NAME_COLUMN).append(separator)
        		.append(CATEGORY_DESCRIPTION_COLUMN).append(separator)
        		.append(CATEGORY_TOOLTIP_COLUMN).append(separator)
        		.append(CATEGORY_LAST_CHANGE_COLUMN);
		return builder.toString();
	}
	
	/**
	 * Joins the category NLS columns, with CATEGORY_ID as the link column first.
	 */
	private static String getAllCategoryNlsColumnsSql() throws SQLException {
        String separator = ", ";
        StringBuilder builder = new StringBuilder();
        builder.append(CATEGORY_NLS_ID_COLUMN).append(separator)
        		.append(CATEGORY_NLS_LOCALE_COLUMN).append(separator)
        		.append(CATEGORY_NLS_NAME_COLUMN).append(separator)
        		.append(CATEGORY_NLS_DESCRIPTION_COLUMN).append(separator)
        		.append(CATEGORY_NLS_TOOLTIP_COLUMN);
		return builder.toString();
	}
	
	/**
	 * Joins the full endpoint column list, including TYPE and NAME. Only getEndpointJSONFromMatch
	 * relies on those two.
	 */
	private static String getAllEndpointColumnsSql() throws SQLException {
        String separator = ", ";
        StringBuilder builder = new StringBuilder();
        builder.append(ENDPOINT_ID_COLUMN).append(separator)
        		.append(ENDPOINT_TYPE_COLUMN).append(separator)
        		.append(ENDPOINT_VERSION_COLUMN).append(separator)
        		.append(ENDPOINT_URL_COLUMN).append(separator)
        		.append(ENDPOINT_NAME_COLUMN).append(separator)
        		.append(ENDPOINT_DESCRIPTION_COLUMN).append(separator)
        		.append(ENDPOINT_LAST_CHANGE_COLUMN);
		return builder.toString();
	}
	
	/**
	 * Joins the reduced endpoint column list, with no TYPE or NAME. It is used by getEndpoints
	 * always and by getAllEndpoints when the version check is false.
	 */
	private static String getCommonEndpointColumnsSql() throws SQLException {
        String separator = ", ";
        StringBuilder builder = new StringBuilder();
        builder.append(ENDPOINT_ID_COLUMN).append(separator)
        		.append(ENDPOINT_VERSION_COLUMN).append(separator)
        		.append(ENDPOINT_URL_COLUMN).append(separator)
        		.append(ENDPOINT_DESCRIPTION_COLUMN).append(separator)
        		.append(ENDPOINT_LAST_CHANGE_COLUMN);
		return builder.toString();
	}
	
	/**
	 * Joins the endpoint NLS columns, with ENDPOINT_ID_VERSION as the link column first.
	 */
	private static String getAllEndpointNlsColumnsSql() throws SQLException {
        String separator = ", ";
        StringBuilder builder = new StringBuilder();
        builder.append(ENDPOINT_NLS_ID_COLUMN).append(separator)
        		.append(ENDPOINT_NLS_LOCALE_COLUMN).append(separator)
        		.append(ENDPOINT_NLS_NAME_COLUMN).append(separator)
        		.append(ENDPOINT_NLS_DESCRIPTION_COLUMN);
		return builder.toString();
	}
	
	/**
	 * Selects the WCCM key and its LAST_CHANGE; getAllWccmEndpointID reads only the key.
	 */
	private static String getAllWccmEndpointColumnsSql() throws SQLException {
        String separator = ", ";
        StringBuilder builder = new StringBuilder();
        builder.append(WCCM_ENDPOINT_KEY_COLUMN).append(separator)
        		.append(WCCM_ENDPOINT_LAST_CHANGE_COLUMN);
		return builder.toString();
	}
	
	/**
	 * Joins the two parts of a key with KEY_CONCAT.
	 * @param id the first part of the key
	 * @param version the second part of the key
	 * @return the combined key
	 */
	public static String createKey(final String id, final String version){
		// The result is id + "::" + version, for example createKey("ep1", "2") gives "ep1::2".
		// StringBuilder.append writes a null argument as "null", so createKey(null, "2") gives
		// "null::2".
		StringBuilder builder = new StringBuilder();
		builder.append(id);
		builder.append(KEY_CONCAT);
		builder.append(version);
		return builder.toString();
		
	}
	
	/**
	 * Returns the text before the first "::": "ep1::2" gives "ep1", and "a::b::c" gives "a". A key
	 * without the separator is returned whole. A null key throws NullPointerException at indexOf.
	 */
	public static String getFirstKey(final String key){
		String value = null;
		int index = key.indexOf(KEY_CONCAT);
		if (index == -1) {
			value = key;
		} else {
			value =  key.substring(0, index);
		}
		return value;
		
	}
	
	/**
	 * Returns everything after the first "::": "ep1::2" gives "2", and "a::b::c" gives "b::c". A
	 * key without the separator yields null, so callers must handle null; a null key throws
	 * NullPointerException.
	 */
	public static String getSecondKey(final String key){
		String value = null;
		int index = key.indexOf(KEY_CONCAT);
		if (index != -1) {
			// The start offset skips the two separator characters. For "ep1::2", index is 3, so
			// substring starts at 5.
			value =  key.substring(index+KEY_CONCAT.length());
		}
		return value;
	}
}
