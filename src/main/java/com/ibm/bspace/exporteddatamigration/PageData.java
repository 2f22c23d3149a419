/*
 * Rewrites exported page data into the import format: each page wrapper holding PAGE_DATA and
 * WIDGET_DATA is replaced in pages by its page object. Before that, the widgets get fresh IDs,
 * catalog URLs and split-out wire info, and the page gets a new ID, owner, flattened permission
 * strings and merged NLS. Callers fill pages through setPagesByJSONData or setPages, then call
 * changDataFormat or changePageFormat once. Widget ID pairs go into the static map on
 * PageDataMigration, and the owner is read from the static user on BSpaceDataWriter, which must be
 * set beforehand.
 */
package com.ibm.bspace.exporteddatamigration;

import com.ibm.bspace.datamigration.dbreader.WidgetWireDataAccess;
import com.ibm.bspace.datamigration.dbwriter.PageDataMigration;
import com.ibm.bspace.datamigration.util.DataMigrationUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.bspace.datamigration.util.RegInfoUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.mashups.catalog.CatalogEntryNode;

import java.util.Set;
import java.util.logging.Logger;

public class PageData {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2009, 2011.";
	private static final String CLASSNAME = PageData.class.getName();
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);
	
	public String version = null;
	/**
	 * Holds page wrappers before conversion and converted page objects after it; starts empty.
	 */
	public JSONArray pages = new JSONArray(1);
	
	/**
	 * Inserts at index 0, so each call puts the new page ahead of any added earlier.
	 */
	public void setPagesByJSONData(JSONObject pagesJson){
		this.pages.add(0, pagesJson);
	}
	
	
    /**
     * Adds entry, argument, result and exit logging around changePageFormat and returns its
     * "Success" or "Fail : ..." string unchanged.
     */
    public String changDataFormat(String host, String spaceid) throws Exception{
    	LoggingUtil.logFiner(logger, CLASSNAME, "dataFormatChange()", "Entry");
		LoggingUtil.logFiner(logger, CLASSNAME, "dataFormatChange()", "spaceid = " + spaceid);
		
    	String result = changePageFormat(host, spaceid);
		
		LoggingUtil.logFiner(logger, CLASSNAME, "dataFormatChange()", "pages = " + this.pages.serialize());
		LoggingUtil.logFiner(logger, CLASSNAME, "dataFormatChange()", "result = " + result);
		LoggingUtil.logFiner(logger, CLASSNAME, "dataFormatChange()", "Exit");
		
		return result;
	}
    
    
	/**
	 * Converts pages in place. It returns "Fail : " plus the parse message as soon as a widget's
	 * preferences fail to parse, leaving later pages as wrappers. Since each wrapper is swapped
	 * for its PAGE_DATA object, a second call on the same pages finds no PAGE_DATA or WIDGET_DATA
	 * keys.
	 */
	public String changePageFormat(String host, String spaceid) throws Exception{
		LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "Entry");
		LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "spaceid = " + spaceid);
		LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "page data : " + this.pages.serialize());
		
		String result;
		JSONObject page = null;
		JSONObject pagedata = null;
		JSONArray widgetdataArray = null;
		JSONArray widgetRow=null;
		JSONObject widget = null;
		for (int i = 0;i<this.pages.size();i++){
			page = (JSONObject) this.pages.get(i);
			pagedata = (JSONObject)page.get("PAGE_DATA");
			widgetdataArray = (JSONArray) page.get("WIDGET_DATA");
			// WIDGET_DATA is an array of rows, and each row is an array of widget objects; a row
			// is taken out and put back at the same index once its widgets are rewritten, so row
			// and widget order are kept.
			for (int j = 0; j < widgetdataArray.size(); j++) {
				widgetRow = (JSONArray)widgetdataArray.get(j);
				widgetdataArray.remove(j);
				for (int k = 0;k<widgetRow.size();k++){
					widget = (JSONObject) widgetRow.get(k);
					widgetRow.remove(k);
					// A new ID is the generated identifier minus its first character. The old
					// value is read from ID before being overwritten, so the static map gets the
					// old-to-new pair.
					String widgetId = DataMigrationUtil.idService.generateID().getIdentifier().substring(1);
					PageDataMigration.widgetIdMap.put(widget.get("ID"), widgetId);
					widget.put("ID", widgetId);
					
					JSONArray nls = (JSONArray)widget.get("NLS");
					JSONObject newNls;	
					widget.remove("NLS");
					// The NLS array's object entries are merged into one object, with other
					// entries skipped and a later duplicate key winning:
					// [{"en":"A"},{"de":"B","en":"C"}] becomes {"en":"C","de":"B"}. Without NLS,
					// the key stays removed.
					if (nls!=null){
						newNls = new JSONObject();
						for (Object entry:nls){
							if (entry instanceof JSONObject){
								JSONObject nlsobj = (JSONObject) entry;
								for (String key:(Set<String>)nlsobj.keySet()){
									newNls.put(key, nlsobj.get(key));
								}
							}
						}
						widget.put("NLS",newNls);
					}
					
					String oldDefinitionId = (String)widget.get("DEFINITIONID");
					String definitionId = RegInfoUtil.getWidgetIdInV7(oldDefinitionId);
					LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "widget definition id : " + definitionId);

					CatalogEntryNode entryNode = DataMigrationUtil.getWidgetCatalog(definitionId);

					// A catalog entry for the mapped definition ID adds the definition URL, the
					// icon URL and the host; either way, WIDGET_TITLE is copied from NAME and
					// IMPORT is set to Y.
					if (entryNode!=null){
						LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()","widget catalog is available : ");
						String definitionURL = entryNode.getDefinitionURL();
						String iconURL = entryNode.getIconURL();
						String widgetTitle = (String)widget.get("NAME");
						
						LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "widgetURL : " + definitionURL);
						LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "widgetTitle : " + widgetTitle);
						LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "widgetIcon : " + iconURL);
						
						widget.put("WIDGET_URL", definitionURL);
						widget.put("WIDGET_TITLE", widgetTitle);
						widget.put("WIDGET_ICON_URL", iconURL);
						widget.put("IPandPort", host);
						widget.put("IMPORT", "Y");
					}else{
						LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()","widget catalog is unavailable : ");
						String widgetTitle = (String)widget.get("NAME");
						widget.put("WIDGET_TITLE", widgetTitle);
						widget.put("IMPORT", "Y");
						LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "widgetTitle : " + widgetTitle);
					}
					
					// Preferences may be a string, a JSON object or another value; each form is
					// turned into text so it can be parsed the same way below.
					Object preferencesObj = widget.get("PREFERENCES");
					String preferences = null;
					if (preferencesObj != null) {
						if (preferencesObj instanceof String) {
							preferences = (String) preferencesObj;
						} else if (preferencesObj instanceof JSONObject) {
							preferences = ((JSONObject) preferencesObj).serialize();
						} else {
							preferences = preferencesObj.toString();
						}
					}
					
					// move the wire info out of the preferences into its own widget entry
					if(preferences!=null)
					try{
						JSONObject preferencesJson = JSONObject.parse(preferences);
						String wgtWireInfo = null;
						Object wgtWireInfoObj = preferencesJson.get("bSpace_wgtWireInfo");
						if (wgtWireInfoObj != null) {
							if (wgtWireInfoObj instanceof String) {
								wgtWireInfo = (String) wgtWireInfoObj;
							} else if (wgtWireInfoObj instanceof JSONObject) {
								wgtWireInfo = ((JSONObject) wgtWireInfoObj).serialize();
							} else {
								wgtWireInfo = wgtWireInfoObj.toString();
							}
						}
						// Only when wire info is present is PREFERENCES replaced, now as a JSON
						// object without that key, with the wire info kept on the widget as a
						// string; otherwise PREFERENCES keeps its original form.
						if (wgtWireInfo!=null){
							preferencesJson.remove("bSpace_wgtWireInfo");
							widget.put("PREFERENCES", preferencesJson);
							widget.put("bSpace_wgtWireInfo", wgtWireInfo);
						}
					}catch(Exception e){
						result = "Fail : " + e.getMessage();
						return result;
					}
					
					widgetRow.add(k, widget);
				}
				widgetdataArray.add(j, widgetRow);
			}
			pagedata.put("WIDGETS", widgetdataArray);
			String pageid = DataMigrationUtil.idService.generateID().getIdentifier().substring(1);
			pagedata.put("ID", pageid);
			// SPACEID and IMPORT are set only for a non-empty spaceid, so with null or "" the page
			// carries neither.
			if (spaceid!=null && spaceid.length()>0){
				pagedata.put("IMPORT", "Y");
				pagedata.put("SPACEID", spaceid);
			}
			
			pagedata.put("OWNER", BSpaceDataWriter.user.getObjectID().getIdentifier());
			
			// USERS and EDITORS must be present as arrays, since their size is read without a null
			// check; the EDITOR key is dropped and not replaced.
			JSONArray users = (JSONArray)pagedata.get("USERS");
			JSONArray editors = (JSONArray)pagedata.get("EDITORS");
			pagedata.remove("USERS");
			pagedata.remove("EDITORS");
			pagedata.remove("EDITOR");
			
			// flatten user and group entries into a "<<|>>"-delimited string
			String permission = "";
			// Each entry adds u:userid and then g:groupid when present, each after the delimiter,
			// and one closing delimiter follows: [{"userid":"a"},{"groupid":"b"}] gives
			// "<<|>>u:a<<|>>g:b<<|>>", and an empty array gives "<<|>>".
			for (int j=0;j<users.size();j++){
				JSONObject userObj = (JSONObject) users.get(j);
				String userid = (String)userObj.get("userid");
				if (userid!=null){
					permission +="<<|>>u:"+userid;
				}
				String groupid = (String)userObj.get("groupid");
				if (groupid!=null){
					permission +="<<|>>g:"+groupid;
				}
			}
			permission +="<<|>>";
			String editor = "";
			
			for (int j=0;j<editors.size();j++){
				JSONObject editorObj = (JSONObject) editors.get(j);
				String userid = (String)editorObj.get("userid");
				if (userid!=null){
					editor +="<<|>>u:"+userid;
				}
				String groupid = (String)editorObj.get("groupid");
				if (groupid!=null){
					editor +="<<|>>g:"+groupid;
				}
			}
			editor +="<<|>>";
			pagedata.put("USERS", permission);
			pagedata.put("EDITORS", editor);
			
			JSONArray nls = (JSONArray)pagedata.get("NLS");
			JSONObject newNls;	
			pagedata.remove("NLS");
			if (nls!=null){
				newNls = new JSONObject();
				for (Object entry:nls){
					if (entry instanceof JSONObject){
						JSONObject nlsobj = (JSONObject) entry;
						for (String key:(Set<String>)nlsobj.keySet()){
							newNls.put(key, nlsobj.get(key));
						}
					}
				}
				pagedata.put("NLS", newNls);
			}
			
			// Wire generation runs on the converted rows with the new page ID, and the array it
			// returns replaces the WIDGETS value set earlier.
			WidgetWireDataAccess widgetWireDataAccess = new WidgetWireDataAccess();
			widgetdataArray = widgetWireDataAccess.generateWireFromEventForExportedData(widgetdataArray, (String)pagedata.get("ID"));
			pagedata.put("WIDGETS", widgetdataArray);
			
			// Swaps the wrapper for the page object itself, which is what pages holds after the
			// call.
			this.pages.set(i, pagedata);
			LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "page = " + pagedata.serialize());
		}
		
		result = "Success";
		LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "pages = " + this.pages.serialize());
		LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "Exit");
		return result;
	}


	public JSONArray getPages() {
		return pages;
	}


	public void setPages(JSONArray pages) {
		this.pages = pages;
	}

    
}
