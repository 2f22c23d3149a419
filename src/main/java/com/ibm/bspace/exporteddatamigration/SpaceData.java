/*
 * Converts one exported space and its pages into the import format. setSpaceAndPagesByJSONData
 * splits the input into space_data and pages. changeDataFormat then runs changeSpaceFormat, which
 * gives the space a new ID, owner, flattened permission strings and merged NLS and places it in
 * spaces. Only after that does it run changePageFormat, which rewrites each page and its widgets
 * and ties every page to the space through SPACEID. Both steps change the JSON objects in place,
 * read the static user on BSpaceDataWriter, and widget ID pairs go into the static map on
 * PageDataMigration.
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

import java.io.IOException;
import java.util.Set;
import java.util.logging.Logger;

public class SpaceData{
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2009, 2011.";
	private static final String CLASSNAME = SpaceData.class.getName();
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);
	
	public String version = null;
	public JSONObject space_data = null;
	public JSONArray pages = null;
	
	/**
	 * Receives the converted space object at index 0; starts empty.
	 */
	public JSONArray spaces = new JSONArray(1);
	
	/**
	 * Expects SPACE_DATA as an object and PAGES as an array; a missing key leaves its field null,
	 * and the later conversion then fails when it dereferences that field.
	 */
	public void setSpaceAndPagesByJSONData(JSONObject jsonObj){
		this.setSpace_data((JSONObject)jsonObj.get("SPACE_DATA"));
		this.setPages((JSONArray)jsonObj.get("PAGES"));
	}

	/**
	 * Order matters: the page step reads the ID that changeSpaceFormat writes into space_data, so
	 * the space goes first, and a result starting with "Fail" stops before the pages. Only the
	 * page step uses host.
	 */
	public String changeDataFormat(String host) throws Exception{
    	LoggingUtil.logFiner(logger, CLASSNAME, "changeDataFormat()", "Entry");
    	
    	String result = changeSpaceFormat();
    	LoggingUtil.logFiner(logger, CLASSNAME, "changeDataFormat()", "spaces = " + this.spaces.serialize());
    	if(result.startsWith("Fail")){
    		LoggingUtil.logFiner(logger, CLASSNAME, "changeDataFormat()", "result = " + result);
    		LoggingUtil.logFiner(logger, CLASSNAME, "changeDataFormat()", "Exit");
    		return result;
    	}
    	
    	result = changePageFormat(host);
		
		LoggingUtil.logFiner(logger, CLASSNAME, "changeDataFormat()", "pages = " + this.pages.serialize());
		LoggingUtil.logFiner(logger, CLASSNAME, "changeDataFormat()", "result = " + result);
		LoggingUtil.logFiner(logger, CLASSNAME, "changeDataFormat()", "Exit");
		
		return result;
	}
	
	
	/**
	 * Returns "Success." with a trailing period, unlike the page step's "Success", and logs
	 * space_data first, so space_data must already be set.
	 */
	public String changeSpaceFormat() throws IOException{
		LoggingUtil.logFiner(logger, CLASSNAME, "changeSpaceFormat()", "Entry");
		LoggingUtil.logFiner(logger, CLASSNAME, "changeSpaceFormat()", "space data : " + this.space_data.serialize());
		
		String result;
		
		// The ID is the generated identifier minus its first character; pages later store it
		// behind an M prefix.
		this.space_data.put("ID", DataMigrationUtil.idService.generateID().getIdentifier().substring(1));
		this.space_data.put("OWNER", BSpaceDataWriter.user.getObjectID().getIdentifier());
		
		// Runs once per space: afterwards USERS and EDITORS hold strings, so a repeat call fails
		// at their cast to JSONArray, and both must be present arrays on the first call.
		JSONArray users = (JSONArray)this.space_data.get("USERS");
		JSONArray editors = (JSONArray)this.space_data.get("EDITORS");
		this.space_data.remove("USERS");
		this.space_data.remove("EDITORS");
		this.space_data.remove("EDITOR");
		
		// flatten user and group entries into a "<<|>>"-delimited string
		String permission = "";
		// For USERS [{"userid":"a","groupid":"b"}], the string is "<<|>>u:a<<|>>g:b<<|>>", with
		// user before group; an empty array yields just "<<|>>".
		for (int i=0;i<users.size();i++){
			JSONObject userObj = (JSONObject) users.get(i);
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
		
		for (int i=0;i<editors.size();i++){
			JSONObject editorObj = (JSONObject) editors.get(i);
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
		this.space_data.put("USERS", permission);
		this.space_data.put("EDITORS", editor);
		
		// The space is always marked as imported, unlike PageData, where the mark depends on a
		// space ID being given.
		this.space_data.put("IMPORT", "Y"); 
		
		JSONArray nls = (JSONArray)this.space_data.get("NLS");
		JSONObject newNls;	
		this.space_data.remove("NLS");
		// The NLS array's object entries are merged key by key into one object, a later duplicate
		// key winning; without NLS, the key stays removed.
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
			this.space_data.put("NLS", newNls);
		}
		
		// The same space_data object is both kept in its field and placed in spaces, so later
		// changes to one show in the other.
		this.spaces.add(0, this.space_data);
		result = "Success.";
		LoggingUtil.logFiner(logger, CLASSNAME, "changeSpaceFormat()", "spaces = " + this.spaces.serialize());
		LoggingUtil.logFiner(logger, CLASSNAME, "changeSpaceFormat()", "Exit");
		return result;
	}
	
	
	/**
	 * Same widget and page conversion as in PageData, except that every page is marked imported
	 * and linked to this space. It returns "Success", or "Fail : " with the message from the first
	 * preferences text that fails to parse, leaving later pages as wrappers.
	 */
	public String changePageFormat(String host) throws Exception{
		LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "Entry");
		LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "page data : " + this.pages.serialize());
		
		String result;
		JSONObject page = null;
		JSONObject pagedata = null;
		JSONArray widgetdataArray =null;
		JSONArray widgetRow=null;
		JSONObject widget = null;
		for (int i = 0;i<this.pages.size();i++){
			page = (JSONObject) this.pages.get(i);
			pagedata = (JSONObject)page.get("PAGE_DATA");
			widgetdataArray = (JSONArray) page.get("WIDGET_DATA");
			// Each row, and within it each widget, is removed and reinserted at the same index, so
			// order is kept while its contents are rewritten.
			for (int j = 0; j < widgetdataArray.size(); j++) {
				widgetRow = (JSONArray)widgetdataArray.get(j);
				widgetdataArray.remove(j);
				for (int k = 0;k<widgetRow.size();k++){
					widget = (JSONObject) widgetRow.get(k);
					widgetRow.remove(k);
					// The old ID is read before the key is overwritten, so the static map receives
					// the old-to-new pair.
					String widgetId = DataMigrationUtil.idService.generateID().getIdentifier().substring(1);
					PageDataMigration.widgetIdMap.put(widget.get("ID"), widgetId);
					widget.put("ID", widgetId);

					JSONArray nls = (JSONArray)widget.get("NLS");
					JSONObject newNls;	
					widget.remove("NLS");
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
					// The stored definition ID is mapped before the catalog lookup; with a found
					// entry, the URLs and host are added, and otherwise only WIDGET_TITLE from
					// NAME and IMPORT are set.
					String definitionId = RegInfoUtil.getWidgetIdInV7(oldDefinitionId);
					LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()","widget definition id : " + definitionId);
					
					CatalogEntryNode entryNode = DataMigrationUtil.getWidgetCatalog(definitionId);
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
					
					// Preferences are turned into text whatever their form, so one parse handles
					// strings and objects alike.
					Object preferencesObj = widget.get("PREFERENCES");
					String preferences = null;
					if (preferencesObj!=null){
						if (preferencesObj instanceof String){
							preferences = (String) preferencesObj;
						}else if (preferencesObj instanceof JSONObject){
							preferences = ((JSONObject) preferencesObj).serialize();
						}else{
							preferences = preferencesObj.toString();
						}
					}
					

					// move the wire info out of the preferences into its own widget entry
					if(preferences!=null)
					try{
						JSONObject preferencesJson = JSONObject.parse(preferences);
						
						String wgtWireInfo = null;
						Object wgtWireInfoObj = preferencesJson.get("bSpace_wgtWireInfo");
						if (wgtWireInfoObj!=null){
							if (wgtWireInfoObj instanceof String){
								wgtWireInfo = (String) wgtWireInfoObj;
							}else if (wgtWireInfoObj instanceof JSONObject){
								wgtWireInfo = ((JSONObject) wgtWireInfoObj).serialize();
							}else{
								wgtWireInfo = wgtWireInfoObj.toString();
							}
						}
						// With wire info present, PREFERENCES becomes the parsed object without
						// that key and the wire info moves to its own widget key as text; without
						// it, PREFERENCES stays as it was.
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
			pagedata.put("IMPORT", "Y");
			// If the space ID is "abc", each page gets SPACEID "Mabc"; this needs
			// changeSpaceFormat to have run first.
			pagedata.put("SPACEID", "M"+this.space_data.get("ID"));
			
			pagedata.put("OWNER", BSpaceDataWriter.user.getObjectID().getIdentifier());
			
			// USERS and EDITORS must be present arrays; they are flattened the same way as for the
			// space, and EDITOR is dropped.
			JSONArray users = (JSONArray)pagedata.get("USERS");
			JSONArray editors = (JSONArray)pagedata.get("EDITORS");
			pagedata.remove("USERS");
			pagedata.remove("EDITORS");
			pagedata.remove("EDITOR");
			
			String permission = "";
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
			
			// Wires are built from the rewritten widget rows and the new page ID, and the returned
			// array replaces WIDGETS.
			WidgetWireDataAccess widgetWireDataAccess = new WidgetWireDataAccess();
			widgetdataArray = widgetWireDataAccess.generateWireFromEventForExportedData(widgetdataArray, (String)pagedata.get("ID"));
			pagedata.put("WIDGETS", widgetdataArray);
			
			// The wrapper at index i is replaced by the converted page object, so pages holds page
			// objects afterwards.
			this.pages.set(i, pagedata);
			LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "page in space = " + pagedata.serialize());
		}
		
		result = "Success";
		LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "pages in space = " + this.pages.serialize());
		LoggingUtil.logFiner(logger, CLASSNAME, "changePageFormat()", "Exit");
		return result;
	}

	public JSONObject getSpace_data() {
		return space_data;
	}

	public void setSpace_data(JSONObject spaceData) {
		space_data = spaceData;
	}

	public JSONArray getPages() {
		return pages;
	}

	public void setPages(JSONArray pages) {
		this.pages = pages;
	}
}
