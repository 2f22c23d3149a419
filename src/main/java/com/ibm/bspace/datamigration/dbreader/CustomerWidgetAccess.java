/*
 * Derives the wires between widgets on a page from the events each widget declares in its XML
 * definition. Each generate method walks the page's rows, which are an array of row arrays holding
 * widget JSONObjects. For each widget it finds a definition, either as a local file or by fetching
 * a URL, and collects the ids of event elements flagged published or handled into a
 * WidgetWireInfo. It then pairs every widget's handled events with every widget's published events
 * through getMatchEvent, keyed by the publishing widget's ID. The result is written into each
 * widget's bSpace_wgtWireInfo entry inside the same rows array, which is returned.
 */
package com.ibm.bspace.datamigration.dbreader;

import com.ibm.bspace.datamigration.datatype.ObjectIDImpl;
import com.ibm.bspace.datamigration.dbwriter.PageDataMigration;
import com.ibm.bspace.datamigration.dbwriter.UserImpl;
import com.ibm.bspace.datamigration.util.DataMigrationUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.mashups.catalog.CatalogEntryNode;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.user.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Has no instance fields; all working data travels through the rows arrays and the WidgetWireInfo
 * lists passed between the methods.
 */
public class CustomerWidgetAccess {
    public static final String COPYRIGHT =
		    "(C) Copyright IBM Corporation 2009, 2010.";
    private static final String CLASSNAME = CustomerWidgetAccess.class.getName();
	private static final Logger logger = LoggingUtil
	.getLoggerFor(CLASSNAME);
    
    /*
     * Keep the parser from resolving external entities and DTDs.
     */
    private static void disableExternalEntities(DOMParser domParser) throws SAXException{
    	// With these three features off, the parser does not fetch external general entities,
    	// external parameter entities or an external DTD while reading a widget definition.
    	// setFeature throws a SAXException subclass if the parser does not recognise a feature
    	// URI, and that exception reaches the caller.
    	domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	domParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    
    /*
     * Locate widget.xml file and get all of the event it has.
     * Retrieve the target file from "BSFileName" first, then from "WAS6FileName".
     */
    public WidgetWireInfo getWireFromXMLFile(String BSFileName, String WAS6FileName, String widgetId) throws SAXException, IOException{
    	// EntryInfo is built once so that every log line of this call carries the same argument
    	// text.
    	final String EntryInfo = new StringBuilder().append("getWireFromXMLFile( ")
    	.append(BSFileName).append(" , ").append(WAS6FileName).append(" , ")
    	.append(widgetId).append(" )").toString();
    	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Entry");
        // Only the first existing file is read. If BSFileName exists, WAS6FileName is never
        // opened; if neither exists, the caller gets an empty WidgetWireInfo whose widgetId is
        // still null.
        File fBS = new File(BSFileName);
        File fWAS6 = new File(WAS6FileName);
        if(fBS.exists()){
        	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
	        		new StringBuilder("widget file location = ")
			                .append(fBS.getCanonicalPath()).toString());
        	
        	// A new parser is created for each call, so no parse state carries over between
        	// widgets.
        	DOMParser domParser = new DOMParser();
        	disableExternalEntities(domParser);
            domParser.parse(BSFileName);
            Document doc = domParser.getDocument();
            WidgetWireInfo wwInfo = new WidgetWireInfo();   
            wwInfo.setWidgetId(widgetId);
            String pub, subs, name;
            
            // The "*" wildcard matches event elements in any namespace or none, in document order.
            // A missing attribute reads as the empty string and so counts as false; an event with
            // both flags true goes into both lists.
            NodeList nodeList = doc.getElementsByTagNameNS("*", "event");
            for (int i = 0; i < nodeList.getLength(); i++) {
	              Element el = (Element)nodeList.item(i);
	              pub = el.getAttribute("published");
	              subs = el.getAttribute("handled");
	              // equalsIgnoreCase also accepts "TRUE" or "True".
	              if("true".equalsIgnoreCase(pub)){
	                  name = el.getAttribute("id");
	                  wwInfo.addPubEvent(name);
	                  LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
	              			new StringBuilder(String.valueOf(widgetId))
	              			.append(" published event : ").append(name).toString());
	              }
	              if("true".equalsIgnoreCase(subs)){
	              	  name = el.getAttribute("id");
	              	  wwInfo.addSubEvent(name);
	              	  LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
	              			new StringBuilder(String.valueOf(widgetId))
	              			.append(" handled event : ").append(name).toString());
	              }
            }
            LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
            		new StringBuilder(fBS.getCanonicalPath()).append(" is existed").toString());
        	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Exit");
            return wwInfo;

        }else if(fWAS6.exists()){
        	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
	        		new StringBuilder("widget file location = ")
			                .append(fWAS6.getCanonicalPath()).toString());
        	
        	DOMParser domParser = new DOMParser();
        	disableExternalEntities(domParser);
            domParser.parse(WAS6FileName);
            Document doc = domParser.getDocument();
            WidgetWireInfo wwInfo = new WidgetWireInfo();   
            wwInfo.setWidgetId(widgetId);
            String pub, subs, name;
        
	        NodeList nodeList = doc.getElementsByTagNameNS("*", "event");
	        for (int i = 0; i < nodeList.getLength(); i++) {
	              Element el = (Element)nodeList.item(i);
	              pub = el.getAttribute("published");
	              subs = el.getAttribute("handled");
	              if("true".equalsIgnoreCase(pub)){
	            	  name = el.getAttribute("id");
	            	  wwInfo.addPubEvent(name);
	            	  LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
	            			  new StringBuilder(String.valueOf(widgetId))
	            			  .append(" published event : ").append(name).toString());
	              }
	              if("true".equalsIgnoreCase(subs)){
	            	  name = el.getAttribute("id");
	            	  wwInfo.addSubEvent(name);
	            	  LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
	            			  new StringBuilder(String.valueOf(widgetId))
	            			  .append(" handled event : ").append(name).toString());
	              }
	        }
	        LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
	        		new StringBuilder(fWAS6.getCanonicalPath()).append(" is existed").toString());
        	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Exit");
	        return wwInfo;

        }else{
        	// Neither path exists, so both canonical paths are logged and an empty result without
        	// a widget id is returned instead of throwing.
        	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
        			new StringBuilder(fBS.getCanonicalPath()).append(" is not existed").toString());
        	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
        			new StringBuilder(fWAS6.getCanonicalPath()).append(" is not existed").toString());
        	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Exit");
        	return new WidgetWireInfo();
        }
        
    }
    
    /*
     * Retrieve widget url, get file from url and get all event from it.
     * Used for exported data;
     */
    public WidgetWireInfo getWireFromURL(String url, String widgetId) throws SAXException, IOException{
    	final String EntryInfo = new StringBuilder().append("getWireFromURL( ")
    	.append(url).append(" , ").append(widgetId).append(" )")
    	.toString();
    	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Entry");
    	URL widURL;
        
        // A malformed or unreachable url throws here as an IOException, before any file is
        // written.
        widURL = new URL(url);
        InputStream is = widURL.openStream();
        
        // The whole response is copied to tmp.xml, named relative to the process working
        // directory, in 5 KB chunks. Each call reuses and overwrites that same name.
        File outFile = new File("tmp.xml");
        FileOutputStream fos = null;
        try {
          fos = new FileOutputStream(outFile.getName());
          byte[] buf = new byte[5*1024];
          int len;
          while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
          }
          fos.flush();
        } finally {
          if (fos != null) {
            fos.close();
          }
          is.close();
        }
        
        File f = new File(outFile.getName());
        // Parsing and event collection match getWireFromXMLFile; on this branch tmp.xml is deleted
        // once its events have been read.
        if(f.exists()){
        	DOMParser domParser = new DOMParser();
        	disableExternalEntities(domParser);
            domParser.parse(f.getName());
            Document doc = domParser.getDocument();
            WidgetWireInfo wwInfo = new WidgetWireInfo();   
            wwInfo.setWidgetId(widgetId);
            String pub, subs, name;
            
            NodeList nodeList = doc.getElementsByTagNameNS("*", "event");
	        for (int i = 0; i < nodeList.getLength(); i++) {
	              Element el = (Element)nodeList.item(i);
	              pub = el.getAttribute("published");
	              subs = el.getAttribute("handled");
	              if("true".equalsIgnoreCase(pub)){
	            	  name = el.getAttribute("id");
	            	  wwInfo.addPubEvent(name);
	            	  LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
	            			  new StringBuilder(String.valueOf(widgetId))
	            			  .append(" published event : ").append(name).toString());
	              }
	              if("true".equalsIgnoreCase(subs)){
	            	  name = el.getAttribute("id");
	            	  wwInfo.addSubEvent(name);
	            	  LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
	            			  new StringBuilder(String.valueOf(widgetId))
	            			  .append(" handled event : ").append(name).toString());
	              }
	        }
	        // The boolean result of delete is not checked.
	        f.delete();
	        LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
          		new StringBuilder(url).append(" is existed").toString());
          	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Exit");
	        return wwInfo;

        }else{
        	// Returned when tmp.xml is absent; as with a missing local file, the result carries no
        	// widget id.
        	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
        			new StringBuilder(url).append(" is not existed").toString());
        	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Exit");
        	return new WidgetWireInfo(); 
        }
        
    }
    
    /*
     * Input is JSONArray which is obtained based on page.
     * Output is a list of WidgetWireInfo read from the widget files.
     */
    public List<WidgetWireInfo> getWireInPage(JSONArray widgetsInPage, User user) throws SAXException, IOException, ObjectNotFoundException{
    	// widgetsInPage must be an array of row arrays of widget JSONObjects, each with a string
    	// ID, a DEFINITIONID and an optional WIDGET_URL; any other element type fails the casts
    	// below.
    	final String EntryInfo = new StringBuilder().append("getWireInPage( ")
    	.append(widgetsInPage.serialize()).append(" , ")
    	.append(user.getObjectID().getIdentifier()).append(" )").toString();
    	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Entry");
    	
    	// Holds one entry per widget in row-then-column order, including empty entries for widgets
    	// whose definition file was not found.
    	List<WidgetWireInfo> wwInfo = new ArrayList<WidgetWireInfo>();
        WidgetWireInfo widgetWire;
        
        for(int i=0; i<widgetsInPage.size(); i++){
        	JSONArray row = (JSONArray)widgetsInPage.get(i);
        	for(int j=0; j<row.size(); j++){
        		JSONObject nextWidget = (JSONObject)row.get(j);
        		String widgetId = (String) nextWidget.get("ID");
        		// The translated definition id drives both the catalog lookup and the URL
        		// derivation below.
        		String widgetDefId = PageDataMigration.getWidgetIdInV7((String) nextWidget.get("DEFINITIONID"));
        		LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
                        new StringBuilder("widget definition id = ").append(widgetDefId).toString());
        		
        		/* Use the URL from the catalog; without a catalog entry,
        		 * use the one from DB, or derive it from the widget id.
        		 */
        		String widgetURL; 
        		CatalogEntryNode catalog = null;
        		catalog = DataMigrationUtil.getWidgetCatalog(widgetDefId, user);
        		// The catalog URL wins. Without a catalog entry, WIDGET_URL counts as absent when
        		// it is null, empty, or the literal text "null" in any case; an absent URL is
        		// derived from the definition id, and a present one goes through getWidgetUrlIn7.
        		if(catalog != null){
        			widgetURL = catalog.getDefinitionURL();
        			LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
                            new StringBuilder("widget definition url from catalog = ").append(widgetURL).toString());
        		}else{
        			String widgetURLV7 = (String) nextWidget.get("WIDGET_URL");
        			String widgetURLV6;
        			if(widgetURLV7 == null || "null".equalsIgnoreCase(widgetURLV7) || "".equals(widgetURLV7)){
        				widgetURLV6 = PageDataMigration.getWidgetUrlFromId(widgetDefId);
        			} else {
        				widgetURLV6 = PageDataMigration.getWidgetUrlIn7(widgetURLV7);
        			}
        			widgetURL = widgetURLV6;
        			LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
                            new StringBuilder("widget definition url from db = ").append(widgetURL).toString());
        		}
        		
        		// widgetURLIn6 keeps the raw WIDGET_URL without the getWidgetUrlIn7 conversion, so
        		// it can name a different file and serves as the fallback lookup.
        		String widgetURLIn6 = (String) nextWidget.get("WIDGET_URL");
        		if(widgetURLIn6 == null || "null".equalsIgnoreCase(widgetURLIn6) || "".equals(widgetURLIn6)){
        			widgetURLIn6 = PageDataMigration.getWidgetUrlFromId(widgetDefId);
				}
        		LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
                        new StringBuilder("widget definition url from db in v6 = ").append(widgetURLIn6).toString());
        		
        		// Only the segment after the last slash is used, so a URL ending in
        		// /widgets/Foo.xml gives Foo.xml. Both names are then looked up under the same
        		// relative widgets directory.
        		String widgetFileName = getFilenameFromURL(widgetURL);
                String widgetFileNameInv6 = getFilenameFromURL(widgetURLIn6);
                LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
                        new StringBuilder("widget file name = ").append(widgetFileName).toString());
                LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
                        new StringBuilder("widget file name in v6 = ").append(widgetFileNameInv6).toString());
                
        		//read pub and sub events of each widget and create wire.
                widgetWire=getWireFromXMLFile(new StringBuilder().append("BusinessSpace/datamigration/widgets/")
                        .append(widgetFileName).toString(), 
                        new StringBuilder().append("BusinessSpace/datamigration/widgets/")
                        .append(widgetFileNameInv6).toString(),
                        widgetId);
                // The result comes from getWireFromXMLFile, which tries widgetFileName first and
                // widgetFileNameInv6 second. A null file name is appended as the text "null", so
                // that path simply does not exist.
                wwInfo.add(widgetWire);
        	}
        }
        
        LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Exit");
        return wwInfo;
    }
    
    public String getFilenameFromURL(String url){
    	if(url != null){
        	return url.substring(url.lastIndexOf("/") + 1);
    	} else {
    		return null;
    	}
    }
    
    /*
     * Generate wire out of event for OOB and custom widgets
     * specified in datamigration/widgets directory.
     * Only one wire can be created for each widget, and only
     * for widgets which have no wire yet.
     * 
     * Main methods inside:
     * 1. getWireInPage(JSONArray, User)
     * 2. getMatchEvent(List, List)
     */
    public JSONArray generateWireFromEvent(Connection conn, String pageUUID) throws Exception{
    	final String EntryInfo = new StringBuilder().append("generateWireFromEvent( ")
    	.append(pageUUID).append(" )").toString();
    	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Entry");
    	
        // Get single page from database which contains wires
    	PageDataAccess pda = new PageDataAccess();
        // rows serves as the input to getWireInPage and is also the object that is changed and
        // returned, so callers get the same widget objects with their wires filled in.
        JSONArray rows = pda.getWidgetsInPage(pageUUID);
        
        // Use the page owner to look up the widget catalog.
        String currentUser = (String) pda.getPage(pageUUID).get("OWNER");
		String currentUserUID = null;
		// With server security on, the owner name is mapped to a UID, falling back to the name
		// itself when no UID is found. With security off, currentUserUID stays null and null is
		// passed to ObjectIDImpl.
		if (DataMigrationUtil.checkServerSecurityEnabled() == true){
			currentUserUID = DataMigrationUtil.getUserUID(currentUser);
			if(currentUserUID == null)
				currentUserUID = currentUser;
		}
		UserImpl bsUser = new UserImpl(new ObjectIDImpl(currentUserUID, currentUserUID));
        
        List<WidgetWireInfo> wwInfo = getWireInPage(rows,bsUser);
        
        // Every widget is compared with every widget, itself included, so n widgets cost n×n
        // getMatchEvent calls. Example: if A publishes "select" and B handles "Select", B's new
        // wire is {A: [{pubEventName: "select", subEventName: "Select"}]} and A's stays empty.
        for(WidgetWireInfo wwi : wwInfo){
        	String widgetId = wwi.getWidgetId();
        	List<String> subEvents = wwi.getSubEvents();
			// A fresh wire object is built for each handling widget, so entries never leak between
			// widgets.
			JSONObject newWidgetWire = new JSONObject();
        	
        	for(WidgetWireInfo twwi : wwInfo){
        		String pubWidgetId = twwi.getWidgetId();
	        	List<String> pubEvents = twwi.getPubEvents();
	        	
	        	//Get matched event list.
	        	JSONArray matchEvents = getMatchEvent(subEvents, pubEvents);
	        	//New widget wire is (key, value), e.g.(pubWidget, matched events).
	        	if(matchEvents != null && !matchEvents.isEmpty()){
	        		// Publishers with no match are left out. Two publishers with the same id share
	        		// a key, and the later one replaces the earlier one.
	        		newWidgetWire.put(pubWidgetId, matchEvents);    
	        	}
        	}
        	
        	//Update to new wire, old wire may exist(empty).
        	for(int k=0; k<rows.size(); k++){
        		// Every widget in rows needs an ID, or the equals call below throws. An entry
        		// whose definition was not found has a null widgetId, so it matches no widget and
        		// changes nothing.
        		JSONArray subRow = (JSONArray)rows.get(k);
        		for(int l=0; l<subRow.size(); l++){
            		JSONObject subWidget = (JSONObject)subRow.get(l);
            		String subWidgetId = (String) subWidget.get("ID");
            		if(subWidgetId.equals(widgetId)){
            			JSONObject widgetWire = null;
	    				// An existing bSpace_wgtWireInfo must be a JSONObject for this cast. Only
	    				// a missing or empty wire is replaced, and only by a non-empty new one, so
	    				// a widget that already has wires keeps them.
	    				widgetWire = (JSONObject)subWidget.get("bSpace_wgtWireInfo");			
	    				//Have empty wire and put updated wire inside.
	    				if(widgetWire == null || widgetWire.isEmpty()){
	    					if(newWidgetWire != null && !newWidgetWire.isEmpty()){
	    						subWidget.put("bSpace_wgtWireInfo", newWidgetWire);
	    						LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
	    		                        new StringBuilder("new widget wire = ")
	    				                	.append(newWidgetWire.serialize()).append(" has been added").toString());
	    					}
	    				}  			
            		}
            	}
        	}
			LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
                    new StringBuilder("new widget wire = ")
		                .append(newWidgetWire.serialize()).toString());
        }    
        LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
                new StringBuilder("Widgets with wires in page ").append(pageUUID).append(" has been handled").toString());
        LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Exit");
        return rows;
    }
    
    /*
     * Input is JSONArray which is gotten based on page.
     * Output is a list of WidgetWireInfo(wire id and events).
     */
    public List<WidgetWireInfo> getWireInPageForExportedData(JSONArray widgetsInPage) throws SAXException, IOException{
    	final String EntryInfo = new StringBuilder().append("getWireInPageForExportedData( ")
    	.append(widgetsInPage.serialize()).append(" )").toString();
    	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Entry");
    	
    	// Widgets whose URL cannot be resolved add nothing here, so unlike getWireInPage this list
    	// can be shorter than the number of widgets.
    	List<WidgetWireInfo> wwInfo = new ArrayList<WidgetWireInfo>();
        WidgetWireInfo widgetWire;
		
        //collect pub and sub events of each widget in the page.
        for(int i=0; i<widgetsInPage.size(); i++){
        	JSONArray row = (JSONArray)widgetsInPage.get(i);
        	for(int j=0; j<row.size(); j++){
        		JSONObject nextWidget = (JSONObject)row.get(j);
        		String widgetId = (String) nextWidget.get("ID");
        		String widgetURL = (String) nextWidget.get("WIDGET_URL");
        		String ip_port = (String) nextWidget.get("IPandPort");
        		LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
                        new StringBuilder("widget id : ").append(widgetId).toString());
        		LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
                        new StringBuilder("widget url : ").append(widgetURL).toString());
        		LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
                        new StringBuilder("ip and port : ").append(ip_port).toString());
        		
        		if(ip_port != null){
        			ip_port = (String) ip_port.subSequence(0,ip_port.indexOf("/",(ip_port.indexOf("/")+2)));
        		}
        		if(widgetURL != null){
        			if(widgetURL.startsWith("endpoint://")){
    	        		//get endpoint and resource.
    	        		int firstSlash = widgetURL.indexOf("/");
    		    		int endPointEnd = widgetURL.indexOf("/",(firstSlash+2));
    		    		String endPointURL = widgetURL.substring((firstSlash+2), endPointEnd);
    		    		String resourceURL = widgetURL.substring(endPointEnd+1);
    		    		//find endpoint url value based on the endpoint key.
    		    		String realURL = DataMigrationUtil.getWidgetEndpointInfo(endPointURL, "url");//get value.
    		    		/* Here add following step, convert value from
    			    	 * provider/IGLab50/wpResource -> /provider/IGLab50/wpResource/
    			    	 * providerResource/IGLab50/wpResource -> /providerResource/IGLab50/wpResource/
    			    	 * an http url only gets a trailing slash.
    			    	 */
    		             if(!realURL.startsWith("http")){   	       
		    	             // A non-http endpoint value is a server path. It gets slashes at both
		    	             // ends ("provider/x" becomes "/provider/x/") and is joined as ip_port
		    	             // + realURL + resourceURL, so the widget is skipped when ip_port is
		    	             // null.
		    	             if(!realURL.endsWith("/")){
		    	            	 realURL = new StringBuilder(realURL).append("/").toString();
		    	             }
		    	             
		    	             if(!realURL.startsWith("/")){ //realURL is 'provider/wplets/wapdisplay'. 
		    	            	 realURL = new StringBuilder("/").append(realURL).toString();
		    	             }
		    	           
				    	     //pub event add to List pubEvents, sub event add to List subEvents
			    	         if(ip_port != null && realURL != null && resourceURL != null){ // return wire
			    	        	 widgetWire = getWireFromURL(new StringBuilder().append(ip_port).append(realURL).append(resourceURL).toString(), widgetId);
			    	             wwInfo.add(widgetWire);
				    	     }
    		             }else{
    		            	 // An http endpoint value serves as the whole base; it only gets a
    		            	 // trailing slash before resourceURL.
    		            	 if(!realURL.endsWith("/")){
    		            		 realURL = new StringBuilder(realURL).append("/").toString();
    		            	 }
    		            	 if(realURL != null && resourceURL != null){
	    		            	 widgetWire = getWireFromURL(new StringBuilder().append(realURL).append(resourceURL).toString(), widgetId);
	    		            	 wwInfo.add(widgetWire);
    		            	 }
    		             }
    	        	}else if(widgetURL.startsWith("http")){
    	        		// An absolute http WIDGET_URL is fetched exactly as stored, without
    	        		// ip_port.
    	        		widgetWire = getWireFromURL(widgetURL, widgetId);
            			wwInfo.add(widgetWire);
    	        	}else{
    	        		//read from the url relative to ip and port.
    	        		if(ip_port != null){
	        				// Any other WIDGET_URL is a path on the exporting server: a leading
	        				// slash is added if missing, and it is prefixed with ip_port. Without
	        				// ip_port the widget is skipped.
	        				if(!widgetURL.startsWith("/")){
	        					widgetURL = new StringBuilder("/").append(widgetURL).toString();
	        				}
    	        			widgetWire = getWireFromURL(new StringBuilder().append(ip_port).append(widgetURL).toString(), widgetId);
        					wwInfo.add(widgetWire);
    	        		}
    	            }
        		}
        	}
        }
        LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Exit");
        return wwInfo;
    }
    
    /*
     * Generate wire out of event for any OOB widgets and custom widgets,
     * which only used for import/export exported data.
     * Create wire for exported page.
     * only one wire can be created for each widget.
     * 
     * Main methods inside:
     * 1. getWireInPageForExportedData(JSONArray)
     * 2. getMatchEvent(List, List)
     */
    public JSONArray generateWireFromEventForExportedData(JSONArray rows, String pageUUID) throws Exception{
    	final String EntryInfo = new StringBuilder().append("generateWireFromEventForExportedData( ")
    	.append(rows.serialize()).append(" , ").append(pageUUID)
    	.append(" )").toString();
    	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Entry");
    	
    	// The pairing is the same n×n matching as in generateWireFromEvent, but the write-back
    	// below differs.
    	List<WidgetWireInfo> wwInfo = getWireInPageForExportedData(rows);
    	for(WidgetWireInfo wwi : wwInfo){
        	String widgetId = wwi.getWidgetId();
        	List<String> subEvents = wwi.getSubEvents();
			JSONObject newWidgetWire = new JSONObject();
        	
        	for(WidgetWireInfo twwi : wwInfo){
        		String pubWidgetId = twwi.getWidgetId();
	        	List<String> pubEvents = twwi.getPubEvents();
	        	
	        	//Get matched event list.
	        	JSONArray matchEvents = getMatchEvent(subEvents, pubEvents);
	        	//New widget wire is (key, value), e.g.(pubWidget, matched events).
	        	if(matchEvents != null && !matchEvents.isEmpty()){
	        		newWidgetWire.put(pubWidgetId, matchEvents);    
	        	}
        	}
        	
        	JSONObject widgetWire = null;
        	//Update to new wire, old wire may exist(empty).
        	JSONObject widget = findWidgetInArray(rows,widgetId);
        	// findWidgetInArray returns the first widget with that ID, or null. A null result,
        	// including the one for an entry without a widget id, leaves rows untouched for this
        	// entry.
        	if(widget != null){
        		// A stored wire may be a JSONObject or its JSON text; text is parsed first, and
        		// malformed text throws an IOException out of this method. Whichever branch runs,
        		// newWidgetWire is then stored, replacing even a non-empty old wire, and a widget
        		// with no matches gets {}.
        		if(widget.get("bSpace_wgtWireInfo") instanceof JSONObject){
    				widgetWire = (JSONObject)widget.get("bSpace_wgtWireInfo");
    			}else if(widget.get("bSpace_wgtWireInfo") instanceof String){
    				String wwString = (String) widget.get("bSpace_wgtWireInfo");
    				widgetWire = JSONObject.parse(wwString);	
    			}
    			//Have none empty wire and replace wire content inside.
    			if(widgetWire != null){
    				widget.put("bSpace_wgtWireInfo", newWidgetWire);
    			}else{
    				widgetWire = new JSONObject();
    				widget.put("bSpace_wgtWireInfo", newWidgetWire);
    			}
        	}
			LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo,
                    new StringBuilder("widget wire = ")
		                .append(newWidgetWire.serialize()).toString());
        }
        //return full rows.
        LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Exit");
        // This is the same array that was passed in, now changed in place.
        return rows;
    }
    
    /*
     * Find the widget with the given id in the rows, or return null.
     */
    public JSONObject findWidgetInArray(JSONArray rows, String widgetId) throws IOException{
    	final String EntryInfo = new StringBuilder().append("findWidgetInArray( ")
    	.append(rows.serialize()).append(" , ").append(widgetId)
    	.append(" )").toString();
    	LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Entry");
        
        // Scans row by row and returns the first match, so duplicate IDs resolve to the earliest
        // one. Every widget needs an ID, or equals throws.
        for(int i=0; i<rows.size(); i++){
        	JSONArray row = (JSONArray)rows.get(i);
        	for(int j=0; j<row.size(); j++){
        		JSONObject nextWidget = (JSONObject)row.get(j);
        		String nextWidgetId = (String) nextWidget.get("ID");
        		
        		if(nextWidgetId.equals(widgetId)){
        			LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Exit");
        			return nextWidget;
        		}
        	}
        }
        LoggingUtil.logFiner(logger, CLASSNAME, EntryInfo, "Exit");
        return null;
    }
    
    /*
     * Set Key = "EXPLICITWIRING", value = "Y" in the page extension,
     * which marks that the page wire information has been fixed.
     */
    public void updatePageExtension(Connection conn, String pageUUID) throws Exception{
        PageDataAccess pda = new PageDataAccess();
        pda.updatePageExtension(pageUUID, "EXPLICITWIRING", "Y");
    }
    
    /*
     * Return JSONArray of JSONObject, which may be empty;
     * the JSONObject is (publishEvent, subscribeEvent) pair.
     * Two events match when their names, 'id' in widget.xml file, are equal ignoring case.
     */
    public JSONArray getMatchEvent(List<String> subEvents, List<String> pubEvents){
    	LoggingUtil.logFiner(logger, CLASSNAME, "getMatchEvent()", "Entry");
    	
    	//Add pair of matching events from sub list and pub list
    	JSONArray matchEvents = new JSONArray();
    	// Each sub/pub pair equal ignoring case yields one entry that keeps both spellings.
    	// Duplicates repeat: subs [a, a] with pubs [A] give two {pubEventName: A, subEventName:
    	// a}. Empty lists give an empty array, never null; a null handled name throws, while a
    	// null published name just never matches.
    	for(String sub : subEvents){
    		for(String pub : pubEvents){
				if(sub.equalsIgnoreCase(pub)){
					JSONObject match = new JSONObject();
					match.put("pubEventName", pub);
					match.put("subEventName", sub);
					matchEvents.add(match);
				}	
			}
		}
    	
    	LoggingUtil.logFiner(logger, CLASSNAME, "getMatchEvent()", "Exit");
		return matchEvents;  
    }
}
