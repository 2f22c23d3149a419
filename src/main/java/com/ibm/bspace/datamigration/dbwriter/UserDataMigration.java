/*
 * Converts one user's stored personalization record into a new USER_CONFIG JSON shape and writes
 * it back keyed by the user id. migrateUserData resolves the key, parses the old config from
 * USER_CONFIG or from the EXTENSION JSON, and passes it to migrateUserConfig. That method builds
 * sid, pageselection, pid, wparams and lcparams, reading page, layout and widget rows through
 * PageDataAccess and WidgetDataAccess. Only spaces whose timestamp string is among the ten picked
 * by getTenPage are carried over. Each migrated page's layout and widget heights are also stored
 * in the shared static maps on DataMigrationUtil.
 */
package com.ibm.bspace.datamigration.dbwriter;

import com.ibm.bspace.datamigration.dbreader.PageDataAccess;
import com.ibm.bspace.datamigration.dbreader.UserDataAccess;
import com.ibm.bspace.datamigration.dbreader.WidgetDataAccess;
import com.ibm.bspace.datamigration.util.DataMigrationUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Holds no instance state, so one instance can migrate many users in turn.
 */
public class UserDataMigration {
    
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011."; 
     private static final String CLASSNAME =UserDataMigration.class.getName();
    private static final Logger logger =
            LoggingUtil.getLoggerFor(UserDataMigration.CLASSNAME);
       
    /** Build the USER_CONFIG column as a JSONObject and write it with createUserData using the user id as key.
     * 
     *@param userData the user's preference data. 
     */

    public void migrateUserData(JSONObject userData)throws Exception {
        LoggingUtil.logFiner(logger, CLASSNAME,  "migrateUserData()", 
                "Entry");
        LoggingUtil.logFiner(logger,CLASSNAME, "migrateUserData()","User data : "+userData+" starts to migrate");  
        // Null or empty input is skipped without a write, and so is a record with no USER_ID.
        if( userData!= null && !userData.isEmpty()){
            //USER ID
            JSONObject userConfig = null;
            String userId = (String)userData.get("USER_ID");
            if( userId != null){
                // The key written is the id converted by DataMigrationUtil.getIdByType, but the
                // raw USER_ID is used when the converted value is blank or contains a backslash;
                // for example, a result of "" falls back to the stored USER_ID unchanged.
                String subUserId = DataMigrationUtil.getIdByType( userId, "user", "dn");
                if( subUserId == null || subUserId.trim().equalsIgnoreCase("")){
                    subUserId = userId;
                }else if( subUserId.indexOf("\\") != -1){
                    subUserId = userId;
                }
                String userConfigStr = (String)userData.get("USER_CONFIG");
                // USER_CONFIG wins when present; otherwise the config is read from the USER_CONFIG
                // member of the parsed EXTENSION JSON, and if neither exists userConfig stays
                // null.
                if( userConfigStr == null){
                    // get it from the extension
                    String ext = (String)userData.get("EXTENSION");
                    if( ext != null){
                        JSONObject extJson = JSONObject.parse(ext);
                        JSONObject userConfig61 = (JSONObject)extJson.get("USER_CONFIG");
                        if( userConfig61 != null){
                            // migrate it
                            userConfig = migrateUserConfig( userConfig61);
                        }
                    }
                }else{
                    JSONObject userConfig61 = JSONObject.parse(userConfigStr);
                    userConfig = migrateUserConfig( userConfig61);
                }
                JSONObject  newData = new JSONObject();
                // A null userConfig is still written, so a user without a stored config gets a
                // USER_CONFIG entry that is null.
                newData.put("USER_CONFIG", userConfig);
                if( subUserId != null){
                    UserDataAccess.createUserData(subUserId, newData);
                }
                LoggingUtil.logFiner(logger, CLASSNAME,  "migrateUserData()", 
                "User " + subUserId + " Personalization Data Migrated");
            } 
        }   
        LoggingUtil.logFiner(logger, CLASSNAME,  "migrateUserData()", 
        "Exit");
    }
    
    /**
     * Builds the new config from the old one's space, spaceData and pageData members. The sid and
     * page selection are taken first, and pid is copied from the selection entry of the current
     * space, so pid is absent when that space is not among the ten picked timestamps.
     */
    public JSONObject migrateUserConfig(JSONObject oldUserConfig)throws Exception{
        LoggingUtil.logFiner(logger, CLASSNAME,  "migrateUserConfig()", 
                "Entry");
        JSONObject userConfig = new JSONObject();
        // sid
        String sid = getSID(oldUserConfig);
        userConfig.put("sid", sid);
        // get page selections
        JSONObject pageSelectionsObject = getPageSelection(oldUserConfig);
        userConfig.put("pageselection", pageSelectionsObject);
        // set pid
        JSONObject pageSelectionObject = (JSONObject)pageSelectionsObject.get(sid);
        if( pageSelectionObject != null){
            String pid = (String)pageSelectionObject.get("p");
            userConfig.put("pid", pid);
        }
        // get space data
        JSONObject spaceData = (JSONObject)oldUserConfig.get("spaceData");
        JSONObject pageData = (JSONObject)oldUserConfig.get("pageData");
        // wparams and lcparams are added only when pageData exists.
        if( pageData != null){
            JSONObject widgetParams = new JSONObject();
            JSONObject pageParams = new JSONObject();
            // get page ids
            Set<String> pageIds = pageData.keySet();
            for( String pageId : pageIds){
                // get lastUpdate
              JSONObject spaceValueObj = (JSONObject)spaceData.get(PageDataAccess.getSpaceId(pageId));
              long  spaceLastAccessTime = 0;
              if( spaceValueObj != null )
              {
                    // The stamp is read from ts, else from timestamp, else left as "0", matching
                    // the strings getTenPage collects so the membership test below compares like
                    // with like.
                    String tsValue = "0";
                    Object stamp = spaceValueObj.get("ts");
                    if( stamp != null){
                        tsValue = String.valueOf(stamp);
                    }else{
                        stamp = spaceValueObj.get("timestamp");
                        if( stamp != null){
                            tsValue = String.valueOf( stamp);
                        }
                    }
                    spaceLastAccessTime = Long.parseLong( tsValue);
                    // A zero stamp is replaced by the current time for the lm values, but the
                    // ten-page test still uses the original tsValue string "0".
                    if( spaceLastAccessTime == 0){
                        spaceLastAccessTime = DataMigrationUtil.getCurrentTime();
                    }
                  // add widgetParams if it is in last 10
                    if(getTenPage(oldUserConfig).contains(tsValue)){
                        // Only pages whose space timestamp is among the ten picked strings get
                        // widget and page parameters; other pages are dropped.
                        JSONObject onePageData = (JSONObject)pageData.get(pageId);
                        // for layout
                        // get lightCompositeHeights
                        JSONObject lightCompositeHeightsObject = (JSONObject)onePageData.get("widgetHeights");
                        JSONArray layout = (JSONArray)onePageData.get("layout");
                        // storedLayout keeps the layout from the user's own page data; the
                        // database layout fetched when it is missing only goes into pageLayoutMap,
                        // not into the URL or column widths below.
                        JSONArray storedLayout = layout;
                        if( layout == null){
                            layout = PageDataAccess.getPageLayout(pageId);
                        }
                        DataMigrationUtil.pageLayoutMap.put(pageId, layout);
                        DataMigrationUtil.widgetHeightMap.put(pageId, lightCompositeHeightsObject);
                        // get widgets
                        int widgetCnt = 0;
                        // Widgets come from the database as rows of widget objects, each with an
                        // ID.
                        JSONArray widgets = PageDataAccess.getWidgetsIdInPage(pageId);
                        for( int p=0; p<widgets.size(); p++){
                            
                            JSONArray oneRow = (JSONArray)widgets.get(p);
                            for( int q = 0; q< oneRow.size(); q++){
                                JSONObject widgetObj = (JSONObject)oneRow.get(q);
                                String widgetid = (String)widgetObj.get("ID");
                                JSONObject widgetRp = new JSONObject();
                                // Without a widgetHeights object no "h" is set at all; with one, a
                                // listed height such as "250" becomes 250 and an unlisted widget
                                // gets 200.
                                if( lightCompositeHeightsObject != null){
                                    Object heightObj = lightCompositeHeightsObject.get(widgetid);
                                    if( heightObj != null ){
                                        widgetRp.put("h", Integer.parseInt(String.valueOf(heightObj)));
                                    }else{
                                        widgetRp.put("h", 200);
                                    }
                                }
                                // get state
                                WidgetDataAccess widgetDataAccess = new WidgetDataAccess();
                                // A new WidgetDataAccess is made for each widget, and its STATE
                                // decides st: "max" is tested before "min", so a state containing
                                // both maps to maximize, and any other non-null state maps to
                                // normal.
                                JSONObject widgetInfo = widgetDataAccess.getWidgetData( widgetid);
                                String state = (String)widgetInfo.get("STATE");
                                if( state != null){
                                    if( state.contains("max")){
                                        widgetRp.put("st", "maximize");
                                    }else if( state.contains("min")){
                                        widgetRp.put("st", "minimize");
                                    }else{
                                        widgetRp.put("st", "normal");
                                    }
                                }
                                // end add state
                                JSONObject widgetParamValues = new JSONObject();
                                widgetParamValues.put("rp", widgetRp);
                                // lm for every widget on the page is the space's last access time,
                                // not a widget time.
                                widgetParamValues.put("lm", spaceLastAccessTime);
                                
                                // keep at most 60 widgets per page
                                if(widgetCnt<60){
                                    // widgetCnt counts per page, so at most 60 widgets from each
                                    // page are kept, under keys "M" plus the widget id; later
                                    // widgets on that page are still read but not stored.
                                    widgetParams.put("M"+widgetid, widgetParamValues);
                                    widgetCnt++;
                                }
                            }
                        }
                        
                        // get plid add to pageparams
                        JSONObject pageParamValues = new JSONObject();
                        
                        // URL is set only when the user's page data had its own layout.
                        if( storedLayout != null){
                            String uriValue = getTemplateURL(storedLayout);
                            pageParamValues.put("URL", uriValue);
                        }
                        pageParamValues.put("lm", spaceLastAccessTime);
                        pageParams.put(pageId, pageParamValues);
                        // get colId
                        if( storedLayout != null){
                            // Column entries are numbered from 1 across all rows, so a page "p1"
                            // with rows [50,50] and [100] gets p1_1 and p1_2 with w "50%" and p1_3
                            // with w "100%".
                            int columnCount = 1;
                            for( int i=0; i<storedLayout.size(); i++){
                                JSONArray rowLayout = (JSONArray)storedLayout.get(i);
                                for( int j=0; j<rowLayout.size(); j++ ){
                                    JSONObject column = (JSONObject)rowLayout.get(j);
                                    String columnWidth = String.valueOf(column.get("width"));
                                    JSONObject columnRp = new JSONObject();
                                    columnRp.put("w", columnWidth+"%");
                                    JSONObject columnParamValues = new JSONObject();
                                    columnParamValues.put("rp", columnRp);
                                    pageParamValues.put(pageId+"_"+ columnCount++, columnParamValues);
                                }
                                
                            }
                        }
                    }
                }
            }
            LoggingUtil.logFiner(logger,CLASSNAME,  "wparams = ", widgetParams.serialize());
            LoggingUtil.logFiner(logger,CLASSNAME,  "lcparams = ", pageParams.serialize());
            userConfig.put("wparams", widgetParams);
            userConfig.put("lcparams", pageParams);
        }
        LoggingUtil.logFiner(logger,CLASSNAME,  "user config = ", userConfig.serialize());
        LoggingUtil.logFiner(logger, CLASSNAME,  "migrateUserConfig()", "Exit");
        return userConfig;
    }
    
    /**
     * Maps the layout style code from PageDataMigration.getPageLayoutStyle to a template path; any
     * code outside the six listed returns an empty string.
     */
    private  String getTemplateURL( JSONArray layout){
        
        int colCount = PageDataMigration.getLayoutColumnWidth( layout).size();
        String type = PageDataMigration.getPageLayoutStyle(colCount, layout);
        String value ="";
        if("1".equalsIgnoreCase(type)){
            value = "dav:filestore/layout-templates/1Column";
        }else if("2".equalsIgnoreCase(type)){
            value = "dav:filestore/layout-templates/2ColumnEqual";
        }else if("3".equalsIgnoreCase(type)){
            value = "dav:filestore/layout-templates/3ColumnEqual";
        }else if("T".equalsIgnoreCase(type)){
            value = "dav:filestore/layout-templates/T";
        }else if("InvT".equalsIgnoreCase(type)){
            value = "dav:filestore/layout-templates/InvertedT";
        }else if("I".equalsIgnoreCase(type)){
            value = "dav:filestore/layout-templates/I";
        }
        return value;
    }
    
    private String getSID(JSONObject userConfigObj){
        LoggingUtil.logFiner(logger, CLASSNAME,  "addSID()", 
                "Entry");
        JSONObject space = (JSONObject)userConfigObj.get("space");
        String spaceId = (String)space.get("ID");
        // Space ids get an "M" prefix, the same prefix used for page and widget ids in the new
        // config.
        String sid = "M"+spaceId;
        LoggingUtil.logFiner(logger,CLASSNAME,  "addSID()", 
                "Exit");
        return sid;
       
    }
    
    /**
     * Builds one selection per space, keyed by "M" plus the space id, holding the selected page as
     * "M" plus its id and a last-modified time. A zero stamp is stored as the current time.
     */
    private JSONObject getPageSelection(JSONObject userConfigObj)throws SQLException, Exception{
        LoggingUtil.logFiner(logger, CLASSNAME,  "addPageSelection()", 
                "Entry");
        JSONObject spaceData = (JSONObject)userConfigObj.get("spaceData");
        JSONObject pageSelections = new JSONObject();
        //get tenspace
        Set<String> spaceIds = spaceData.keySet();
        for( String spaceId : spaceIds){
            JSONObject spaceObj = (JSONObject)spaceData.get(spaceId);
            String pageId = (String)spaceObj.get("page");
            String tsValue = "0";
            Object stamp = spaceObj.get("ts");
            if( stamp != null){
                tsValue = String.valueOf(stamp);
            }else{
                stamp = spaceObj.get("timestamp");
                if( stamp != null){
                    tsValue = String.valueOf(stamp);
                }
            }
            // if it is in the top 10,then migrate
            if(getTenPage(userConfigObj).contains(tsValue)){
                // Long.parseLong throws NumberFormatException if a picked stamp is not a plain
                // integer.
                long myTimeStamp = Long.parseLong(tsValue);
                JSONObject onePageSelection = new JSONObject();
                onePageSelection.put("p", "M"+pageId);
                if( myTimeStamp == 0){
                    myTimeStamp = DataMigrationUtil.getCurrentTime();
                }
                onePageSelection.put("lm", myTimeStamp);
                pageSelections.put("M"+spaceId, onePageSelection);
            }
        }
        LoggingUtil.logFiner(logger,CLASSNAME,  "addPageSelection()", pageSelections.serialize());
        LoggingUtil.logFiner(logger,CLASSNAME,  "addPageSelection()"
                , "Exit");
        return pageSelections;
    }
    
    /**
     * Returns the ten strings in the first ten slots after DataMigrationUtil.sort; the list always
     * holds exactly ten entries, so two spaces sharing a stamp both pass the callers' contains
     * test.
     */
    private  List<String> getTenPage(JSONObject userConfigObj){
        LoggingUtil.logFiner(logger,CLASSNAME,  "getTenPage()"
                , "Entry");
       List<String> result = new ArrayList<String>();
       // get space data
       JSONObject spaceData = (JSONObject)userConfigObj.get("spaceData");
       // At least 100 entries, so the top 10 below can be read when there are fewer spaces.
       String[] timeStamps = new String[Math.max(100, spaceData.size())];
       // Stamps are written from index 0 in key-set order; slots past the number of spaces stay
       // null.
       int cnt = 0;
       //get tenspace
       Set<String> spaceIds = spaceData.keySet();
       for( String spaceId : spaceIds){
           JSONObject spaceObj = (JSONObject)spaceData.get(spaceId);
           String tsValue = "0";
           Object stamp = spaceObj.get("ts");
           if( stamp != null){
               tsValue = String.valueOf(stamp);
           }else{
               stamp = spaceObj.get("timestamp");
               if( stamp != null){
                   tsValue = String.valueOf(stamp);
               }
           }
           timeStamps[cnt] = tsValue;
           cnt++;
       }
       // sort results
       DataMigrationUtil.sort(timeStamps);
       // get the top 10
       for( int i=0; i<10; i++){
          result.add(timeStamps[i]);
       }
       LoggingUtil.logFiner(logger,CLASSNAME,  "getTenPage()"
               , "Space size = "+ result.size());
       LoggingUtil.logFiner(logger,CLASSNAME,  "getTenPage()"
               , "Exit");
       return result;
    }
      
}
