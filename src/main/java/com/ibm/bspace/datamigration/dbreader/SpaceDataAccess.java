package com.ibm.bspace.datamigration.dbreader;

import com.ibm.bspace.datamigration.util.ConnectionUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.websphere.security.WSSecurityException;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access class for spaces and templates.
 * It supports (1) retrieving all spaces, optionally filtered by user or selection (spaces or templates); (2) retrieving a space by ID;
 * (3) retrieving the widgets that are in a space (i.e. that are used on the pages within the space).
 * 
 */
public class SpaceDataAccess {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";
    /**
     * ALL applies no TEMPLATE filter, SPACES selects TEMPLATE = 'N', and TEMPLATES selects
     * TEMPLATE = 'Y'.
     */
    public enum DBSelectionScope {ALL, SPACES, TEMPLATES};
    /** The name of this class */
    private static final String CLASSNAME = SpaceDataAccess.class.getName();
    /** Logger object used for logging */
    private static final Logger logger = Logger.getLogger(CLASSNAME);

    /**
     * When locale is null, widget names stay in the WIDGET.NAME value and no translation is
     * applied.
     */
    private String locale = null;

    public SpaceDataAccess() {
        super();
        this.locale = null;
    }
    
    public SpaceDataAccess(String locale) {
        super();
        this.locale = locale;
    }

    /**
     * Obtain a JSON array of all spaces and templates, 
     * including those owned by "system" (the OOB spaces and templates).
     * 
     * @return JSONArray of all spaces.  Each JSON object holds the columns of one row of the SPACES table.
     *   
     * @throws SQLException
     * @throws IOException if the input stream can't be read
     * @throws Exception
     */
    public JSONArray getSpaces() throws SQLException, IOException, Exception {
        return getSpaces(DBSelectionScope.ALL);
    }

    /**
     * Obtain a JSON array of either all spaces or all templates, 
     * including those owned by "system" (the OOB spaces and templates).
     * 
     * @param selection enum value that specifies whether spaces or templates are to be returned
     * @return JSONArray of the selected spaces (or templates).  Each JSON object holds the columns of one row of the SPACES table.
     *   
     * @throws SQLException
     * @throws IOException if the input stream can't be read
     * @throws Exception
     */
    public JSONArray getSpaces(DBSelectionScope selection) throws SQLException, IOException, Exception {
        final String METHODNAME = "getSpaces()";

        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "selection = "+selection.toString());
                        
        JSONArray resultJSON = new JSONArray();
        Connection conn = ConnectionUtil.getConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        try {
            pStmt = getSqlForSpaces(selection, conn);
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "query: "+pStmt.toString());            
            rs = pStmt.executeQuery();
            ResultSetMetaData rsmd = rs.getMetaData(); 
            int numColumns = rsmd.getColumnCount();

            while (rs.next()) {
                JSONObject oneRow = new JSONObject();
                String columnName;
                String blobValue = null;
                Blob theBlob;
                // start with 1, since JDBC indexing is one-based
                for (int i=1; i < numColumns+1; i++) {
                    columnName = rsmd.getColumnName(i);
                    // The ID value is stored under the upper-case key "ID" whatever case the
                    // driver reports. This lets getSpace read it as "ID".
                    if (columnName.equalsIgnoreCase("ID")) {
                        oneRow.put("ID", rs.getString(columnName));
                    } else if (columnName.equalsIgnoreCase("EXTENSION")) {
                        // A null EXTENSION blob leaves the key absent rather than set to null.
                        theBlob = rs.getBlob("EXTENSION");
                        if (theBlob != null) {
                            InputStream blobStream = theBlob.getBinaryStream();
                            try {
                                blobValue = streamToString(blobStream);
                            } finally {
                                blobStream.close();
                            }
                            oneRow.put("EXTENSION", blobValue);
                        }                
                    } else {
                        // Every other column is stored as a string under the name exactly as the
                        // driver reports it, for example "OWNER".
                        oneRow.put(columnName, rs.getString(columnName));
                    }
                }
                resultJSON.add(oneRow);
            }
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, " JSON result being returned to Handler = "+resultJSON);
            
        } catch (SQLException sqle) {
            LoggingUtil.reportException(sqle, CLASSNAME, METHODNAME, 265);
            LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, sqle, null);
            throw sqle;
        } 
        catch (Exception e) {
            LoggingUtil.reportException(e, CLASSNAME, METHODNAME, 270);
            LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, e, null);
            throw e;
        } finally {
            // The statement and result set are closed before the connection, on both the success
            // and the failure paths.
            ConnectionUtil.close(pStmt, rs);
            ConnectionUtil.close(conn);
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
        }
        return resultJSON;
    }


	/**
	 * Get the list of Out Of the Box Spaces Ids
	 * 
	 * @return List of id
	 * 
	 * @throws SQLException
	 * @throws IOException
	 * @throws Exception if something goes wrong
	 */
	public static List<String> getAllOOBSpacesId() throws SQLException, IOException, Exception {
		// Each call opens its own connection and closes it in finally. The list is returned from
		// inside try, after which finally still closes the resources.
		final String METHODNAME = "getAllOOBSpacesId()";

		LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");

		List<String> idsList = new ArrayList<String>();
		Connection conn = ConnectionUtil.getConnection();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = getSqlForOOBSpacesId(conn);
			LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "query: "+pStmt.toString());            
			rs = pStmt.executeQuery();

			while (rs.next()) {
				// Rows are returned in whatever order the database yields, since the query has no
				// ORDER BY.
				idsList.add(rs.getString("ID"));
			}

			return idsList;

		} catch (SQLException sqle) {
			LoggingUtil.reportException(sqle, CLASSNAME, METHODNAME, 265);
			LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, sqle, null);
			throw sqle;
		} 
		catch (Exception e) {
			LoggingUtil.reportException(e, CLASSNAME, METHODNAME, 270);
			LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, e, null);
			throw e;
		} finally {
			ConnectionUtil.close(pStmt, rs);
			ConnectionUtil.close(conn);
			LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
		}
	}

    /**
     * Obtain a JSON array of the spaces or templates owned by a specific selectedUserId.
     * 
     * @param selection enum indicating whether to select spaces or templates
     * @param selectedUserId we want the spaces or templates for this specific userId
     * @return JSONArray of the matching spaces.  Each JSON object holds the columns of one row of the SPACES table.
     *   
     * @throws SQLException
     * @throws IOException if the input stream can't be read
     * @throws Exception
     */
    public JSONArray getSpaces(DBSelectionScope selection, String selectedUserId) throws SQLException, IOException, Exception {
        final String METHODNAME = "getSpaces()";

        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "selection = "+selection.toString());
                        
        JSONArray resultJSON = new JSONArray();
        Connection conn = ConnectionUtil.getConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        try {
            pStmt = getSqlForSpaces(selection, selectedUserId, conn);
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "query: "+pStmt.toString());            
            rs = pStmt.executeQuery();
            ResultSetMetaData rsmd = rs.getMetaData(); 
            int numColumns = rsmd.getColumnCount();

            while (rs.next()) {
                JSONObject oneRow = new JSONObject();
                String columnName;
                String blobValue = null;
                Blob theBlob;
                // start with 1, since JDBC indexing is one-based
                for (int i=1; i < numColumns+1; i++) {
                    columnName = rsmd.getColumnName(i);
                    if (columnName.equalsIgnoreCase("ID")) {
                        oneRow.put("ID", rs.getString(columnName));
                    } else if (columnName.equalsIgnoreCase("EXTENSION")) {
                        // As in getSpaces(selection), ID is normalized to the key "ID" and a null
                        // EXTENSION is omitted.
                        theBlob = rs.getBlob("EXTENSION");
                        if (theBlob != null) {
                            InputStream blobStream = theBlob.getBinaryStream();
                            try {
                                blobValue = streamToString(blobStream);
                            } finally {
                                blobStream.close();
                            }
                            oneRow.put("EXTENSION", blobValue);
                        }                
                    } else {
                        oneRow.put(columnName, rs.getString(columnName));
                    }
                }
                resultJSON.add(oneRow);
            }
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, " JSON result being returned to Handler = "+resultJSON);
            
        } catch (SQLException sqle) {
            LoggingUtil.reportException(sqle, CLASSNAME, METHODNAME, 265);
            LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, sqle, null);
            throw sqle;
        } 
        catch (Exception e) {
            LoggingUtil.reportException(e, CLASSNAME, METHODNAME, 270);
            LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, e, null);
            throw e;
        } finally {
            ConnectionUtil.close(pStmt, rs);
            ConnectionUtil.close(conn);
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
        }
        return resultJSON;
    }

    /**
     * Get a JSONArray of all spaces that are NOT owned by system (i.e., customer spaces) 
     * @return
     * @throws SQLException
     * @throws IOException
     * @throws Exception
     */
    public JSONArray getCustomerSpaces() throws SQLException, IOException, Exception {
        // This loads all non-template rows and then filters them in memory.
        JSONArray spacesJSON = getSpaces(DBSelectionScope.SPACES);
        JSONArray customerSpaces = new JSONArray();
        JSONObject oneSpace;
        String oneOwner;
        for (int i=0; i<spacesJSON.size(); i++) {
            oneSpace = (JSONObject) spacesJSON.get(i);
            oneOwner = (String) oneSpace.get("OWNER");
            // An owner is excluded when the system marker occurs anywhere in the string, not only
            // at the start. A null OWNER would fail this call.
            if (oneOwner.indexOf("{com.ibm.bspace}system") == -1) {
                customerSpaces.add(oneSpace);
            }
        }
        return customerSpaces;
    }

    
    /**
     * This is not filtered by the system marker; only the owner match decides.
     */
    public JSONArray getCustomerSpacesByUser(String selectedUserId) throws SQLException, IOException, Exception {
        return getSpaces(DBSelectionScope.SPACES, selectedUserId);
    }
    
    /**
     * Get a JSONArray of all templates that are NOT owned by system (i.e., customer templates) 
     * @return
     * @throws SQLException
     * @throws IOException
     * @throws Exception
     */
    public JSONArray getCustomerTemplates() throws SQLException, IOException, Exception {
        // This loads all template rows and then filters them in memory.
        JSONArray templatesJSON = getSpaces(DBSelectionScope.TEMPLATES);
        JSONArray customerTemplates = new JSONArray();
        JSONObject oneTemplate;
        String oneOwner;
        for (int i=0; i<templatesJSON.size(); i++) {
            oneTemplate = (JSONObject) templatesJSON.get(i);
            oneOwner = (String) oneTemplate.get("OWNER");
            // As for spaces, the system marker may occur anywhere in OWNER for the template to be
            // excluded.
            if (oneOwner.indexOf("{com.ibm.bspace}system") == -1) {
                customerTemplates.add(oneTemplate);
            }
        }
        return customerTemplates;
    }

    
    /**
     * The same rule applies: the owner match alone decides, with no system-owner filter.
     */
    public JSONArray getCustomerTemplatesByUser(String selectedUserId) throws SQLException, IOException, Exception {
        return getSpaces(DBSelectionScope.TEMPLATES, selectedUserId);
    }
        
    /**
     * Get the SQL required to obtain the spaces or templates (depending on the selection parameter)
     * contained in the SPACES table.
     * 
     * @param selection enum value that specifies whether spaces or templates are to be returned
     * @param conn
     * @return PreparedStatement for the SQL to retrieve either spaces or templates.
     * @throws SQLException
     * @throws RemoteException
     * @throws WSSecurityException
     */
    private static PreparedStatement getSqlForSpaces(DBSelectionScope selection, Connection conn) 
    throws SQLException, RemoteException, WSSecurityException {
        final String METHODNAME = "getSqlForSpaces()";

        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");
                        
        PreparedStatement pStmtSpaces = null;
        
        String query = "SELECT * from SPACES";
        // For ALL the query has no parameter marker, so nothing is bound. For SPACES the TEMPLATE
        // value is "N", and for TEMPLATES it is "Y".
        if (DBSelectionScope.ALL != selection) {
            query += " WHERE TEMPLATE = ?"; 
        }
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "New query: "+query);
        pStmtSpaces = conn.prepareStatement(query);
        
        String selectionsParam = "";
        if (DBSelectionScope.TEMPLATES == selection) {
            selectionsParam = "Y";
        } else if (DBSelectionScope.SPACES == selection) {
            selectionsParam = "N";
        }
        
        // No TEMPLATE filter is bound when ALL is selected.
        if (DBSelectionScope.ALL != selection) {
            pStmtSpaces.setString(1, selectionsParam);
        }
        
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
        
        return pStmtSpaces;
    }

    /**
     * Get the SQL required to obtain the spaces or templates owned by a specific user
     * (depending on the selection parameter),
     * contained in the SPACES table.
     * 
     * @param selection enum value that specifies whether spaces or templates are to be returned
     * @param conn
     * @param selectedUserId the owner of the spaces or templates to be returned
     * @return PreparedStatement for the SQL to retrieve all spaces (or templates) for a specific user.
     * @throws SQLException
     * @throws RemoteException
     * @throws WSSecurityException
     */
    private static PreparedStatement getSqlForSpaces(DBSelectionScope selection, String selectedUserId, Connection conn) 
    throws SQLException, RemoteException, WSSecurityException {
        final String METHODNAME = "getSqlForSpaces()";

        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");
                        
        PreparedStatement pStmtSpaces = null;
        
        String query = "SELECT * from SPACES";
        // The query always carries two markers: TEMPLATE is first and OWNER is second.
        query += " WHERE TEMPLATE = ? AND OWNER = ?"; 
        
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "New query: "+query);
        
        pStmtSpaces = conn.prepareStatement(query);
        
        String selectionsParam = "";
        if (DBSelectionScope.TEMPLATES == selection) {
            selectionsParam = "Y";
        } else if (DBSelectionScope.SPACES == selection) {
            selectionsParam = "N";
        }
        
        // The TEMPLATE parameter is not bound when ALL is selected.
        if (DBSelectionScope.ALL != selection) {
            pStmtSpaces.setString(1, selectionsParam);
        }
        // The owner is always bound at index 2, regardless of the selection.
        pStmtSpaces.setString(2, selectedUserId);
        
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
        
        return pStmtSpaces;
    }

    /**
     * Get the SQL required to obtain the Out Of the Box Spaces Ids
     * contained in the SPACES table.
     * 
     * @param conn
     * @return PreparedStatement for the SQL to retrieve all Out Of the Box Spaces Ids 
     * @throws SQLException
     * @throws RemoteException
     * @throws WSSecurityException
     */
    private static PreparedStatement getSqlForOOBSpacesId(Connection conn) 
    throws SQLException, RemoteException, WSSecurityException {
        final String METHODNAME = "getSqlForOOBSpacesId()";

        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");

        PreparedStatement pStmtSpaces = null;

        String query = "SELECT ID from SPACES";
        // The LIKE pattern matches owners that start with the system prefix. It differs from
        // getCustomerSpaces, which matches the prefix anywhere in OWNER.
        query += " WHERE OWNER LIKE '{com.ibm.bspace}system%' ";

        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "New query: "+query);

        pStmtSpaces = conn.prepareStatement(query);

        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");

        return pStmtSpaces;
    }


    /**
     * Obtain the space (or, if no space matches, the template) with the given ID.
     * 
     * @param spaceId the ID of the space being accessed.  Must correspond to a space in the SPACES table (which can include templates).
     * @return JSONObject representing the space specified by the spaceId, or null if there is no match.
     *   
     * @throws SQLException
     * @throws IOException if the input stream can't be read
     * @throws Exception
     */
    public JSONObject getSpace(String spaceId) throws SQLException, IOException, Exception {
        // The method name used in logs embeds the spaceId, while entry and exit are logged under
        // the plain name.
        final String METHODNAME = "getSpace(): spaceId = "+spaceId;

        LoggingUtil.logFiner(logger, CLASSNAME, "getSpace()", "Entry");
        
        JSONObject resultJSON = null;
        
        // First check spaces (NOT templates) for the matching ID
        JSONArray spaces = getSpaces(DBSelectionScope.SPACES);
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Accessible spaces = "+spaces);
        if (spaces != null) {
            Iterator iter = spaces.iterator();
            JSONObject oneSpaceJSON = null;
            // The loop stops at the first match, so a later row with the same ID is never
            // returned.
            while (iter.hasNext() && (resultJSON == null)) {
                oneSpaceJSON = (JSONObject)iter.next();
                // IDs are compared case-insensitively, unlike the exact-match SQL in spaceExists.
                if (((String)oneSpaceJSON.get("ID")).equalsIgnoreCase(spaceId)) {
                    resultJSON = oneSpaceJSON;
                }
            }
        }        
        // If no match found yet, check templates for the matching ID
        if (resultJSON == null) {
            JSONArray templates = getSpaces(DBSelectionScope.TEMPLATES);
            LoggingUtil.logFiner(logger, CLASSNAME, "getSpace()", "Accessible templates = "+templates);
            if (templates != null) {
                Iterator iter = templates.iterator();
                JSONObject oneSpaceJSON = null;
                while (iter.hasNext() && (resultJSON == null)) {
                    oneSpaceJSON = (JSONObject)iter.next();
                    if (((String)oneSpaceJSON.get("ID")).equalsIgnoreCase(spaceId)) {
                        resultJSON = oneSpaceJSON;
                    }
                }
            }
        }        
        
        // Logging only
        if (resultJSON != null) {
            LoggingUtil.logFiner(logger, CLASSNAME, "getSpace()", "Returning match: "+resultJSON);
        } else {
            LoggingUtil.logFiner(logger, CLASSNAME, "getSpace()", "No match found, returning null");
        }
        LoggingUtil.logFiner(logger, CLASSNAME, "getSpace()", "Exit");
                
        return resultJSON;
    }
    

    /**
     * Obtain the SQL required to retrieve the WIDGETS column from the PAGE table for the pages whose ID's are specified by pageIds.
     * 
     * @param pageIds a list of zero or more ID's.  If zero, no statement is created and null is returned
     * @param conn the connection for which the PreparedStatement is created
     * @return PreparedStatement containing the SQL query
     * @throws SQLException
     * @throws RemoteException
     * @throws WSSecurityException
     */
    private static PreparedStatement getSqlForWidgetsInPages(List<String> pageIds, Connection conn) 
    throws SQLException, RemoteException, WSSecurityException {
        final String METHODNAME = "getSqlForWidgetsInPages()";
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");
                        
        PreparedStatement pStmt = null;
        
        int numPageIds = pageIds.size();
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, ""+numPageIds+" page(s) in: "+pageIds.toString());            
        
        // if there is a non-null stmt, use it, else create a new stmt
        String stmtString = null;
        // stmtString is null here on every call, so the else branch always runs.
        if (stmtString != null) {
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Existing query: "+stmtString);
        } else {        
            StringBuilder sbQuery;
            if (numPageIds != 0) {
                sbQuery = new StringBuilder();
                sbQuery.append("SELECT WIDGETS FROM PAGE");
                sbQuery.append(" WHERE ID IN (");
                // As in getSqlForWidgets, n IDs give n markers. For example, 2 IDs give "WHERE ID
                // IN ( ?, ? )".
                for (int i=1; i<numPageIds; i++) {
                    sbQuery.append(" ?,");
                }
                sbQuery.append(" ?");
                sbQuery.append( " )");
                stmtString = sbQuery.toString();
            }
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "New query: "+stmtString);
        }           
    
        // An empty pageIds list leaves pStmt null, and null is returned.
        if (numPageIds != 0) {
            pStmt = conn.prepareStatement(stmtString);
            int i=1;
            for (String onePageId : pageIds) {
                pStmt.setString(i++, onePageId);
            }
            if (logger.isLoggable(Level.FINER)) {
                StringBuilder logMsg = new StringBuilder();
                logMsg.append("Parameter markers = ");
                boolean isFirstId = true;
                for (String onePageId : pageIds) {
                    if (!isFirstId) {
                        logMsg.append(", ");
                    }
                    logMsg.append(onePageId);
                    isFirstId = false;
                }        
                LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, logMsg.toString());
            }
        }
                
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");

        return pStmt;
    }
    
    /**
     * Returns true for BSpace 6.2, false for BSpace 6.1.2 (which has no Fabric Administration template)
     * @return boolean
     */
    public static boolean is62Version() throws SQLException {
        final String METHODNAME = "is62Version()";
        
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");

        Connection conn = ConnectionUtil.getConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        String query = "SELECT ID FROM SPACES WHERE NAME = ? AND TEMPLATE = ?";
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Query: "+query);
        try {
            pStmt = conn.prepareStatement(query);
            pStmt.setString(1, "Fabric Administration");
            pStmt.setString(2, "Y");
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Parameter markers = Fabric Administration, Y");            
            rs = pStmt.executeQuery();
            // Any row for a template named "Fabric Administration" counts; how many rows match is
            // ignored.
            if (rs.next()) {
                // found Fabric Administration template => BSpace 6.2
                return true;
            } else {
                // didn't find Fabric Administration Template => BSpace 6.1.2
                return false;
            } 

        } catch (SQLException sqle) {
            LoggingUtil.reportException(sqle, CLASSNAME, METHODNAME, 1463);
            LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, sqle, null);
            throw sqle;
        } finally {
            ConnectionUtil.close(pStmt, rs);
            ConnectionUtil.close(conn);
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
        }
        
    }

    /**
     * Obtain an indication of whether the given space exists in the current BSpace database.
     * 
     * @param spaceId
     * @return boolean that's true if the space exists, and false if it doesn't.
     * @throws SQLException
     */
    public boolean spaceExists(String spaceId) throws SQLException {
        final String spaceExistsMethodName = "spaceExists(space="+spaceId+")";
        
        LoggingUtil.logFiner(logger, CLASSNAME, spaceExistsMethodName, "Entry");

        Connection conn = ConnectionUtil.getConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        String query = "SELECT ID FROM SPACES WHERE ID = ?";
        LoggingUtil.logFiner(logger, CLASSNAME, spaceExistsMethodName, "Query: "+query);
        try {
            pStmt = conn.prepareStatement(query);
            pStmt.setString(1, spaceId);
            LoggingUtil.logFiner(logger, CLASSNAME, spaceExistsMethodName, "Parameter markers = "+spaceId);            
            rs = pStmt.executeQuery();
            // The ID match here is whatever the database compares for equality, with spaces and
            // templates alike.
            if (rs.next()) {
                return true;
            } else {
                return false;
            } 

        } catch (SQLException sqle) {
            LoggingUtil.reportException(sqle, CLASSNAME, spaceExistsMethodName, 1463);
            LoggingUtil.logSevere(logger, CLASSNAME, spaceExistsMethodName, sqle, null);
            throw sqle;
        } finally {
            ConnectionUtil.close(pStmt, rs);
            ConnectionUtil.close(conn);
            LoggingUtil.logFiner(logger, CLASSNAME, spaceExistsMethodName, "Exit");
        }
        
    }

    /**
     * Obtain an indication of whether the given template exists in the current BSpace database.
     * 
     * @param spaceId
     * @return boolean that's true if the template exists, and false if it doesn't.
     * @throws SQLException
     */
    public boolean templateExists(String spaceId) throws SQLException {
        final String templateExistsMethodName = "templateExists(space="+spaceId+")";
        
        LoggingUtil.logFiner(logger, CLASSNAME, templateExistsMethodName, "Entry");

        Connection conn = ConnectionUtil.getConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        // Only rows flagged as templates match, so a space ID returns false.
        String query = "SELECT ID FROM SPACES WHERE ID = ? AND TEMPLATE = 'Y'";
        LoggingUtil.logFiner(logger, CLASSNAME, templateExistsMethodName, "Query: "+query);
        try {
            pStmt = conn.prepareStatement(query);
            pStmt.setString(1, spaceId);
            LoggingUtil.logFiner(logger, CLASSNAME, templateExistsMethodName, "Parameter markers = "+spaceId);            
            rs = pStmt.executeQuery();
            if (rs.next()) {
                return true;
            } else {
                return false;
            } 

        } catch (SQLException sqle) {
            LoggingUtil.reportException(sqle, CLASSNAME, templateExistsMethodName, 1503);
            LoggingUtil.logSevere(logger, CLASSNAME, templateExistsMethodName, sqle, null);
            throw sqle;
        } finally {
            ConnectionUtil.close(pStmt, rs);
            ConnectionUtil.close(conn);
            LoggingUtil.logFiner(logger, CLASSNAME, templateExistsMethodName, "Exit");
        }
        
    }

    /**
     * Obtain a JSONArray of all customer users for the 6.2 environment, i.e. the distinct
     * owners of spaces whose OWNER does not start with the system owner prefix.
     * Note: a user *can* be an owner for both a template and a space.
     * 
     * @return JSONArray of the owner strings.
     *   
     * @throws SQLException
     */
    public JSONArray getAllCustomerUsersFor62() throws SQLException {
        final String getMethodName = "getAllCustomerUsersFor62()";
        LoggingUtil.logFiner(logger, CLASSNAME, getMethodName, "Entry");
                        
        Connection conn = ConnectionUtil.getConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        try {
            JSONArray customerUsers = new JSONArray();
            // Owners starting with the system prefix, the bare prefix included, are excluded, as
            // in the OOB spaces query.
            String query = "SELECT DISTINCT OWNER FROM SPACES WHERE OWNER NOT LIKE '{com.ibm.bspace}system%'";

            LoggingUtil.logFiner(logger, CLASSNAME, getMethodName, "Query: "+query);
            pStmt = conn.prepareStatement(query);
            rs = pStmt.executeQuery();

            while (rs.next()) {
                // DISTINCT means each owner appears once, even if the owner has many spaces.
                customerUsers.add(rs.getString(1));
            }
            
            return customerUsers;
            
        } catch (SQLException sqle) {
            LoggingUtil.reportException(sqle, CLASSNAME, getMethodName, 2656);
            LoggingUtil.logSevere(logger, CLASSNAME, getMethodName, sqle, null);
            throw sqle;
        } finally {
            ConnectionUtil.close(pStmt, rs);
            ConnectionUtil.close(conn);
            LoggingUtil.logFiner(logger, CLASSNAME, getMethodName, "Exit");
        }
        
    }
    
    /**
     * Obtain a JSONArray of all customer users for the 6.1.2 environment.
     * Note: a user can be an owner for both a template and a space.
     * 
     * @return JSONArray representing the users that own one or more spaces.
     *   
     * @throws SQLException
     */
    public JSONArray getAllCustomerUsersFor612() throws SQLException {
        final String getMethodName = "getAllCustomerUsersFor612()";
        LoggingUtil.logFiner(logger, CLASSNAME, getMethodName, "Entry");
                        
        Connection conn = ConnectionUtil.getConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        try {
            JSONArray customerUsers = new JSONArray();
            // Note: a user *can* be the owner for both a template and a space.
            String query = "SELECT DISTINCT OWNER FROM SPACES WHERE TEMPLATE = 'N'";

            LoggingUtil.logFiner(logger, CLASSNAME, getMethodName, "Query: "+query);
            pStmt = conn.prepareStatement(query);                            
            rs = pStmt.executeQuery();

            while (rs.next()) {
                customerUsers.add(rs.getString(1));
            }
            
            return customerUsers;
            
        } catch (SQLException sqle) {
            LoggingUtil.reportException(sqle, CLASSNAME, getMethodName, 2656);
            LoggingUtil.logSevere(logger, CLASSNAME, getMethodName, sqle, null);
            throw sqle;
        } finally {
            ConnectionUtil.close(pStmt, rs);
            ConnectionUtil.close(conn);
            LoggingUtil.logFiner(logger, CLASSNAME, getMethodName, "Exit");
        }
        
    }
    
    /**
     * Obtain the EDITORS column (requestType == 1) or
     * the USERS column (requestType != 1) of the space defined by spaceId.
     * 
     * @return String with the column value, or an empty string if the space is not found.
     *   
     * @throws SQLException
     */
    public static String getSpaceUsers(String spaceId, int requestType) throws SQLException {
        final String METHODNAME = "getSpaceUsers()";
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");
                        
        Connection conn = ConnectionUtil.getConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        try {
            String theUsers = "";
            String query = "";
            // Only the value 1 selects EDITORS; every other value, including 0 and negatives,
            // selects USERS.
            if (requestType == 1) {
                query = "SELECT EDITORS FROM SPACES WHERE ID = ?";
            } else {
                query = "SELECT USERS FROM SPACES WHERE ID = ?";
            } 

            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Query: "+query);
            pStmt = conn.prepareStatement(query);
            pStmt.setString(1, spaceId);
            rs = pStmt.executeQuery();

            // If several rows match, the last one wins. No row leaves the empty string, and a SQL
            // NULL column returns null.
            while (rs.next()) {
                theUsers = rs.getString(1);
            }
            
            return theUsers;
            
        } catch (SQLException sqle) {
            LoggingUtil.reportException(sqle, CLASSNAME, METHODNAME, 2656);
            LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, sqle, null);
            throw sqle;
        } finally {
            ConnectionUtil.close(pStmt, rs);
            ConnectionUtil.close(conn);
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
        }
        
    }
    
    /**
     * Obtain a list of the pages found in the given space, each with the widgets that are used on it.
     * The first query identifies all the pages in this space, then from the WIDGETS column of 
     * each of these pages, we grab the widget ID's.  A second query uses the ID's 
     * to query the WIDGET table, where we get the widget names.
     * 
     * @param spaceId the ID of a space in the SPACES table.
     * @return JSONArray of the pages in this space.  Each JSON object includes the keys ID, NAME and WIDGETS,
     *   where WIDGETS is an array of objects with the keys ID (the widget ID) and NAME (the widget name)
     * @throws Exception if a general exception is caught
     * @throws SQLException if an SQL exception is caught 
     * @throws RemoteException 
     * @throws WSSecurityException 
     */
    public JSONArray getWidgetsInSpace(String spaceId) throws WSSecurityException, RemoteException, SQLException, Exception {
        final String METHODNAME = "getWidgetsInSpaceForUser()";
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "spaceId = "+spaceId);            

        // All data is returned as a JSON array (with a representative JSON object for each page)...
        JSONArray resultArray = new JSONArray();
                
        // The 1st query (to get the PAGEs in the given space.  The 1st query must also return the PAGE.WIDGETS
        // column, which is a JSONArray array-of-arrays of widget ID's.
        Connection conn = ConnectionUtil.getConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        try {    
            // The statement joins PAGE with SPACES without a join condition, so each page row
            // repeats once per SPACES row; the DISTINCT in the query collapses those repeats back
            // to one row per page.
            pStmt = getSqlForWidgetsInSpace(spaceId, conn);
            rs = pStmt.executeQuery();
            // loop for each page
            while (rs.next()) {            
                JSONObject onePageJSON = new JSONObject();
                onePageJSON.put("ID", rs.getString("PAGE_ID"));
                onePageJSON.put("NAME", rs.getString("PAGE_NAME"));
                // From the PAGE.WIDGETS column, grab all widget IDs
                List<String> widgetIds = new ArrayList<String>(); 
                String widgetIdsColumn = rs.getString("WIDGETS");
                LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "widgetIds = "+widgetIdsColumn);
                if ((widgetIdsColumn != null) && (widgetIdsColumn.length() != 0)) {
                    // The WIDGETS column is parsed as an array of arrays of objects. For example,
                    // [[{"ID":"a"},{"ID":"b"}],[{"ID":"c"}]] yields widget IDs a, b, c in that
                    // order. Null inner arrays and null objects are skipped.
                    JSONArray widgetIdsArray = JSONArray.parse(widgetIdsColumn);
                    JSONArray perRowArray = null;
                    JSONObject oneWidgetJSON = null;
                    for (int i=0; i < widgetIdsArray.size(); i++) {
                        perRowArray = (JSONArray)widgetIdsArray.get(i);
                        if (perRowArray != null) {
                            for (int j=0; j < perRowArray.size(); j++) {
                                oneWidgetJSON = (JSONObject)perRowArray.get(j);
                                if (oneWidgetJSON != null) {
                                    widgetIds.add((String)oneWidgetJSON.get("ID"));
                                }
                            }
                        }
                    }                       
                } else {
                    LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "widgetIds was null or of zero length");
                }

                // query 2:  make another trip to the database to get the widget names
                Hashtable<String, String> idNames = getWidgetIdNameCollection(widgetIds);

                // Now add an array with key WIDGETS containing a JSON object with ID and NAME keys per widget
                JSONArray widgetJSONArray = new JSONArray();
                // Output order and duplicates follow widgetIds exactly, so a widget used twice on
                // a page appears twice.
                for (String widgetId : widgetIds) {
                    // Now put the widget IDs (and corresponding names) into the JSON array
                    JSONObject widgetNameJSON = new JSONObject();
                    // Widget ID
                    widgetNameJSON.put("ID", widgetId);
                    // Widget name
                    widgetNameJSON.put("NAME", idNames.get(widgetId));
                    widgetJSONArray.add(widgetNameJSON);
                }
                onePageJSON.put("WIDGETS", widgetJSONArray);    
                
                resultArray.add(onePageJSON);
            }        

        } catch (SQLException sqle) {
            LoggingUtil.reportException(sqle, CLASSNAME, METHODNAME, 2778);
            LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, sqle, null);
            throw sqle;
        } 
        catch (Exception e) {
            LoggingUtil.reportException(e, CLASSNAME, METHODNAME, 2783);
            LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, e, null);
            throw e;
        } 
        finally {
            ConnectionUtil.close(pStmt, rs);
            ConnectionUtil.close(conn);
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
        }

        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Result JSON = "+resultArray);
        
        return resultArray;
    } 
    
    /**
     * Obtain the SQL required to retrieve the IDs, names and WIDGETS columns from the PAGE table
     * for all pages of the given space.
     * 
     * @param spaceId ID of the space.  Must correspond to a space in the SPACES table.
     * @param conn the connection for which the PreparedStatement is created 
     * @return PreparedStatement containing the SQL query
     * @throws SQLException
     * @throws RemoteException
     * @throws WSSecurityException
     */
    private static PreparedStatement getSqlForWidgetsInSpace(String spaceId, Connection conn) 
    throws SQLException, RemoteException, WSSecurityException {
        final String METHODNAME = "getSqlForWidgetsInSpace()";
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");
                        
        PreparedStatement pStmt = null;
        String stmtString = null;
        
        // DISTINCT is what keeps one row per page here, because PAGE is crossed with every row of
        // SPACES. Removing it would multiply each page by the size of the SPACES table.
        stmtString = "SELECT DISTINCT PAGE.ID AS PAGE_ID, PAGE.NAME AS PAGE_NAME, WIDGETS " +
         "FROM PAGE, SPACES" + 
         " WHERE PAGE.ID IN " +
        "( " +
        "SELECT ID FROM PAGE WHERE SPACEID = ? " +
                ")";

        pStmt = conn.prepareStatement(stmtString);
        int i=1;
        pStmt.setString(i++, spaceId);
        
        if (logger.isLoggable(Level.FINER)) {
            StringBuilder logMsg = new StringBuilder();
            logMsg.append("Parameter markers = ");
            logMsg.append(spaceId);
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, logMsg.toString());
        }
        
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");

        return pStmt;
    }
    
    
    private Hashtable<String, String> getWidgetIdNameCollection(List<String> widgetIds) throws SQLException, Exception {
        final String METHODNAME = "getWidgetIdNameCollection()";
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");

        Hashtable<String, String> idNames = new Hashtable<String, String>();
        
        Connection conn = ConnectionUtil.getConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        // 2nd query (to get the widget names that correspond to the IDs gleaned from the first query)
        try {    
            // A null statement means the ID list was empty, and no query is made.
            pStmt = getSqlForWidgets(widgetIds, conn);
            // no statement is created for an empty list of IDs
            if (pStmt == null) {
                return idNames;
            }
            rs = pStmt.executeQuery();
            String widgetId, nameInEnLang, isLocalized, nameInLocale;
            // The NLS lookup is keyed by the full requested ID list, not just the rows returned.
            // It is fetched once per call and reused for every row.
            Map<String, JSONObject> nlsJSON = NLSInfoDataAccess.getNLSDataByIds(widgetIds,locale);
            JSONObject nlsOfId = null;
            while (rs.next()) {            
                widgetId = rs.getString("ID");
                nameInEnLang = rs.getString("NAME");
                isLocalized = rs.getString("ISLOCALIZED");
                nameInLocale = nameInEnLang;
                // The localized name is used only when a locale was given to the constructor, the
                // row is flagged "Y", and the NLS data holds a non-null NAME. Otherwise the
                // WIDGET.NAME value is kept.
                if(locale != null && "Y".equals(isLocalized)){
                    nlsOfId = NLSInfoDataAccess.getTranslatedJSON(nlsJSON,widgetId,locale);
                    if(nlsOfId.containsKey("NAME")){
                        nameInLocale = (String) nlsOfId.get("NAME");
                        if(nameInLocale != null){
                            nameInEnLang = nameInLocale;
                        }
                    }
                }
                // Duplicate IDs in the request collapse to one entry, because a later row
                // overwrites an earlier one.
                idNames.put(widgetId, nameInEnLang);            
            }        

        } catch (SQLException sqle) {
            LoggingUtil.reportException(sqle, CLASSNAME, METHODNAME, 3051);
            LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, sqle, null);
            throw sqle;
        } 
        catch (Exception e) {
            LoggingUtil.reportException(e, CLASSNAME, METHODNAME, 3056);
            LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, e, null);
            throw e;
        } 
        finally {
            ConnectionUtil.close(pStmt, rs);
            ConnectionUtil.close(conn);
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
        }

        return idNames;
    }

    
    /**
     * Obtain the SQL required to retrieve the names from the WIDGET table for the widgets whose ID's are specified by widgetIds.
     * 
     * @param widgetIds a list of zero or more ID's.  If zero, no statement is created and null is returned
     * @param conn the connection for which the PreparedStatement is created 
     * @return
     * @throws SQLException
     * @throws RemoteException
     * @throws WSSecurityException
     */
    private static PreparedStatement getSqlForWidgets(List<String> widgetIds, Connection conn) 
    throws SQLException, RemoteException, WSSecurityException {
        final String METHODNAME = "getSqlForWidgets()";
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");
                        
        PreparedStatement pStmt = null;
        String stmtString = null;
        
        int numWidgetIds = widgetIds.size();
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, ""+numWidgetIds+" widget(s) in: "+widgetIds.toString());            
        
        StringBuilder sbQuery;
        // if there is a non-null stmt, use it, else create a new stmt
        if (stmtString != null) {
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Existing query: "+stmtString);
        } else {        
            if (numWidgetIds != 0) {
                sbQuery = new StringBuilder();
                sbQuery.append("SELECT ID, NAME, ISLOCALIZED FROM WIDGET");
                sbQuery.append(" WHERE ID IN (");
                // The loop adds one marker fewer than the ID count, and a final "?" closes the
                // list. For 3 IDs this gives "WHERE ID IN ( ?, ?, ? )", and for 1 ID "WHERE ID IN
                // ( ? )".
                for (int i=1; i<numWidgetIds; i++) {
                    sbQuery.append(" ?,");
                }
                sbQuery.append(" ?");
                sbQuery.append( " )");
                stmtString = sbQuery.toString();
            }
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "New query: "+stmtString);
        }           
    
        // With zero IDs no statement is prepared and null is returned; the caller checks for null
        // before executing.
        if (numWidgetIds != 0) {
            pStmt = conn.prepareStatement(stmtString);
            int i=1;
            for (String oneWidgetId : widgetIds) {
                // Markers are bound in list order starting at 1, matching the count built above,
                // so the list must not change between building and binding.
                pStmt.setString(i++, oneWidgetId);
            }
            if (logger.isLoggable(Level.FINER)) {
                StringBuilder logMsg = new StringBuilder();
                logMsg.append("Parameter markers = ");
                boolean isFirstId = true;
                for (String oneWidgetId : widgetIds) {
                    if (!isFirstId) {
                        logMsg.append(", ");
                    }
                    logMsg.append(oneWidgetId);
                    isFirstId = false;
                }        
                LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, logMsg.toString());
            }
        }
                
        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");

        return pStmt;
    }



    /**
     * Convert an InputStream into a String object, and return that object.
     * @param binaryStream InputStream to process
     * @return String obtained from the bytes read from the stream
     * @throws IOException if the input stream can't be read
     */
    static String streamToString(InputStream binaryStream) throws IOException {
        final String METHODNAME = "streamToString()";

        LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");
                
        String retVal;
        StringBuilder stringBuilder = new StringBuilder();
         
        try { 
            // The whole stream is decoded at once with the platform default charset, and only the
            // ends of the whole text are trimmed.
            stringBuilder.append(new String(binaryStream.readAllBytes()).trim());
        } catch (IOException ioe) {
            LoggingUtil.reportException(ioe, CLASSNAME, METHODNAME, 494);
            LoggingUtil.logSevere(logger, CLASSNAME, METHODNAME, ioe, null);
            throw ioe;
        } finally {
            // The text built so far is captured in finally, but when an IOException is thrown it
            // is rethrown and this value is not returned.
            retVal = stringBuilder.toString();
            LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
        }
                    
        return retVal;
    }    

}
