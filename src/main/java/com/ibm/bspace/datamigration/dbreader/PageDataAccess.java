package com.ibm.bspace.datamigration.dbreader;

import com.ibm.bspace.datamigration.util.ConnectionUtil;
import com.ibm.bspace.datamigration.util.ExtensionBlobUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Page DataAccess Object.
 * 
 * Provides methods for reading pages and updating their extension data.
 * 
 */
public class PageDataAccess
{
  /** Copyright */
  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";
  
  /** Class name used for logging **/
  private static final String CLASSNAME = PageDataAccess.class.getName();

  /** Logger object used for logging. */
  private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

  /**
   * Default ctor
   */
  public PageDataAccess()
  {
   
  }

  /**
   * Gets the Page corresponding to this pageId.
   * 
   * @param pageId
   *          Id of the page to be retrieved.
   * @return JSONObject containing the Page data.
   */
  public JSONObject getPage(String pageId) throws SQLException, IOException, Exception
  {
    String methodName = "getPage()";
    LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");
    JSONObject jsonObj = null;

    String query = "SELECT * FROM PAGE WHERE ID = ?";
    
    LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Query: " + query);
    
    Connection conn = ConnectionUtil.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(query);
      stmt.setString(1, pageId);
      LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Parameter marker = " + pageId);
      
      rs = stmt.executeQuery();
      // Only the first matching row is used. If none matches, the method returns null.
      if (rs.next())
      {
        jsonObj = getPageJSONFromResultSet(rs);
      }
    }
    catch (SQLException sqle)
    {
      LoggingUtil.reportException(sqle, CLASSNAME, methodName, 185);
      LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqle, null);

      // The exception is rethrown after logging, so callers still see the original SQLException.
      throw sqle;
    }
    catch (Exception e)
    {
      LoggingUtil.reportException(e, CLASSNAME, methodName, 190);
      LoggingUtil.logSevere(logger, CLASSNAME, methodName, e, null);
      
      throw e;
    }
    finally
    {
      ConnectionUtil.close(stmt, rs);
      // The statement and result set are closed before the connection.
      ConnectionUtil.close(conn);
    }

    LoggingUtil.logFiner(logger, CLASSNAME, methodName, "pageJSON = " + jsonObj);
    LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");

    return jsonObj;

  }

  /**
   * Gets the parent(Org,Group..) id for a given pageId
   * 
   * @param pageId
   *          Id of the page.
   * @return spaceId - the id of the parent corresponding to this pageId
   */
  public static String getSpaceId(String pageId) throws Exception
  {
    String spaceId = null;

    String methodName = "getSpaceId(pageId=" + pageId + ")";
    
    LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");
    
    Connection conn = ConnectionUtil.getConnection();
    PreparedStatement stmt = null;

    try
    {
      String query = "SELECT SPACEID FROM PAGE WHERE ID = ?";
      LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Query: " + query);
      stmt = conn.prepareStatement(query);
      stmt.setString(1, pageId);
      LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Parameter markers = " + pageId);
      
      ResultSet rs = stmt.executeQuery();
      // Returns null when no page has this ID.
      if (rs.next())
      {
        // The statement is closed in the finally block below, but this result set is not closed
        // separately there.
        spaceId = rs.getString(1); 
      }
      
      LoggingUtil.logFiner(logger, CLASSNAME, methodName, "SpaceId extracted = " + spaceId);
    }
    catch (SQLException sqle)
    {
      LoggingUtil.reportException(sqle, CLASSNAME, methodName, 1313);
      LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqle, null);

      throw sqle;
    }
    catch (Exception e)
    {
      LoggingUtil.reportException(e, CLASSNAME, methodName, 1318);
      LoggingUtil.logSevere(logger, CLASSNAME, methodName, e, null);
      
      throw e;
    }
    finally
    {

      ConnectionUtil.close(stmt);
      ConnectionUtil.close(conn);
      LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
    }
    return spaceId;

  }

  /**
   * Checks whether a given pageId exists in the database.
   * 
   * @param pageId
   *          The ID of the page to be checked
   * @return true if it exists, false otherwise
   */
  public boolean pageExists(String pageId) throws SQLException
  {
    String methodName = "pageExists(pageID=" + pageId + ")";
    
    LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");
    
    Connection conn = ConnectionUtil.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;

    String query = "SELECT ID FROM PAGE WHERE ID = ?";
    
    LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Query: " + query);
    
    try
    {
      stmt = conn.prepareStatement(query);
      stmt.setString(1, pageId);
      LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Parameter markers = " + pageId);
      
      rs = stmt.executeQuery();
      LoggingUtil.logFiner(logger, CLASSNAME, methodName, "After executing SQL query");
      
      // Existence is checked by ID alone, with no ACL applied.
      if (rs.next())
      {
        LoggingUtil.logFiner(logger, CLASSNAME, methodName,
            "pageId " + pageId + " found in the database. ACL not used in this check." + " Will attempt to 'update'" + " the record, which will apply the ACL.");
        return true;
      }
      else
      {
        LoggingUtil.logFiner(logger, CLASSNAME, methodName, "pageId " + pageId + " NOT found in the database. ACL not used in this check.");
        return false;
      }
    }
    catch (SQLException sqle)
    {
      LoggingUtil.reportException(sqle, CLASSNAME, methodName, 1518);
      LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqle, null);

      throw sqle;
    }
    finally
    {

      ConnectionUtil.close(stmt, rs);
      ConnectionUtil.close(conn);
      LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
    }

  }

  /**
   * Returns an array of pages or page templates, for the specified space.
   * 
   * @param spaceId
   *          ID of the space that contains the pages.
   * @param template
   *          If true, this will return templates. If false this will return regular pages.
   * @return a JSONArray of pages.
   */
  public JSONArray getPagesInSpace(String spaceId, boolean template) throws Exception
  {
    // Defaults the all flag to true.
    return getPagesInSpace(spaceId, template, true);
  }

  /**
   * Returns an array of pages or page templates, for the specified space.
   * 
   * @param spaceId
   *          ID of the space that contains the pages.
   * @param template
   *          If true, this will return templates. If false this will return regular pages.
   * @param all
   *          Passed to the SQL builder to select all pages.
   * @return a JSONArray of pages.
   */
  public JSONArray getPagesInSpace(String spaceId, boolean template, boolean all) throws Exception
  {
    LoggingUtil.logFiner(logger, CLASSNAME, "getPagesInSpace(spaceId)", "Entry");
    
    JSONArray jsonArray = new JSONArray();

    Connection conn = ConnectionUtil.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Auto-commit is turned off so that every read runs in one transaction. It is committed only
      // after all rows have been converted, and rolled back on any failure before the exception is
      // rethrown.
      conn.setAutoCommit(false);

      // Get the PreparedStatement for retrieving the pages.
      stmt = PageSqlBuilder.getSqlForPagesInSpaces(spaceId, template, !template, all, conn);

      rs = stmt.executeQuery();
      while (rs.next())
      {

        jsonArray.add(getPageJSONFromResultSet(rs));

      }

      // Commit the transaction after all db reads are successfully done..
      conn.commit();
      
      LoggingUtil.logFiner(logger, CLASSNAME, "getPagesInSpace(spaceId)", "JSON result being returned to Handler = " + jsonArray);
    }
    catch (SQLException sqle)
    {
      LoggingUtil.reportException(sqle, CLASSNAME, "getPagesInSpace(spaceId)", 1626);
      LoggingUtil.logSevere(logger, CLASSNAME, "getPagesInSpace(spaceId)", sqle, null);

      // The connection is obtained before the try block, so it is non-null here unless
      // getConnection itself returned null.
      if (conn != null)
      {
        conn.rollback();
      }

      throw sqle;
    }
    catch (Exception e)
    {
      LoggingUtil.reportException(e, CLASSNAME, "getPagesInSpace(spaceId)", 1631);
      LoggingUtil.logSevere(logger, CLASSNAME, "getPagesInSpace(spaceId)", e, null);

      if (conn != null)
      {
        conn.rollback();
      }
      
      throw e;
    }
    finally
    {
      ConnectionUtil.close(stmt, rs);
      ConnectionUtil.close(conn);
      LoggingUtil.logFiner(logger, CLASSNAME, "getPagesInSpace(spaceId)", "Exit");
    }

    return jsonArray;

  }

  /**
   * Returns an array of page templates, for the specified space.
   * 
   * @param spaceId
   *          ID of the space that contains the page templates.
   * @return a JSONArray of page templates.
   */
  public JSONArray getPageTemplates(String spaceId) throws Exception
  {
    // Returns templates only.
    return getPagesInSpace(spaceId, true);
  }
  
  /**
   * Returns an array of pages (including page templates) for Migration.
   *    
   * @return a JSONArray of pages.
   */
  public JSONArray getAllPagesInAllSpaces() throws SQLException, IOException, Exception
  {
    LoggingUtil.logFiner(logger, CLASSNAME, "getAllPagesInAllSpaces()", "Entry");
    
    JSONArray jsonArray = new JSONArray();

    Connection conn = ConnectionUtil.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      conn.setAutoCommit(false);

      // Get the PreparedStatement for retrieving the pages.
      stmt = PageSqlBuilder.getSqlForPagesInSpaces(null, true, true, true, conn);
      
      rs = stmt.executeQuery();
      while (rs.next())
      {

        jsonArray.add(getPageJSONFromResultSet(rs));

      }

      // Commit the transaction after all db reads are successfully done..
      conn.commit();
      
      LoggingUtil.logFiner(logger, CLASSNAME, "getAllPagesInAllSpaces()", "JSON result being returned to Handler = " + jsonArray);
    }
    catch (SQLException sqle)
    {
      LoggingUtil.reportException(sqle, CLASSNAME, "getAllPagesInAllSpaces()", 1861);
      LoggingUtil.logSevere(logger, CLASSNAME, "getAllPagesInAllSpaces()", sqle, null);

      if (conn != null)
      {
        conn.rollback();
      }

      throw sqle;
    }
    catch (Exception e)
    {
      LoggingUtil.reportException(e, CLASSNAME, "getAllPagesInAllSpaces()", 1866);
      LoggingUtil.logSevere(logger, CLASSNAME, "getAllPagesInAllSpaces()", e, null);

      if (conn != null)
      {
        conn.rollback();
      }
      
      throw e;
    }
    finally
    {
      ConnectionUtil.close(stmt, rs);
      ConnectionUtil.close(conn);
      LoggingUtil.logFiner(logger, CLASSNAME, "getAllPagesInAllSpaces()", "Exit");
    }

    return jsonArray;

  }

  /**
   * Returns the extension data associated with a page.
   * 
   * @param pageId
   *          ID of the page whose extension data is to be retrieved.
   * @return a JSONObject containing the extension data.
   */
  public JSONObject getExtensionData(String pageId) throws SQLException, IOException
  {
    String methodName = "getExtensionData(pageId=" + pageId + ")";
    
    LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");
    
    Connection conn = ConnectionUtil.getConnection();

    PreparedStatement stmt = null;

    try
    {
      String selectQuery = "SELECT EXTENSION FROM PAGE WHERE ID = ?";
      LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Query: " + selectQuery);
      stmt = conn.prepareStatement(selectQuery);
      stmt.setString(1, pageId);
      
      LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Parameter markers = " + pageId);
      
      ResultSet rs = stmt.executeQuery();
      // If no row matches, an empty object is returned rather than null. Only EXTENSION is
      // selected, so the result holds just the extension keys merged flat.
      JSONObject jsonObj = new JSONObject();
      if (rs.next())
      {
        jsonObj = getPageJSONFromResultSet(rs);
      }

      // The value is logged through ExtensionBlobUtil rather than by plain string concatenation.
      LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Extension data = " + ExtensionBlobUtil.getJSONStringFor(jsonObj));
      
      return jsonObj;
    }
    catch (SQLException sqle)
    {
      LoggingUtil.reportException(sqle, CLASSNAME, methodName, 2119);
      LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqle, null);

      throw sqle;
    }
    finally
    {
      ConnectionUtil.close(stmt);
      ConnectionUtil.close(conn);
      LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
    }
  }

  /**
   * Converts a String to an InputStream.
   * 
   * @param str
   *          String to be converted.
   * @return InputStream corresponding to the String.
   */
  static InputStream stringToStream(String str)
  {
    // The platform default charset is used here. stringToStream and the length computed in
    // getSqlForUpdatePageExtension must encode the same way.
    return new ByteArrayInputStream(str.getBytes());
  }

  /**
   * Converts an InputStream to a String.
   * 
   * @param is
   *          InputStream to be converted.
   * @return String corresponding to the InputStream.
   */
  static String streamToString(InputStream is) throws IOException
  {
    LoggingUtil.logFiner(logger, CLASSNAME, "streamToString()", "Entry");
    StringBuilder sbString = new StringBuilder();
    try
    {
      // The whole stream is decoded at once with the default charset and trimmed before it is
      // appended.
      sbString.append(new String(is.readAllBytes()).trim());
    }
    catch (IOException ioe)
    {
      LoggingUtil.reportException(ioe, CLASSNAME, "streamToString()", 494);
      LoggingUtil.logSevere(logger, CLASSNAME, "streamToString()", ioe, null);
      throw ioe;
    }
    finally
    {
      LoggingUtil.logFiner(logger, CLASSNAME, "streamToString()", "Exit");
    }
    return sbString.toString();
  }

  /**
   * Returns an array of custom pages for the given spaces.
   * 
   * @param spaceids
   *          IDs of the spaces.
   * @return a JSONArray of custom pages.
   */
  public JSONArray getAllCustomerPagesByUser(List<String> spaceids) throws SQLException, IOException, Exception
  {
    JSONArray jsonArray = new JSONArray();

    // Iterate over the space IDs and get all of the custom pages for each space.
    Iterator<String> it = spaceids.iterator();
    while (it.hasNext())
    {
      String spaceId = it.next();
      jsonArray.addAll(getCustomPagesInSpace(spaceId));
    }

    return jsonArray;
  }

  /**
   * Returns an array of custom pages for the specified space.
   * 
   * @param spaceId
   *          ID of the space that contains the pages.
   * @return a JSONArray of custom pages.
   */
  public JSONArray getCustomPagesInSpace(String spaceId) throws SQLException, IOException, Exception
  {
    LoggingUtil.logFiner(logger, CLASSNAME, "getCustomPagesInSpace()", "Entry");
    
    JSONArray jsonArray = new JSONArray();

    Connection conn = ConnectionUtil.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      conn.setAutoCommit(false);

      // Get the PreparedStatement for retrieving the pages.
      stmt = PageSqlBuilder.getSqlForPagesInSpaces(spaceId, true, true, true, conn);
      
      rs = stmt.executeQuery();
      
      while (rs.next())
      {
        jsonArray.add(getPageJSONFromResultSet(rs));
      }

      // Commit the transaction after all db reads are successfully done..
      conn.commit();
      
      LoggingUtil.logFiner(logger, CLASSNAME, "getCustomPagesInSpace()", "JSON result being returned to Handler = " + jsonArray);
    }
    catch (SQLException sqle)
    {
      LoggingUtil.reportException(sqle, CLASSNAME, "getCustomPagesInSpace()", 1861);
      LoggingUtil.logSevere(logger, CLASSNAME, "getCustomPagesInSpace()", sqle, null);

      if (conn != null)
      {
        conn.rollback();
      }

      throw sqle;
    }
    catch (Exception e)
    {
      LoggingUtil.reportException(e, CLASSNAME, "getCustomPagesInSpace()", 1866);
      LoggingUtil.logSevere(logger, CLASSNAME, "getCustomPagesInSpace()", e, null);

      if (conn != null)
      {
        conn.rollback();
      }
      
      throw e;
    }
    finally
    {
      ConnectionUtil.close(stmt, rs);
      ConnectionUtil.close(conn);
      LoggingUtil.logFiner(logger, CLASSNAME, "getCustomPagesInSpace()", "Exit");
    }

    return jsonArray;

  }
  
  /**
   * Gets a JSON Array of explicitly wired widgets, for page JSON.
   * 
   * @param pageJSON
   *          JSONObject that contains page definition
   * @return JSONArray consisting of explicitly wired widgets in that page .
   */
  public JSONArray getWidgetInfosInPageJSON(JSONObject pageJSON) throws Exception
  {
    JSONArray resultWidgetInfos = new JSONArray();
    // check for explicit wiring
    String explicitWiring = (String) pageJSON.get("EXPLICITWIRING");
    String pageId = (String) pageJSON.get("ID");
    // Wiring info is gathered only when EXPLICITWIRING is "Y", compared case-insensitively. Any
    // other value, or a missing one, gives an empty array.
    if ("Y".equalsIgnoreCase(explicitWiring))
    {
      // Per widget instance in the container identify all of the wiring to the widget
      JSONArray widgetArrs = getWidgetsInPage(pageId);
      for (int indexi = 0; indexi < widgetArrs.size(); indexi++)
      {
        JSONArray widgetArr = (JSONArray) widgetArrs.get(indexi);
        for (int indexj = 0; indexj < widgetArr.size(); indexj++)
        {
          JSONObject wireInfo = (JSONObject) widgetArr.get(indexj);
          // Only entries that carry a bSpace_wgtWireInfo value are kept. That value must be a
          // String or the cast throws.
          if ((String) wireInfo.get("bSpace_wgtWireInfo") != null)
          {
            resultWidgetInfos.add(wireInfo);
          }
        }    
      }
    }
    return resultWidgetInfos;
  }
  
 /**
  * Gets the widgets of a page, as stored in the WIDGETS column of the PAGE table, with each
  * widget entry replaced by its details from the widget table and the widget registry.
  * 
  * @param pageId
  * @return - JSONArray of widget columns, each an array of widget JSON objects
  * @throws Exception
  */
  public JSONArray getWidgetsInPage(String pageId) throws Exception
  {
    LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetsInPage()", "Entry");
    
    JSONArray jsonArray = new JSONArray();

    Connection conn = ConnectionUtil.getConnection();
    PreparedStatement stmtPage = null;
    PreparedStatement stmt = null;
    ResultSet rsPage = null;
    ResultSet rs = null;
    
    try
    {
      stmtPage = conn.prepareStatement("SELECT WIDGETS FROM PAGE WHERE ID = ?");
      stmtPage.setString(1, pageId);
      rsPage = stmtPage.executeQuery();
      if (rsPage.next())
      {
        // The WIDGETS column holds an array of columns, and each column is an array of widget
        // entries that carry at least an ID. A null column value leaves the array empty.
        String jsonString = rsPage.getString(1);
        if(jsonString != null) {
          jsonArray = JSONArray.parse(jsonString);
        }
        
        // The widget query is built from the parsed column arrays. A null statement means nothing
        // is fetched, and the raw stored JSON is returned unchanged.
        stmt = PageSqlBuilder.getSqlForWidgets(jsonArray, conn);        
        if(stmt != null) {
          //Get all the Widget details from the widget table
          rs = stmt.executeQuery();
          
          //Get the widget definition from the registry using the DEFINITIONID for each widget details
          int jsize = jsonArray.size();
          while (rs.next())
          {
            //construct the widget JSON from rs
            JSONObject widgetJSON = WidgetDataAccess.getWidgetJSONFromResultSet(rs, null);
            String widgetId = (String)widgetJSON.get("ID");
            
            //search for this widgetId in jsonArray
            for (int j = 0; j < jsize; j++)
            {
              JSONArray columnArr = (JSONArray)jsonArray.get(j);
              for (int k = 0; k < columnArr.size(); k++)
              {
                JSONObject widgetEntry = (JSONObject) columnArr.get(k);
                // IDs are compared through toString, so a numeric ID in the stored JSON still
                // matches the string ID read from the widget table. An entry without an ID throws
                // a NullPointerException.
                if( widgetEntry.get("ID").toString().equals(widgetId))
                {
                  //got the entry - now remove the entry & replace with
                  //with a new entry from the table
                  columnArr.remove(k);
                  
                  //get additional widget attributes from widget registry
                  WidgetRegistryDataAccess wrda = new WidgetRegistryDataAccess();
                  JSONArray widgetDefArray = wrda.getWidgets((String)widgetJSON.get("DEFINITIONID"));
                
                  // Registry attributes are added only when the registry knows the DEFINITIONID.
                  // Otherwise the entry keeps only the widget table fields and the NLS data.
                  if(widgetDefArray.size() > 0) {
                    JSONObject widgetRegEntry = (JSONObject)widgetDefArray.get(0);
                    String url = (String)widgetRegEntry.get("WIDGET_URL");
                    String widgetTitle = (String)widgetRegEntry.get("NAME");
                    String widgetIconUrl = (String)widgetRegEntry.get("ICON_URL");
                    
                    widgetJSON.put("ENDPOINT_URL", (String)widgetRegEntry.get("WIDGET_ENDPOINT_ID"));
                    widgetJSON.put("WIDGET_URL", url);
                    // The title is taken from the widget row's own NAME, not from the registry
                    // entry.
                    widgetJSON.put("WIDGET_TITLE", (String)widgetJSON.get("NAME"));
                    widgetJSON.put("WIDGET_ICON_URL", widgetIconUrl);
                  }
                  // The entry is put back at the same index k it was removed from, so the widget
                  // order within the column is kept.
                  widgetJSON.put("NLS", NLSInfoDataAccess.getNLSData(widgetId));
                  //add the new entry
                  columnArr.add(k, widgetJSON);
                       
                  // Pushing both indexes to their sizes ends both loops after the first match.
                  // Each widget row therefore replaces only one entry, even if the same ID appears
                  // in several columns.
                  j = jsonArray.size();
                  k = columnArr.size();
                }
              }//end of inner for loop(k)
            }//end of outer for loop(j)
          }//end of while widget table
        }
      }//end of if resultset PAGE

      LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetsInPage()", "JSON result being returned to Handler = " + jsonArray);
    }
    catch (Exception e)
    {
      LoggingUtil.reportException(e, CLASSNAME, "getWidgetsInPage()", 1961);
      LoggingUtil.logSevere(logger, CLASSNAME, "getWidgetsInPage()", e, null);

      throw e;
    }
    finally
    {
      ConnectionUtil.close(stmt, rs);
      // Both statement and result-set pairs are closed before the connection they belong to.
      ConnectionUtil.close(stmtPage, rsPage);
      ConnectionUtil.close(conn);
      LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetsInPage()", "Exit");
    }

    return jsonArray;
  }
  
  

  /**
   * Gets the JSON Array stored in the WIDGETS column of the PAGE table for a page.
   * 
   * @param pageId
   * @return 
   * @throws Exception
   */
  public static JSONArray getWidgetsIdInPage(String pageId) throws Exception
  {
    LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetsIdInPage()", "Entry");
    
    JSONArray jsonArray = new JSONArray();

    Connection conn = ConnectionUtil.getConnection();
    PreparedStatement localStmt = null;
    ResultSet localRS = null;
    
    try
    {
      localStmt = conn.prepareStatement("SELECT WIDGETS FROM PAGE WHERE ID = ?");
      localStmt.setString(1, pageId);
      localRS = localStmt.executeQuery();
      
      // Returns an empty array when the page is missing or its WIDGETS column is null.
      if (localRS.next())
      {
        String jsonString = localRS.getString(1);
        if(jsonString != null) {
          jsonArray = JSONArray.parse(jsonString);
        }
      }//end of if resultset PAGE

      LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetsIdInPage()", "JSON result being returned to Handler = " + jsonArray);
    }
    catch (Exception e)
    {
      LoggingUtil.reportException(e, CLASSNAME, "getWidgetsIdInPage()", 1961);
      LoggingUtil.logSevere(logger, CLASSNAME, "getWidgetsIdInPage()", e, null);

      throw e;
    }
    finally
    {
      ConnectionUtil.close(localStmt, localRS);
      ConnectionUtil.close(conn);
      LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetsIdInPage()", "Exit");
    }

    return jsonArray;
  }
  
  /**
   * Gets a JSON Array of page layout matrix from the PAGE table.
   * 
   * @param pageId
   * @return
   * @throws Exception
   */
  public static JSONArray getPageLayout(String pageId) throws Exception
  {
    LoggingUtil.logFiner(logger, CLASSNAME, "getPageLayout()", "Entry");
    
    JSONArray jsonArray = new JSONArray();

    Connection conn = ConnectionUtil.getConnection();
    PreparedStatement stmtPage = null;
    ResultSet rsPage = null;
    
    try
    {
      stmtPage = conn.prepareStatement("SELECT LAYOUT FROM PAGE WHERE ID = ?");
      stmtPage.setString(1, pageId);
      rsPage = stmtPage.executeQuery();
      // Returns an empty array when the page is missing or its LAYOUT column is null.
      if (rsPage.next())
      {
        String jsonString = rsPage.getString(1);
        if(jsonString != null) {
          jsonArray = JSONArray.parse(jsonString);
        }
      }//end of if resultset PAGE

      LoggingUtil.logFiner(logger, CLASSNAME, "getPageLayout()", "JSON result being returned to Handler = " + jsonArray);
    }
    catch (Exception e)
    {
      LoggingUtil.reportException(e, CLASSNAME, "getPageLayout()", 1961);
      LoggingUtil.logSevere(logger, CLASSNAME, "getPageLayout()", e, null);

      throw e;
    }
    finally
    {
      ConnectionUtil.close(stmtPage, rsPage);
      ConnectionUtil.close(conn);
      LoggingUtil.logFiner(logger, CLASSNAME, "getPageLayout()", "Exit");
    }

    return jsonArray;
  }

  /**
   * Utility method to extract a page JSON from a ResultSet.
   * 
   * @param rs
   *          ResultSet.
   * @return page JSON corresponding to the row in the ResultSet.
   */
  @SuppressWarnings({"unchecked"})
  private JSONObject getPageJSONFromResultSet(ResultSet rs) throws SQLException, IOException
  {
    // Builds one flat JSON object per row. Column names come from the result set metadata, so the
    // keys follow whatever the query selected; "SELECT *" gives every PAGE column.
    LoggingUtil.logFiner(logger, CLASSNAME, "getPageJSONFromResultSet()", "Entry");
    
    JSONObject pageJSON = new JSONObject();
    ResultSetMetaData meta = rs.getMetaData();
    int count = meta.getColumnCount();
    // JDBC column indexes are 1-based, so the loop runs from 0 and reads index + 1.
    for (int index = 0; index < count; index++)
    {
      String colName = meta.getColumnName(index + 1);

      // EXTENSION column contains the extension data.
      if (colName.equalsIgnoreCase("EXTENSION"))
      {
        // Keys inside the EXTENSION blob are merged into the top level of the page JSON instead of
        // being nested. A key with the same name as a column replaces or is replaced by that
        // column, depending on which comes later in the column order. A null blob adds nothing.
        Blob blob = rs.getBlob("EXTENSION");
        if (blob != null)
        {
          InputStream blobStream = blob.getBinaryStream();
          JSONObject extensionJSON;
          try
          {
            extensionJSON = JSONObject.parse(streamToString(blobStream));
          }
          finally
          {
            blobStream.close();
          }
          Set<String> keys = extensionJSON.keySet();
          Iterator it = keys.iterator();
          while (it.hasNext())
          {
            // Add the key value pair to the page JSON.
            String key = (String) it.next();
            // Every extension value is cast to String, so a blob holding a number, boolean or
            // nested object fails here with a ClassCastException.
            String value = (String) extensionJSON.get(key);
            pageJSON.put(key, value);
          }
         }
      }
      // Add all other columns to page JSON as they are.
      else
      {
        // Insert the colName & corresponding value to the JSONObject.
        pageJSON.put(colName, rs.getString(colName));
      }
    }
    
    LoggingUtil.logFiner(logger, CLASSNAME, "getPageJSONFromResultSet()", "Exit");

    // Return the page JSON.
    return pageJSON;
  }
  
  /**
   * Updates(replaces) the given key value pair in the PAGE table
   * extension column
   * 
   * @param pageId
   *          ID of the page to be updated
   * @param key
   *          name of the extension attribute to be updated
   * @param val
   *          value of the extension attribute to be updated
   */
  public void updatePageExtension(String pageId, String key, String val) throws Exception
  {
    LoggingUtil.logFiner(logger, CLASSNAME, "updatePageExtension()", "Entry");
    
    // The current extension data is read on its own connection before the update connection is
    // opened. The read and the write therefore run as separate operations.
    JSONObject extensionData = getExtensionData(pageId);

    Connection conn = ConnectionUtil.getConnection();
    PreparedStatement stmt = null;
    LoggingUtil.logFiner(logger, CLASSNAME, "updatePageExtension()", "key = " + key + " , value = " + val);
    try
    {  
      
        stmt = getSqlForUpdatePageExtension(pageId, extensionData, key, val, conn);
        stmt.executeUpdate();
      
    }
    catch (Exception e)
    {
      // This call passes this as an extra argument, unlike the other reportException calls in this
      // class.
      LoggingUtil.reportException(e, CLASSNAME, "updatePageExtension()", 276, this);
      LoggingUtil.logSevere(logger, CLASSNAME, "updatePageExtension()", e, null);

      throw e;
    }
    finally
    {
      ConnectionUtil.close(stmt);
      ConnectionUtil.close(conn);
      LoggingUtil.logFiner(logger, CLASSNAME, "updatePageExtension()", "Exit");
    }
  }
  
  /**
   * Returns PreparedStatement for updateExtension API
   * 
   * @param pageId
   *          ID of the page to be updated.
   * @param extensionData
   *          JSONObject containing the Page's extension data
   * @param key
   *          name of the to be modified or added
   * @param val
   *          value of the to be modified or added
   * @param conn
   *          Database connection.
   * @return PreparedStatement - statement for update page extension
   */
  private static PreparedStatement getSqlForUpdatePageExtension(String pageId, JSONObject extensionData, String key, String val, Connection conn) throws Exception
  {
    LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForUpdatePageExtension()", "Entry");

    PreparedStatement stmt = null;
    StringBuilder sbSql = new StringBuilder();
    String sqlAction = null;
    JSONObject blobJSON = null;
    String extnStr = null;

    sbSql.append("UPDATE PAGE SET ");

    
    // Update page content.    
    sqlAction = " = ?";

    // blobJSON is the same object as extensionData, so the put below also changes the caller's
    // map.
    blobJSON = extensionData;
    // The EXTENSION column is set only when both key and val are non-null. The key is added or
    // overwritten, and the whole object is serialized back into the blob.
    if (key != null && val != null)
    {
      sbSql.append("EXTENSION");
      if (sqlAction != null)
      {
        sbSql.append(sqlAction);
      }
      blobJSON.put(key, val);     
      extnStr = blobJSON.serialize();
      
      
    }

    sbSql.append(" WHERE ID = ?");

    LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForUpdatePageExtension()", "SQL = " + sbSql.toString());
    stmt = conn.prepareStatement(sbSql.toString());
    if (extnStr != null)
    {
      // The length passed is the byte count from the same default-charset encoding used by
      // stringToStream, so the stream and the declared length agree. For example, "{"a":"b"}"
      // gives 9 bytes.
      stmt.setBinaryStream(1, stringToStream(extnStr), extnStr.getBytes().length);
    }
    
    // Parameter 1 is the EXTENSION value and parameter 2 is the page ID, matching the order of the
    // placeholders in the SQL.
    stmt.setString(2, pageId);
    
   

    LoggingUtil.logFiner(logger, CLASSNAME, "getSqlForUpdatePageExtension()", "Exit");

    return stmt;
  }


}
// End of file
