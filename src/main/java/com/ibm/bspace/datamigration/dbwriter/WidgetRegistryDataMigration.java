/*
 * Builds two XML files from migrated registry rows and then asks the server to load them. The
 * endpoint path maps each row's ID through RegInfoUtil and takes each field from the
 * DataMigrationUtil lookup, falling back to the row's own value. It skips removed and duplicate
 * ids, then appends fixed REST endpoints chosen from widget definition ids read from the database.
 * The catalog path groups widget rows into category elements keyed by category ID. Both files go
 * under BusinessSpace/datamigration relative to the working directory, and updateBSpaceWidget
 * hands those same directories to the updateBusinessSpaceWidgets admin command.
 */
package com.ibm.bspace.datamigration.dbwriter;

import com.ibm.bspace.datamigration.admintask.DataMigrationCommand;
import com.ibm.bspace.datamigration.constants.RegInfoConstant;
import com.ibm.bspace.datamigration.dbreader.WidgetRegistryDataAccess;
import com.ibm.bspace.datamigration.util.DataMigrationUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.bspace.datamigration.util.RegInfoUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.wbi.utils.configservice.WBIAdminCmdUtil;
import com.ibm.wbi.utils.configservice.WBIConfigException;
import com.ibm.websphere.management.Session;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds no instance state; each generator method builds and writes its own DOM Document, so one
 * instance can be reused across calls.
 */
public class WidgetRegistryDataMigration {

    public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";
    
    private final static String CLASSNAME = WidgetRegistryDataMigration.class.getName();
    private final static Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);
    
    /**
     * Writes endpoints/bspaceMigratedEndpoints.xml from the endpoint rows. Each element must be a
     * JSONObject whose ID, VERSION, URL, NAME and DESCRIPTION values, when present, are strings.
     * An empty array still yields a file holding only the root and any endpoints added by
     * addOnlyIn7RestService.
     */
    public void generalWidgetEndpointData(JSONArray array) throws Exception {
        LoggingUtil.logFiner(logger, CLASSNAME, "generalWidgetEndpointData()", "Entry");
        // Generating file for endpoints
        // Init Doc
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	    DOMImplementation dom = docBuilder.getDOMImplementation();
	    // With all arguments null the DOM call returns a document with no document element, so
	    // addEndpointRoot can append the root itself.
	    Document doc = dom.createDocument(null, null, null);

        // Add Root Node
        Element root = addEndpointRoot(doc);
        
        // getting the endpoints from the array
        String endpointId;
        // Holds every endpoint id already written. It is passed on to addOnlyIn7RestService, which
        // checks and extends it so that no id is written twice.
        List addedIds = new ArrayList();
        addedIds.clear();
        
        for (int i = 0; i < array.size(); i++) {
            JSONObject endpointJSON = (JSONObject) array.get(i);
            // From here on the mapped id is used for lookups, the removal check and deduplication.
            // Two rows that map to the same id therefore produce one endpoint, built from the
            // first row.
            endpointId = RegInfoUtil.getEndpointIdIn7((String) endpointJSON.get("ID"));
            // Values from the lookup take precedence; the row's columns below only fill the fields
            // the lookup leaves null.
            String type = DataMigrationUtil.getWidgetEndpointInfo(endpointId, "type");
            String version = DataMigrationUtil.getWidgetEndpointInfo(endpointId, "version");
            // url starts as null, so it always comes from the row's URL column. The lookup's "url"
            // value is consulted separately inside addEndpointPropNode.
            String url  = null;
            String name = DataMigrationUtil.getWidgetEndpointInfo(endpointId, "name");
            String description = DataMigrationUtil.getWidgetEndpointInfo(endpointId, "description");
            
            // With neither a lookup type nor a row value, the mapped id doubles as the type.
            if(type == null) type = endpointId;
            if(version == null) version = (String) endpointJSON.get("VERSION");
            if(url == null) url = (String) endpointJSON.get("URL");
            if(name == null) name =  (String) endpointJSON.get("NAME");
            if(description == null) description = (String) endpointJSON.get("DESCRIPTION");
            
            boolean idwritten = addedIds.contains(endpointId);
            
            // A row is skipped when its mapped id is in RegInfoConstant.removedEndpoints or was
            // already written by an earlier row.
            if(!isInRemovedList(endpointId) && !idwritten) {
                // Add Endpoint Node
                Element endpoint = addEndpointNode(doc, root);
                // Add Endpoint Prop Node
                addEndpointPropNode(doc, endpoint, endpointId, type,version, url, name,description);
                addedIds.add(endpointId);
            }
        }
        
        // Runs after the loop so that ids from the input rows are already in addedIds and are not
        // written a second time as fixed REST endpoints.
        addOnlyIn7RestService(doc, root, addedIds);

        // Create BusinessSpace folder if it not exist
        File fBSpace = new File("BusinessSpace");
        // mkdirs returns false when the directory already exists as well as on real failure, so a
        // "failed" log line here does not mean the directory is missing. The existence check
        // further down decides whether the file is written.
        boolean success = fBSpace.mkdirs();
        if (success) {
            LoggingUtil.logFiner(logger, CLASSNAME, "generalWidgetEndpointData()", "Create directory " + fBSpace.getCanonicalPath() + " is " + "successful");
        } else {
            LoggingUtil.logFiner(logger, CLASSNAME, "generalWidgetEndpointData()", "Create directory " + fBSpace.getCanonicalPath() + " is " + "failed");
        }
        // Create BusinessSpace/datamigration folder if it not exist
        File fDataMig = new File(fBSpace, "datamigration");
        success = fDataMig.mkdirs();
        if (success) {
            LoggingUtil.logFiner(logger, CLASSNAME, "generalWidgetEndpointData()", "Create directory " + fDataMig.getCanonicalPath() + " is " + "successful");
        } else {
            LoggingUtil.logFiner(logger, CLASSNAME, "generalWidgetEndpointData()", "Create directory " + fDataMig.getCanonicalPath() + " is " + "failed");
        }
        // Create datamigration/endpoint directory if it not exist
        File endpoint = new File(fDataMig, "endpoints");
        success = endpoint.mkdirs();
        if (success) {
            LoggingUtil.logFiner(logger, CLASSNAME, "generalWidgetEndpointData()", "Create directory " + endpoint.getCanonicalPath() + " is " + "successful !");
        } else {
            LoggingUtil.logFiner(logger, CLASSNAME, "generalWidgetEndpointData()", "Create directory " + endpoint.getCanonicalPath() + " is " + "failed !");
        }
            
        // The XML is written only when the endpoints directory exists. Otherwise the run only logs
        // and returns without throwing, and no endpoint file is produced.
        if(endpoint.exists() && endpoint.isDirectory()) {
            LoggingUtil.logFiner(logger, CLASSNAME, "generalWidgetEndpointData()", "Directory " + endpoint.getCanonicalPath() + " is " + "existed !");
            
            // Generate the endpoint temp file according to the generated widget endpoint data
            DataMigrationUtil.writeXml(endpoint.getCanonicalPath() + "/bspaceMigratedEndpoints.xml", doc);
            LoggingUtil.logFiner(logger, CLASSNAME, "generalWidgetEndpointData()", "Endpoints File Generated Successfully");
        } else {
            LoggingUtil.logFiner(logger, CLASSNAME, "generalWidgetEndpointData()", "Directory " + endpoint.getCanonicalPath() + " is " + "not existed !");
            LoggingUtil.logFiner(logger, CLASSNAME, "generalWidgetEndpointData()", "Endpoints File Generated Fail");
        }
        
        LoggingUtil.logFiner(logger, CLASSNAME, "generalWidgetEndpointData()", "Exit");
    }

    /**
     * Namespace declarations and the schema location are set as plain attributes, because the
     * document was created without a namespace.
     */
    private Element addEndpointRoot(Document doc) {
        LoggingUtil.logFiner(logger, CLASSNAME, "addEndpointRoot()", "Entry");
        // Add Endpoint Root Node
        Element root = doc.createElement("tns:BusinessSpaceRegistry");
        root.setAttribute("xmlns:tns","http://com.ibm.bspace/BusinessSpaceRegistry");
        root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.setAttribute("xsi:schemaLocation", "http://com.ibm.bspace/BusinessSpaceRegistry BusinessSpaceRegistry.xsd");
        doc.appendChild(root);
        LoggingUtil.logFiner(logger, CLASSNAME, "addEndpointRoot()", "Exit");
        return root;
    }
    
    /**
     * Appends an empty tns:endpoint and returns it for addEndpointPropNode to fill. If that call
     * returns early on an empty id, the empty element stays in the document.
     */
    private Element addEndpointNode(Document doc, Element root) {
        LoggingUtil.logFiner(logger, CLASSNAME, "addEndpointNode()", "Entry");
        // Add Endpoint Node
        Element endpoint = doc.createElement("tns:endpoint");
        root.appendChild(endpoint);
        LoggingUtil.logFiner(logger, CLASSNAME, "addEndpointNode()", "Exit");
        return endpoint;
    }
    
    /**
     * Appends the children in the order id, type, version, url, name, description; version, name
     * and description are left out when null. The url text combines the endpoint's own URL (from
     * the lookup or RegInfoUtil) with the server part of the row URL passed in as url.
     */
    private void addEndpointPropNode(Document doc, Element endpoint, String endpointId, String type, String version,
            String url, String name, String description) {
        LoggingUtil.logFiner(logger, CLASSNAME, "addEndpointPropNode()", "Entry");
        
        // If endpoint id is null, no need to add other property nodes.
        if(endpointId == null || "".equals(endpointId)) {
            LoggingUtil.logFiner(logger, CLASSNAME, "addEndpointPropNode()", "endpoint id = null");
            return;
        }
        
        // Add Endpoint Property Id
        Element id = doc.createElement("tns:id");
        endpoint.appendChild(id);
        id.appendChild(doc.createTextNode(endpointId));
        LoggingUtil.logFiner(logger, CLASSNAME, "addEndpointPropNode()", "endpoint id = " + endpointId);

        // Add Endpoint Property Type
        Element typeElement = doc.createElement("tns:type");
        endpoint.appendChild(typeElement);
        typeElement.appendChild(doc.createTextNode(type));

        if (version != null) {
            // Add Endpoint Property Version
            Element versionElement = doc.createElement("tns:version");
            endpoint.appendChild(versionElement);
            versionElement.appendChild(doc.createTextNode(version));
        }
        
        // Add Endpoint Property Url
        Element endpointUrl = doc.createElement("tns:url");
        endpoint.appendChild(endpointUrl);
        // A lookup URL is normalised to a relative path with a trailing slash, so "/rest/bpm"
        // becomes "rest/bpm/". A value from RegInfoUtil is used as returned.
        String endpointUrlValue = DataMigrationUtil.getWidgetEndpointInfo(endpointId, "url");
        if(endpointUrlValue == null) {
            endpointUrlValue = RegInfoUtil.getEndpointUrlIn7(endpointId);
        } else {
            if(endpointUrlValue.startsWith("/")) {
                endpointUrlValue = endpointUrlValue.substring(1);
            }
            if(!endpointUrlValue.endsWith("/")) {
                endpointUrlValue = endpointUrlValue + "/";
            }
        }
        
        // If the resolved URL equals the endpoint id itself (for example when neither the lookup
        // nor RegInfoUtil yielded a real path), the URL from the input row is used instead, when
        // the row has one.
        if(endpointUrlValue.equalsIgnoreCase(endpointId) && url != null)
            endpointUrlValue = url;
        if (!endpointUrlValue.startsWith("http")) {
                if (url != null && url.startsWith("http")) {
                    String v7ServerUrl = null;
                    v7ServerUrl = (String) url.subSequence(0, url.indexOf("/", url.indexOf("/")+2));
                    if (v7ServerUrl != null) {
                        endpointUrl.appendChild(doc.createTextNode(v7ServerUrl+"/"+endpointUrlValue));
                    } else {
                        endpointUrl.appendChild(doc.createTextNode("/"+endpointUrlValue));
                    }
                
            }else {
                // Without an absolute row URL, the relative value is only made server-relative,
                // e.g. "rest/bpm/" becomes "/rest/bpm/".
                endpointUrl.appendChild(doc.createTextNode("/"+endpointUrlValue));
            }
        } else  {
            if (url != null && url.startsWith("http")) {
                String endpointUrlValueWihoutProtocolAndServer = endpointUrlValue.substring(endpointUrlValue.indexOf(
                        "/",endpointUrlValue.indexOf("/")+2 )+1);
                String v7ServerUrl = null;
                v7ServerUrl = (String) url.subSequence(0, url.indexOf("/", url.indexOf("/")+2));
                
                if (v7ServerUrl != null) {
                    endpointUrl.appendChild(doc.createTextNode(v7ServerUrl+"/"+endpointUrlValueWihoutProtocolAndServer));
                } else {
                    endpointUrl.appendChild(doc.createTextNode(endpointUrlValue));
                }
            } else {
                // An absolute resolved URL is kept unchanged when the row URL is missing or not
                // absolute.
                endpointUrl.appendChild(doc.createTextNode(endpointUrlValue));
            }
        }
        // Logs the resolved value before any server prefix or leading slash is added, so it can
        // differ from the text written to the document.
        LoggingUtil.logFiner(logger, CLASSNAME, "addEndpointPropNode()", "endpoint url = " + endpointUrlValue);
        
        if(name!=null) {
            // Add Endpoint Property Name
            Element nameElement = doc.createElement("tns:name");
            endpoint.appendChild(nameElement);
            nameElement.appendChild(doc.createTextNode(name));
        }
        
        if(description!=null) {
            // Add Endpoint Property Description
            Element descriptionElement = doc.createElement("tns:description");
            endpoint.appendChild(descriptionElement);
            descriptionElement.appendChild(doc.createTextNode(description));
        }
        LoggingUtil.logFiner(logger, CLASSNAME, "addEndpointPropNode()", "Exit");
    }
    
    /**
     * Writes catalog/catalog_migratedCustomWidgets.xml from the widget rows. Each row must carry a
     * CATEGORY object with string ID, NAME and DESCRIPTION values, and the widget fields read by
     * addRegWidgetElement.
     */
    public void generalRegWidgetData(JSONArray array) throws Exception {
        LoggingUtil.logFiner(logger, CLASSNAME, "generalRegWidgetData()", "Entry");
        // Init Doc
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	    DOMImplementation dom = docBuilder.getDOMImplementation();
	    Document doc = dom.createDocument(null, null, null);


        // Add Root Node
        Element root = addRegWidgetCatalogRoot(doc);
        
        // Add Resource Type Node
        addResourceTypeNode(doc, root);
        
        // Maps category ID to its element, so all widgets of one category nest under a single
        // category element. Categories appear in the order they are first met.
        Map categories = new HashMap();
        categories.clear();
        
        // traverse the widgets array to add to the catalogs
        for (int i = 0; i < array.size(); i++) {
            JSONObject widget = (JSONObject) array.get(i);
            
            JSONObject categoryObj = (JSONObject) widget.get("CATEGORY");                     
            
            String categoryID = (String) categoryObj.get("ID");
            String categoryName= (String) categoryObj.get("NAME");
            String categoryDesc=  (String) categoryObj.get("DESCRIPTION");
            Element category = null;

            if (!categories.containsKey(categoryID)) {
                // add category
                category = addCategoryElement(doc, root, categoryName, 
                        categoryName, categoryDesc, "en");
                // add category to the hash map so in case of another widget in same category
                // it can use the same category element
                categories.put(categoryID, category);
            } else {
                category = (Element) categories.get(categoryID);
            }
            // add widget to the category
            addRegWidgetElement(doc, category, widget);
        }

        File fBSpace = new File ("BusinessSpace");
        // mkdirs results are not checked on this path, and no existence check follows. The success
        // log lines are written whether or not the directories were created.
        fBSpace.mkdirs();
        LoggingUtil.logFiner(logger, CLASSNAME, "generalRegWidgetData()", "Create directory " + fBSpace.getCanonicalPath() + " is " + "successful");

        File datamigration = new File(fBSpace, "datamigration");
        datamigration.mkdirs();
        LoggingUtil.logFiner(logger, CLASSNAME, "generalRegWidgetData()", "Create directory " + datamigration.getCanonicalPath() + " is " + "successful");
        
        // Create datamigration/catalog directory
        File catalog = new File(datamigration, "catalog");
        catalog.mkdirs();
        LoggingUtil.logFiner(logger, CLASSNAME, "generalRegWidgetData()", "Create directory " + catalog.getCanonicalPath() + " is " + "successful !");
        
        // Generate the catalog temp file according to the generated registered widget data
        DataMigrationUtil.writeXml(catalog.getCanonicalPath() + "/catalog_migratedCustomWidgets.xml", doc);
        LoggingUtil.logFiner(logger, CLASSNAME, "generalRegWidgetData()", "Registered Widgets File Generated");

        LoggingUtil.logFiner(logger, CLASSNAME, "generalRegWidgetData()", "Exit");
    }
    
    /**
     * The root id "migratedCustomWidgets" is the same string that appears in the output file name
     * catalog_migratedCustomWidgets.xml.
     */
    private Element addRegWidgetCatalogRoot(Document doc) {
        LoggingUtil.logFiner(logger, CLASSNAME, "addRegWidgetCatalogRoot()", "Entry");
        // Add Registry Catalog Root Node
        Element root = doc.createElement("catalog");
        root.setAttribute("id", "migratedCustomWidgets");
        doc.appendChild(root);
        LoggingUtil.logFiner(logger, CLASSNAME, "addRegWidgetCatalogRoot()", "Exit");
        return root;
    }

    private void addResourceTypeNode(Document doc, Element root) {

        LoggingUtil.logFiner(logger, CLASSNAME, "addResourceTypeNode()", "Entry");
        // Add Resource Type Node
        Element resource = doc.createElement("resource-type");
        root.appendChild(resource);
        resource.appendChild(doc.createTextNode("Catalog"));
        LoggingUtil.logFiner(logger, CLASSNAME, "addResourceTypeNode()", "Exit");
    }

    /**
     * Appends a category with a title and description, each carrying a single nls-string in lang.
     * Only space characters are removed from the name attribute, so "My Widgets" becomes
     * "MyWidgets".
     */
    private Element addCategoryElement(Document doc, Element root, String id,
            String title, String desc, String lang) {
        
        LoggingUtil.logFiner(logger, CLASSNAME, "addCategoryElement()", "Entry");
        // Add Category element node to the root element
        
        // get rid of spaces in the id
        id = id.replace(" ", "");
        Element category = doc.createElement("category");
        category.setAttribute("name", id);
        root.appendChild(category);

        addTitleNode(doc, category, title, lang);
        addDescriptionNode(doc, category, desc, lang);
        LoggingUtil.logFiner(logger, CLASSNAME, "addCategoryElement()", "Exit");
        return category;
    }

    @SuppressWarnings("unchecked")
    private void addRegWidgetElement(Document doc, Element root, JSONObject widget) throws IOException {
        
        LoggingUtil.logFiner(logger, CLASSNAME, "addRegWidgetElement()", "Entry");
        String id = (String) widget.get("ID");
        String name = (String) widget.get("NAME");
        String desc = (String) widget.get("DESCRIPTION");
        String tooltip =  (String) widget.get("TOOLTIP");
        String protocol = "endpoint://";
        // WIDGET_ENDPOINT_ID must be present, since it is dereferenced right away.
        String endpointID =  (String) widget.get("WIDGET_ENDPOINT_ID");
        // remove the trailing '/' from the endpoint id
        if(endpointID.endsWith("/")) {
            endpointID = endpointID.substring(0, endpointID.length() - 1 );
        }

        // remove the starting '/' from the endpoint id
        if(endpointID.startsWith("/")) {
            endpointID = endpointID.substring(1);
        }

        String widgetURL =  (String) widget.get("WIDGET_URL");
        String previewURL =  (String) widget.get("PREVIEW_URL");
        String thumbnailURL =  (String) widget.get("PREVIEW_THUMBNAIL_URL");
        String iconURL =  (String) widget.get("ICON_URL");
        String helpURL =  (String) widget.get("HELP_URL");
        String metadataNamePrefix = "com.ibm.bspace.";
        String version =  (String) widget.get("VERSION");
        String owner =  (String) widget.get("OWNER");
        // SERVICE_ENDPOINTS is optional. When present, the array is stored as its JSON text in a
        // metadata element.
        JSONArray endpointRefs = (JSONArray) widget.get("SERVICE_ENDPOINTS");

        Element entryElem = doc.createElement("entry");
        entryElem.setAttribute("id", id);
        entryElem.setAttribute("unique-name", id);
        root.appendChild(entryElem);

        addTitleNode(doc, entryElem, name, "en");
        addDescriptionNode(doc, entryElem, desc, "en");
        addShortDescriptionNode(doc, entryElem, tooltip, "en");
        addCommonPropNode(doc, entryElem, "definition", protocol + endpointID + "/" + widgetURL);
        addCommonPropNode(doc, entryElem, "preview", protocol + endpointID + "/" + previewURL);
        addCommonPropNode(doc, entryElem, "icon", protocol + endpointID + "/" + iconURL);
        addCommonPropNode(doc, entryElem, "previewThumbnail", protocol + endpointID + "/"
                + thumbnailURL);
        // The help URL always uses the fixed help root endpoint id rather than the widget's own
        // endpoint.
        addCommonPropNode(doc, entryElem, "help", protocol + "{com.ibm.bspace}bspaceWidgetHelpRootId"
                + "/" + helpURL);

        // Version and owner metadata are always added; only the service endpoint references depend
        // on the row holding a value.
        addMetadataNode(doc, entryElem, metadataNamePrefix + "version", version);
        addMetadataNode(doc, entryElem, metadataNamePrefix + "owner", owner);
        if (endpointRefs != null) {
            addMetadataNode(doc, entryElem, metadataNamePrefix + "serviceEndpointRefs",
                    endpointRefs.toString());
        }
        LoggingUtil.logFiner(logger, CLASSNAME, "addRegWidgetElement()", "Exit");
    }

    /**
     * Wraps the title text in a single nls-string child carrying the language attribute.
     */
    private void addTitleNode(Document doc, Element node, String title, String lang) {
        LoggingUtil.logFiner(logger, CLASSNAME, "addTitleNode()", "Entry");
        Element titleNode = doc.createElement("title");
        node.appendChild(titleNode);

        addNlsNode(doc, titleNode, title, lang);
        LoggingUtil.logFiner(logger, CLASSNAME, "addTitleNode()", "Exit");
    }

    /**
     * Same shape as addTitleNode, but under a description element.
     */
    private void addDescriptionNode(Document doc, Element node, String desc, String lang) {
        LoggingUtil.logFiner(logger, CLASSNAME, "addDescriptionNode()", "Entry");
        Element descNode = doc.createElement("description");
        node.appendChild(descNode);

        addNlsNode(doc, descNode, desc, lang);
        LoggingUtil.logFiner(logger, CLASSNAME, "addDescriptionNode()", "Exit");
    }

    /**
     * Same shape again, under shortDescription; the widget's TOOLTIP value is what callers pass
     * in.
     */
    private void addShortDescriptionNode(Document doc, Element node, String desc, String lang) {
        LoggingUtil.logFiner(logger, CLASSNAME, "addShortDescriptionNode()", "Entry");
        Element shortDesc = doc.createElement("shortDescription");
        node.appendChild(shortDesc);

        addNlsNode(doc, shortDesc, desc, lang);
        LoggingUtil.logFiner(logger, CLASSNAME, "addShortDescriptionNode()", "Exit");
    }

    /**
     * Every caller shown here passes "en", so all localized strings in the catalog are tagged as
     * English.
     */
    private void addNlsNode(Document doc, Element node, String text, String lang) {
        LoggingUtil.logFiner(logger, CLASSNAME, "addNlsNode()", "Entry");
        Element nlsNode = doc.createElement("nls-string");
        nlsNode.setAttribute("lang", lang);
        node.appendChild(nlsNode);
        nlsNode.appendChild(doc.createTextNode(text));
        LoggingUtil.logFiner(logger, CLASSNAME, "addNlsNode()", "Exit");
        return;
    }

    /**
     * key becomes the element name, so it must be a valid XML name. Callers pass only fixed names
     * such as "definition" and "preview".
     */
    private void addCommonPropNode(Document doc, Element node, String key, String value) {
        LoggingUtil.logFiner(logger, CLASSNAME, "addCommonPropNode()", "Entry");
        Element propNode = doc.createElement(key);
        node.appendChild(propNode);
        propNode.appendChild(doc.createTextNode(value));
        LoggingUtil.logFiner(logger, CLASSNAME, "addCommonPropNode()", "Exit");
        return;
    }

    /**
     * Metadata entries are told apart by their name attribute, not by element name, so any key
     * string is allowed.
     */
    private void addMetadataNode(Document doc, Element node, String key, String value) {
        LoggingUtil.logFiner(logger, CLASSNAME, "addMetadataNode()", "Entry");
        Element metaNode = doc.createElement("metadata");
        metaNode.setAttribute("name", key);
        node.appendChild(metaNode);
        metaNode.appendChild(doc.createTextNode(value));
        LoggingUtil.logFiner(logger, CLASSNAME, "addMetadataNode()", "Exit");
        return;
    }
    
    /**
     * Generate widget and endpoint temp files
     * @param array
     * @param endpoints
     * @throws Exception
     */
    public void generateWidgetAndEndpointFile(JSONArray array, JSONArray endpoints) throws Exception {
        // Always regenerates the endpoint file. The catalog file is written only when there are
        // widget rows, yet the catalog directory path is still passed to the admin command in
        // updateBSpaceWidget.
        LoggingUtil.logFiner(logger, CLASSNAME, "generateWidgetAndEndpointFile()", "Entry");
        // Generate the endpoint temp file according to the generated widget endpoint data
        generalWidgetEndpointData(endpoints);

        // if there are registered widgets
        if (array.size() > 0) {
            // Generate the catalog temp file according to the generated registered widget data
            generalRegWidgetData(array);            
        }
        LoggingUtil.logFiner(logger, CLASSNAME, "generateWidgetAndEndpointFile()", "Registered Widgets and Endpoints Files Are Generated Successfully");
        
        // Update the business space registry according to the temp catalog file
        // and the temp endpoint file
        updateBSpaceWidget();
        LoggingUtil.logFiner(logger, CLASSNAME, "generateWidgetAndEndpointFile()", "UpdateBusinessSpaceWidget is Executed Successfully");
        LoggingUtil.logFiner(logger, CLASSNAME, "generateWidgetAndEndpointFile()", "Exit");
    }
    
    /**
     * Call the backend admin command to update the business space registry
     */
    public static void updateBSpaceWidget() throws WBIConfigException, IOException {
        // Opens a session for the admin command.
        Session session = new Session();
        // call updateBusinessSpaceWidgets
        Map params = new HashMap();

        // The paths are rebuilt from the working directory and must match the directories the
        // generators write into.
        params.put("endpoints",new File("BusinessSpace/datamigration/endpoints").getCanonicalPath());
        params.put("catalogs", new File("BusinessSpace/datamigration/catalog").getCanonicalPath());
        // The command runs only when both DataMigrationCommand.serverName and nodeName are set.
        // Otherwise the method returns without updating the registry and without reporting
        // anything.
        if (DataMigrationCommand.serverName != null && DataMigrationCommand.nodeName != null) {
            params.put("serverName", DataMigrationCommand.serverName);
            params.put("nodeName", DataMigrationCommand.nodeName);
            WBIAdminCmdUtil.invokeAdminCmd("updateBusinessSpaceWidgets", params, session);
        }
        
    }
    
    /**
     * Checks whether the id is in RegInfoConstant.removedEndpoints, using contains on that
     * collection.
     */
    private boolean isInRemovedList(String id) {
        if(RegInfoConstant.removedEndpoints.contains(id)) {
            return true;
        }
        return false;
    }
    
    /**
     * Reads all registered widget definition ids from the database. For each of three constant id
     * lists, any match adds a fixed set of REST endpoints not already in addedIds, and adds their
     * ids to the caller's list. The loops break on the first match, since the endpoints added do
     * not depend on which id matched.
     */
    private void addOnlyIn7RestService(Document doc, Element root, List<String> addedIds) throws SQLException {
        List widgetDefIds = new WidgetRegistryDataAccess().getAllRegWidgetDefId();        
        
        List onlyV7RestSvcForModeler = RegInfoConstant.onlyV7RestSvcForModeler;
        
        for(int i = 0; i< onlyV7RestSvcForModeler.size(); i++) {
            if(widgetDefIds.contains(onlyV7RestSvcForModeler.get(i))) {
                if(!addedIds.contains("{com.ibm.modeler}visualStepRestId")) {
                    // addEndpointNode is evaluated as an argument, so the empty endpoint element
                    // is appended before addRestSvc fills it.
                    addRestSvc(doc,addEndpointNode(doc, root),"{com.ibm.modeler}visualStepRestId","rest/modeler");
                    addedIds.add("{com.ibm.modeler}visualStepRestId");
                }
                break;
            }
        }
        
        List onlyV7RestSvcForWPS = RegInfoConstant.onlyV7RestSvcForWPS;
        
        for(int i = 0; i< onlyV7RestSvcForWPS.size(); i++) {
            if(widgetDefIds.contains(onlyV7RestSvcForWPS.get(i))) {
                // The WPS and HTM groups share these two endpoints; the addedIds checks keep the
                // second group from writing them again.
                if(!addedIds.contains("{com.ibm.bpm}VirtualMemberManager")) {
                    addRestSvc(doc,addEndpointNode(doc, root),"{com.ibm.bpm}VirtualMemberManager","rest/ws/um/");
                    addedIds.add("{com.ibm.bpm}VirtualMemberManager");
                }
                if(!addedIds.contains("{com.ibm.bspace.htm}bspaceUserImageServiceRootId")) {
                    addRestSvc(doc,addEndpointNode(doc, root),"{com.ibm.bspace.htm}bspaceUserImageServiceRootId","rest/ws/um/");
                    addedIds.add("{com.ibm.bspace.htm}bspaceUserImageServiceRootId");
                }
                break;
            }
        }
        
        List onlyV7RestSvcForHTM = RegInfoConstant.onlyV7RestSvcForHTM;
        
        for(int i = 0; i< onlyV7RestSvcForHTM.size(); i++) {
            if(widgetDefIds.contains(onlyV7RestSvcForHTM.get(i))) {
                if(!addedIds.contains("{com.ibm.bpm}VirtualMemberManager")) {
                    addRestSvc(doc,addEndpointNode(doc, root),"{com.ibm.bpm}VirtualMemberManager","rest/ws/um/");
                    addedIds.add("{com.ibm.bpm}VirtualMemberManager");
                }
                if(!addedIds.contains("{com.ibm.bspace.htm}bspaceUserImageServiceRootId")) {
                    addRestSvc(doc,addEndpointNode(doc, root),"{com.ibm.bspace.htm}bspaceUserImageServiceRootId","rest/ws/um/");
                    addedIds.add("{com.ibm.bspace.htm}bspaceUserImageServiceRootId");
                }
                if(!addedIds.contains("{com.ibm.bspace}bspaceWebformsProxyRootId")) {
                    addRestSvc(doc,addEndpointNode(doc, root),"{com.ibm.bspace}bspaceWebformsProxyRootId","BSpaceWebformsProxy/");
                    addedIds.add("{com.ibm.bspace}bspaceWebformsProxyRootId");
                }
                break;
            }
        }
    }
    
    /**
     * Builds a fixed REST endpoint: the id also serves as its type, with no version, name or
     * description. url takes the place of a row URL, so it is used only when the lookup and
     * RegInfoUtil resolve to the id itself. Being relative, it is then written with a leading
     * slash, e.g. "rest/modeler" becomes "/rest/modeler".
     */
    private void addRestSvc(Document doc, Element endpoint, String id, String url) {
        
        addEndpointPropNode(doc, endpoint, id, id, null, url, null, null);
    }
}
