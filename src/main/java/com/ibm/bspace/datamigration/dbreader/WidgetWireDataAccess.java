/*
 * Works out event wiring between the widgets on a page by reading each widget's XML definition for
 * the event ids it publishes and handles, then pairing every handler with every publisher on the
 * same page. There are two paths. generateWireFromEvent loads the page through PageDataAccess and
 * finds definition files in a local widgets directory. generateWireFromEventForExportedData
 * fetches each definition from its absolute URL instead. Both paths write the resulting map into
 * each widget's "bSpace_wgtWireInfo" entry. As a side effect, parsing fills the shared static maps
 * DataMigrationUtil.widgetEventMap and widgetTypeMap with a generated identifier per event. A
 * widget array here is an array of rows, each row an array of widget JSON objects keyed by "ID",
 * "DEFINITIONID" and "WIDGET_URL".
 */
package com.ibm.bspace.datamigration.dbreader;

import com.ibm.bspace.datamigration.datatype.ObjectIDImpl;
import com.ibm.bspace.datamigration.datatype.UserImpl;
import com.ibm.bspace.datamigration.datatype.WidgetWireInfo;
import com.ibm.bspace.datamigration.util.DataMigrationUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.bspace.datamigration.util.RegInfoUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.mashups.catalog.CatalogEntryNode;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.user.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WidgetWireDataAccess {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";

	/**
	 * Class name for logging.
	 */
	private static final String CLASSNAME = WidgetWireDataAccess.class
			.getName();

	/**
	 * Logger.
	 */
	private static final Logger logger = LoggingUtil
			.getLoggerFor(CLASSNAME);

	/**
	 * Definition ids and event names for the one pairing that getMatchEvent accepts although the
	 * names differ: a publisher with the instances definition sending the InstanceSelected event
	 * to a subscriber with the diagrams definition handling the Instance event.
	 */
	private static final String INSTANCE_DEFINITION_ID = "{com.ibm.wbimonitor}instances";

	private static final String DIAGRAM_DEFINITION_ID = "{com.ibm.wbimonitor}diagrams";

	private static final String I2D_INSTANCE_EVENT_NAME = "com.ibm.bpm.monitor.InstanceSelected";

	private static final String I2D_DIAGRAM_EVENT_NAME = "com.ibm.bpm.monitor.Instance";

	/**
	 * Resolves which of two candidate files to parse: the first path wins whenever it exists, and
	 * the second path is only used as a fallback. Parse errors from either file propagate to the
	 * caller.
	 */
	public WidgetWireInfo getWidgetWireFromXMLFile(String widgetFileLocation,
			String widgetFileLocationV6, String widgetId) throws SAXException,
			IOException {
		String method = "getWireFromXMLFile( " + widgetFileLocation + " , "
				+ widgetFileLocationV6 + " , " + widgetId + " )";
		LoggingUtil.logFiner(logger, CLASSNAME,
				method, "Entry");
		File widgetFile = new File(widgetFileLocation);
		File widgetFileV6 = new File(widgetFileLocationV6);
		if (widgetFile.exists()) {
			WidgetWireInfo wwi = getWidgetWireInfoFromFile(widgetFileLocation,
					widgetId);

			LoggingUtil.logFiner(logger, CLASSNAME, method,
					"Exit");
			return wwi;
		} else if (widgetFileV6.exists()) {
			WidgetWireInfo wwi = getWidgetWireInfoFromFile(
					widgetFileLocationV6, widgetId);
			LoggingUtil.logFiner(logger, CLASSNAME, method,
					"Exit");
			return wwi;
		} else {
			// Neither file exists, so both canonical paths are logged and a fresh WidgetWireInfo
			// is returned without a widget id, meaning the widget contributes no events.
			LoggingUtil
					.logFiner(
							logger,
							CLASSNAME,
							method,
							widgetFile.getCanonicalPath()
									+ " is not existed");
			LoggingUtil.logFiner(logger, CLASSNAME, method,
					widgetFileV6.getCanonicalPath() + " is not existed");
			LoggingUtil.logFiner(logger, CLASSNAME, method,
					"Exit");
			return new WidgetWireInfo();
		}
	}

	public WidgetWireInfo getWidgetWireFromURL(String url, String widgetId)
			throws SAXException, IOException {
		String method = "getWidgetWireFromURL( " + url + " , " + widgetId
				+ " )";
		LoggingUtil.logFiner(logger, CLASSNAME,
				method, "Entry");

		// The temp file only shows whether the URL could be fetched; the URL itself is parsed
		// again below, and the temp file is deleted afterwards, also when parsing fails.
		File file = DataMigrationUtil.getTempFileFromURL(url);
		if (file.exists()) {
			WidgetWireInfo wwi;
			try {
				wwi = getWidgetWireInfoFromFile(url, widgetId);
			} finally {
				file.delete();
			}
			LoggingUtil.logFiner(logger, CLASSNAME, method,
					"Exit");
			return wwi;
		} else {
			// No temp file exists, so the widget gets an empty WidgetWireInfo and takes part in no
			// wiring.
			LoggingUtil.logFiner(logger, CLASSNAME, method,
					file.getCanonicalPath() + " is not existed");
			LoggingUtil.logFiner(logger, CLASSNAME, method,
					"Exit");
			return new WidgetWireInfo();
		}
	}

	/**
	 * Parses one widget definition and returns its published and handled event ids. For each such
	 * event it also records a newly generated identifier in the shared maps, keyed by the
	 * definition's file name.
	 */
	private WidgetWireInfo getWidgetWireInfoFromFile(String fileLocation,
			String widgetId) throws SAXException, IOException {
		String method = "getWidgetWireInfoFromFile( " + fileLocation + " , "
				+ widgetId + " )";
		LoggingUtil.logFiner(logger, CLASSNAME,
				method, "Entry");
		LoggingUtil.logFiner(logger, CLASSNAME, method,
				"widget file location = " + fileLocation);

		DOMParser domParser = new DOMParser();
		// do not resolve external entities or DTDs from the widget file
		domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		domParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// DOMParser.parse takes a system id, so fileLocation may be a local path or a URL;
		// getWidgetWireFromURL relies on this by passing the URL directly.
		domParser.parse(fileLocation);
		Document document = domParser.getDocument();

		WidgetWireInfo wwi = new WidgetWireInfo();
		wwi.setWidgetId(widgetId);
		// The "*" namespace matches event elements in any namespace or in none, in document order.
		NodeList events = document.getElementsByTagNameNS("*", "event");
		for (int j = 0; j < events.getLength(); j++) {
			Element node = (Element) events.item(j);
			// getAttribute returns an empty string when the attribute is absent, so an event
			// lacking published or handled simply fails the "true" test below.
			String publishedAttr = node.getAttribute("published");
			String handledAttr = node.getAttribute("handled");
			if ("true".equalsIgnoreCase(publishedAttr)) {
				String eventName = node.getAttribute("id");
				wwi.addPubEvent(eventName);

				//create iid for this event id
				String widgetFileName = DataMigrationUtil.getFilenameFromFilepath(fileLocation);
				if(DataMigrationUtil.widgetEventMap.containsKey(widgetFileName)){
					String iid = DataMigrationUtil.idService.generateID().getIdentifier();
					JSONObject idMap = DataMigrationUtil.widgetEventMap.get(widgetFileName);
					idMap.put(eventName, iid); //key : id , value : iid
					// put the updated JSONObject back into the map
					DataMigrationUtil.widgetEventMap.put(widgetFileName, idMap);
					DataMigrationUtil.widgetTypeMap.put(widgetId, widgetFileName);
				}
				else{//if file name is not existed, put into map
					//create iid for this event id
					String iid = DataMigrationUtil.idService.generateID().getIdentifier();
					JSONObject idMap = new JSONObject();
					idMap.put(eventName, iid); //key : id , value : iid
					DataMigrationUtil.widgetEventMap.put(widgetFileName, idMap);
					DataMigrationUtil.widgetTypeMap.put(widgetId, widgetFileName);
				}
				LoggingUtil.logFiner(logger, CLASSNAME,
						method, widgetId + " published event : "
								+ eventName);
			}
			// Checked independently of published, so an event that is both published and handled
			// lands in both lists. That event also gets two identifiers in turn, and the second
			// overwrites the first.
			if ("true".equalsIgnoreCase(handledAttr)) {
				String eventName = node.getAttribute("id");
				wwi.addSubEvent(eventName);
				
				//create iid for this event id
				String widgetFileName = DataMigrationUtil.getFilenameFromFilepath(fileLocation);
				if(DataMigrationUtil.widgetEventMap.containsKey(widgetFileName)){
					String iid = DataMigrationUtil.idService.generateID().getIdentifier();
					JSONObject idMap = DataMigrationUtil.widgetEventMap.get(widgetFileName);
					idMap.put(eventName, iid); //key : id , value : iid
					// put the updated JSONObject back into the map
					DataMigrationUtil.widgetEventMap.put(widgetFileName, idMap);
					DataMigrationUtil.widgetTypeMap.put(widgetId, widgetFileName);
				}
				else{//if file name is not existed, put into map
					//create iid for this event id
					String iid = DataMigrationUtil.idService.generateID().getIdentifier();
					JSONObject idMap = new JSONObject();
					idMap.put(eventName, iid); //key : id , value : iid
					DataMigrationUtil.widgetEventMap.put(widgetFileName, idMap);
					DataMigrationUtil.widgetTypeMap.put(widgetId, widgetFileName);
				}
				LoggingUtil.logFiner(logger, CLASSNAME,
						method, widgetId + " handled event : "
								+ eventName);
			}
		}

		LoggingUtil.logFiner(logger, CLASSNAME, method,
				fileLocation + " is existed");
		LoggingUtil.logFiner(logger, CLASSNAME,
				method, "Exit");
		return wwi;
	}

	/**
	 * Gives the definition URL of a widget row for the target version.
	 */
	public static String getWidgetDefinitionUrl(JSONObject widget, String wupWidgetId, User user) throws ObjectNotFoundException {
		String method = "getWidgetDefinitionUrl()";
		// A catalog entry for the v7 definition id takes precedence; the stored row URL is
		// consulted only when the catalog gives nothing.
		CatalogEntryNode cat = DataMigrationUtil.getWidgetCatalog(wupWidgetId, user);
		String widgetUrlInV7 = null;
		if(cat != null){
			widgetUrlInV7 = cat.getDefinitionURL();
			LoggingUtil.logFiner(logger, CLASSNAME, method, "widget definition url from catalog = " + widgetUrlInV7);
		}else{ //no widget catalog found, take the widget URL from the db row
			widgetUrlInV7 = (String) widget.get("WIDGET_URL");
			// Row values may hold the text "null" (any case) instead of a real null, so that text
			// and the empty string are both treated as no URL. The URL is then derived from the
			// definition id rather than converted from the stored one.
			if(widgetUrlInV7 == null || "null".equalsIgnoreCase(widgetUrlInV7) || "".equals(widgetUrlInV7)){
				widgetUrlInV7 = RegInfoUtil.getWidgetUrlFromId(wupWidgetId);							
				LoggingUtil.logFiner(logger, CLASSNAME, method, "widget definition url from db = " + widgetUrlInV7);
			}
			else{
				widgetUrlInV7 = RegInfoUtil.getWidgetUrlIn7(widgetUrlInV7);
				LoggingUtil.logFiner(logger, CLASSNAME, method, "widget definition url from db = " + widgetUrlInV7);
			}
		}
		return widgetUrlInV7;
	}

	/**
	 * Yields one WidgetWireInfo per widget, in row order, including empty ones for widgets whose
	 * definition file cannot be found. Callers pair them by widget id.
	 */
	public List<WidgetWireInfo> getWidgetWiresInPage(JSONArray widgetArray,
			User user) throws SAXException, IOException, ObjectNotFoundException {
		String method = "getWireInPage( " + widgetArray.serialize() + " , "
				+ user.getObjectID().getIdentifier() + " )";
		LoggingUtil.logFiner(logger, CLASSNAME,
				method, "Entry");
		List<WidgetWireInfo> list = new ArrayList<WidgetWireInfo>();
		for (int i = 0; i < widgetArray.size(); i++) {
			JSONArray row = (JSONArray) widgetArray.get(i);
			for (int j = 0; j < row.size(); j++) {
				JSONObject widget = (JSONObject) row.get(j);
				String widgetId = (String) widget.get("ID");
				// The raw DEFINITIONID is converted to its v7 form for catalog and registry
				// lookups, while getAllWidgetsDefinitionId keeps the raw value.
				String wupWidgetId = RegInfoUtil.getWidgetIdInV7((String) widget.get("DEFINITIONID"));
				LoggingUtil.logFiner(logger, CLASSNAME, method, "widget definition id = " + wupWidgetId);
				//Use v7 definition id to get widget file path in v7
				//if widget file is not existed, get file path in v6
				
				String widgetUrlInV7 = getWidgetDefinitionUrl(widget, wupWidgetId, user);
				
				// widget URL as stored in the v6 db, used as fallback file location
				String widgetUrlV6FromDB = (String) widget.get("WIDGET_URL");
				// Same blank-value rule as getWidgetDefinitionUrl, but a non-blank stored URL is
				// kept as is, so the v6 file name comes straight from the row.
				if(widgetUrlV6FromDB == null || "null".equalsIgnoreCase(widgetUrlV6FromDB) || "".equals(widgetUrlV6FromDB)){
					widgetUrlV6FromDB = RegInfoUtil.getWidgetUrlFromId(wupWidgetId);
				}
				LoggingUtil.logFiner(logger, CLASSNAME, method, "widget definition url from db in v6" + " = " + widgetUrlV6FromDB);
				String widgetFileNameV7 = DataMigrationUtil.getFilenameFromFilepath(widgetUrlInV7);
				String widgetFileNameV6 = DataMigrationUtil.getFilenameFromFilepath(widgetUrlV6FromDB);
				LoggingUtil.logFiner(logger, CLASSNAME, method,
						"widget file name = " + widgetFileNameV7);
				LoggingUtil.logFiner(logger, CLASSNAME, method,
						"widget file name in v6 = " + widgetFileNameV6);
				// Both candidates are relative paths, so java.io.File resolves them against the
				// process working directory. Only the file name part of each URL is used.
				WidgetWireInfo wwi = getWidgetWireFromXMLFile("BusinessSpace/datamigration/widgets/" + widgetFileNameV7,
						"BusinessSpace/datamigration/widgets/" + widgetFileNameV6,
						widgetId);
				list.add(wwi);
			}
		}
		LoggingUtil.logFiner(logger, CLASSNAME,
				method, "Exit");
		return list;
	}

	/*
	 * return the widget array in page
	 */
	public JSONArray generateWireFromEvent(String pageId) throws Exception {
		String method = "generateWireFromEvent( " + pageId + " )";
		LoggingUtil.logFiner(logger, CLASSNAME,
				method, "Entry");
		PageDataAccess pda = new PageDataAccess();
		JSONArray widgetArray = pda.getWidgetsInPage(pageId);
		JSONObject pageObj = pda.getPage(pageId);
		// The owner value from the page row is turned into a uid used to build the user for
		// catalog lookups.
		String owner = (String) pageObj.get("OWNER");
		String uniqueName = DataMigrationUtil.getIdByType(owner,
				"user", "uid");
		LoggingUtil.logFiner(logger, CLASSNAME, method, "owner uid is " + uniqueName);
		// With server security on, a lookup that hands back the owner value unchanged is treated
		// as an unknown owner (as the log says). The page's widgets are then returned without any
		// wires added.
		if (DataMigrationUtil.checkServerSecurityEnabled()) {
			if(owner.equalsIgnoreCase(uniqueName)){
				LoggingUtil.logFiner(logger, CLASSNAME, method, "owner is not existed!");
				return widgetArray; //return widget!
			}
		}
		ObjectIDImpl oid = new ObjectIDImpl(uniqueName, uniqueName);
		List<WidgetWireInfo> list = getWidgetWiresInPage(widgetArray,
				new UserImpl(oid));
		HashMap<String, String> widgetIdMap = getAllWidgetsDefinitionId(widgetArray);
		// Every widget is tested as subscriber against every widget as publisher, itself included.
		// For example, if W1 handles "sel" and W2 publishes "sel", W1's map becomes
		// {"W2":[{"pubEventName":"sel","subEventName":"sel"}]}.
		for (WidgetWireInfo wwi : list) {
			String widgetId = wwi.getWidgetId();
			List<String> subEventList = wwi.getSubEvents();
			// pub widget id -> [{pubEventName, subEventName},{...}]
			JSONObject wgtWireInfo = new JSONObject();
			for (WidgetWireInfo publisher : list) {
				String pubWidgetId = publisher.getWidgetId();
				JSONArray match = getMatchEvent(subEventList,
						publisher.getPubEvents(), widgetId, pubWidgetId, widgetIdMap);
				if (match != null && !match.isEmpty()) {
					wgtWireInfo.put(pubWidgetId, match);
				}
			}
			// update wgtWireInfo in widgetArray.
			for (int i = 0; i < widgetArray.size(); i++) {
				JSONArray row = (JSONArray) widgetArray.get(i);
				for (int j = 0; j < row.size(); j++) {
					JSONObject widget = (JSONObject) row.get(j);
					if (((String) widget.get("ID")).equals(widgetId)) {
						JSONObject orgWgtWireInfo = (JSONObject) widget
								.get("bSpace_wgtWireInfo");
						// Existing wire info is never replaced here; the new map is written only
						// when the widget has none or an empty one, and only if the new map is
						// non-empty.
						if ((orgWgtWireInfo == null || orgWgtWireInfo
								.isEmpty()) && wgtWireInfo != null
								&& !wgtWireInfo.isEmpty()) {
							widget.put("bSpace_wgtWireInfo",
									wgtWireInfo);
							LoggingUtil.logFiner(logger, CLASSNAME,
									method, "new widget wire = "
											+ wgtWireInfo.serialize()
											+ " has been added");
						}
					}
				}
			}
			LoggingUtil.logFiner(logger, CLASSNAME,
					method, "new widget wire = " + wgtWireInfo.serialize());
		}
		LoggingUtil.logFiner(
				logger,
				CLASSNAME,
				method,
				"Widgets with wires in page " + pageId + " has been handled");
		LoggingUtil.logFiner(logger, CLASSNAME,
				method, "Exit");
		return widgetArray;
	}
	
	/*
	 * return the wire info of each widget in the exported widget array
	 */
	public List<WidgetWireInfo> getWireInPageForExportedData (JSONArray ja) throws SAXException, IOException {
		String method = "getWireInPageForExportedData( " + ja.serialize() + " )";
		LoggingUtil.logFiner(logger, CLASSNAME, method, "Entry");
		List<WidgetWireInfo> ret = new ArrayList<WidgetWireInfo>();
		WidgetWireInfo wwi;
		for(int i = 0 ; i < ja.size() ; i++){
			JSONArray row = (JSONArray) ja.get(i);
			for(int j = 0 ; j < row.size() ; j++){
				JSONObject widget = (JSONObject) row.get(j);
				
				String widgetId = (String)widget.get("ID");
				LoggingUtil.logFiner(logger, CLASSNAME, method,
						"widget id : " + widgetId );
				
				String widgetUrlInV7 = DataMigrationUtil.getWidgetAbsoluteURL(widget);
				if(null != widgetUrlInV7){
					wwi = getWidgetWireFromURL(widgetUrlInV7, widgetId);
					ret.add(wwi);
				}
			}
		}
		LoggingUtil.logFiner(logger, CLASSNAME, method, "Exit");
		return ret;
	}
	
	/*
	 * return the exported widget array of the page with wire info added
	 */
	public JSONArray generateWireFromEventForExportedData (JSONArray ja, String pageId) throws Exception {
		String method = "generateWireFromEventForExportedData( " + ja.serialize() + " , " + pageId + " )";
		LoggingUtil.logFiner(logger, CLASSNAME, method, "Entry");

		List<WidgetWireInfo> list = getWireInPageForExportedData(ja);
		HashMap<String, String> widgetIdMap = getAllWidgetsDefinitionId(ja);
		for (WidgetWireInfo wwi : list) {
			String widgetId = wwi.getWidgetId();
			List<String> subEventList = wwi.getSubEvents();
			// pub widget id -> [{pubEventName, subEventName},{...}]
			JSONObject wgtWireInfo = new JSONObject();
			for (WidgetWireInfo publisher : list) {
				String pubWidgetId = publisher.getWidgetId();
				JSONArray match = getMatchEvent(subEventList,
						publisher.getPubEvents(), widgetId, pubWidgetId, widgetIdMap);
				if (match != null && !match.isEmpty()) {
					wgtWireInfo.put(pubWidgetId, match);
				}
			}
			
			// update WgtWireInfo in ja.
			JSONObject widget = findWidgetInArray(ja, widgetId);
			JSONObject orgWgtWireInfo = null;
			if (widget != null) {
				// Stored wire info may be a JSONObject or serialized JSON text. Text is parsed and
				// written back as an object, so later readers see one form.
				if(widget.get("bSpace_wgtWireInfo") instanceof JSONObject){
					orgWgtWireInfo = (JSONObject) widget.get("bSpace_wgtWireInfo");
				} else if(widget.get("bSpace_wgtWireInfo") instanceof String) {
					orgWgtWireInfo = JSONObject.parse((String)widget.get("bSpace_wgtWireInfo"));
				}

				// Existing wire info always wins. Unlike the page path, the computed map is stored
				// whenever none exists, even when it is empty.
				if (orgWgtWireInfo != null) {
					widget.put("bSpace_wgtWireInfo", orgWgtWireInfo);
				} else {
					orgWgtWireInfo = new JSONObject();
					widget.put("bSpace_wgtWireInfo", wgtWireInfo);
				}
			}

			LoggingUtil.logFiner(logger, CLASSNAME, method, "widget wire = "
					+ wgtWireInfo.serialize());
		}
		LoggingUtil.logFiner(logger, CLASSNAME, method, "Exit");
		return ja;
	}

	/**
	 * Linear scan row by row; returns the first widget whose ID equals widgetId, or null when none
	 * does.
	 */
	private JSONObject findWidgetInArray(JSONArray ja, String widgetId) throws IOException {
		String method = "findWidgetInArray( " + ja.serialize() + " , " + widgetId + " )";
		LoggingUtil.logFiner(logger, CLASSNAME, method, "Entry");
		for(int i = 0 ; i < ja.size() ; i++){
			JSONArray row = (JSONArray) ja.get(i);
			for(int j = 0 ; j < row.size() ; j++){
				JSONObject widget = (JSONObject) row.get(j);
				if (((String) widget.get("ID")).equals(widgetId)) {
					LoggingUtil.logFiner(logger, CLASSNAME, method, "Exit");
					return widget;
				}
			}
		}
		LoggingUtil.logFiner(logger, CLASSNAME, method, "Exit");
		return null;
	}

	/**
	 * Returns a possibly empty array of {pubEventName, subEventName} pairs for wires from pubWidgetId
	 * (publisher) to widgetId (subscriber).
	 */
	private JSONArray getMatchEvent(List<String> origSubEventList,
			List<String> origPubEventList, String widgetId, String pubWidgetId, HashMap<String, String> widgetIdMap) {
		LoggingUtil.logFiner(logger, CLASSNAME,
				"getMatchEvent()", "Entry");
		JSONArray array = new JSONArray();
		
		// Definition ids are the raw DEFINITIONID values from getAllWidgetsDefinitionId and are
		// compared case-insensitively with the constants.
		String pubDefId = widgetIdMap.get(pubWidgetId);
		String subDefId = widgetIdMap.get(widgetId);
		
		// Every subscriber event is compared with every publisher event, so repeated names in
		// either list produce repeated pairs. An empty list on either side yields an empty array.
		for (String subEvent : origSubEventList) {
			for (String pubEvent : origPubEventList) {
				// Names match ignoring case, and each pair keeps both names exactly as each widget
				// wrote them.
				if (subEvent.equalsIgnoreCase(pubEvent)) {
					JSONObject obj = new JSONObject();
					obj.put("pubEventName", pubEvent);
					obj.put("subEventName", subEvent);
					array.add(obj);
					LoggingUtil.logFiner(logger, CLASSNAME,
							"getMatchEvent()", "Match event : " + pubEvent
									+ " and " + subEvent);
				} else{
					//wire the instances widget's event to the diagrams widget
					if(INSTANCE_DEFINITION_ID.equalsIgnoreCase(pubDefId) 
							&& DIAGRAM_DEFINITION_ID.equalsIgnoreCase(subDefId)
							&& I2D_INSTANCE_EVENT_NAME.equalsIgnoreCase(pubEvent)
							&& I2D_DIAGRAM_EVENT_NAME.equalsIgnoreCase(subEvent)){
						JSONObject obj = new JSONObject();
						obj.put("pubEventName", pubEvent);
						obj.put("subEventName", subEvent);
						array.add(obj);
						LoggingUtil.logFiner(logger, CLASSNAME,
								"getMatchEvent()", "Match event : " + pubEvent
										+ " and " + subEvent);
					}
				}
			}
		}
		LoggingUtil.logFiner(logger, CLASSNAME,
				"getMatchEvent()", "Exit");
		return array;
	}
	
	/**
	 * Maps each widget ID to its raw DEFINITIONID across all rows; if an ID appears more than
	 * once, the later widget's value wins.
	 */
	private HashMap<String, String> getAllWidgetsDefinitionId(JSONArray widgetArray) throws IOException{
		LoggingUtil.logFiner(logger, CLASSNAME,
				"getAllWidgetsDefinitionId()", "Entry");
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < widgetArray.size(); i++) {
			JSONArray row = (JSONArray) widgetArray.get(i);
			for (int j = 0; j < row.size(); j++) {
				JSONObject widget = (JSONObject) row.get(j);
				String id = (String) widget.get("ID");
				String defId = (String) widget.get("DEFINITIONID");
				map.put(id, defId);
			}
		}
		LoggingUtil.logFiner(logger, CLASSNAME,
				"getAllWidgetsDefinitionId()", "Exit");
		return map;
	}
		
	/**
	 * Marks the page as explicitly wired by setting its EXPLICITWIRING extension to "Y" through
	 * PageDataAccess.
	 */
	public void updatePageExtension(String pageId) throws Exception{
		PageDataAccess pageDataAccess = new PageDataAccess();
		pageDataAccess.updatePageExtension(pageId, "EXPLICITWIRING", "Y");
	}
}
