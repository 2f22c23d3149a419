package com.ibm.bspace.datamigration.util;

import com.ibm.bspace.datamigration.datatype.GroupImpl;
import com.ibm.bspace.datamigration.datatype.ObjectIDImpl;
import com.ibm.bspace.datamigration.datatype.UserImpl;
import com.ibm.bspace.exporteddatamigration.BSpaceDataWriter;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.mashups.ListModel;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.catalog.CatalogEntryNode;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.model.CatalogCategoryModel;
import com.ibm.mashups.model.provider.CatalogCategoryModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.GroupLocator;
import com.ibm.mashups.user.User;
import com.ibm.mashups.user.UserLocator;
import com.ibm.mm.framework.Platform;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.ac.AcInstance;
import com.ibm.mm.framework.persistence.ac.RoleInstance;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.framework.services.IConfigService;
import com.ibm.websphere.security.WSSecurityHelper;
import com.ibm.wsspi.security.token.WSSecurityPropagationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * All members are static, so callers use the class directly and share its maps and identification
 * service.
 */
public class DataMigrationUtil {

	public final static String COPYRIGHT = "(C) Copyright Example Corporation 2009, 2011.";

	private static final String CLASSNAME = DataMigrationUtil.class.getName();
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

	/**
	 * Fetched once when the class is initialized; the field is public and not final, so any caller
	 * can replace it.
	 */
	public static IdentificationService idService = Activator
			.getIdentificationService();
    
    /**
     * This map and the three below are single class-wide instances, so entries put by one caller
     * stay visible to every later caller until removed.
     */
    public static HashMap<String,JSONObject> widgetEventMap = new HashMap<String,JSONObject>();
    
    public static HashMap<String,String> widgetTypeMap = new HashMap<String,String>();

    public static HashMap<String,JSONArray> pageLayoutMap = new HashMap<String,JSONArray>();   
    
    public static HashMap<String,JSONObject> widgetHeightMap = new HashMap<String,JSONObject>();
	
	/**
	 * Checks if security is enabled
	 */
	public static boolean checkServerSecurityEnabled() {
		// getIdByType relies on this answer to decide whether any directory lookup happens at all.
		return WSSecurityHelper.isServerSecurityEnabled();
	}

	/**
	 * Method to get users uid or dn and group uid or dn.
	 */
	public static String getIdByType(String userId, String refType, String idType) {
		//Determine if server security is enabled
		boolean serverSecurityEnabled = checkServerSecurityEnabled();
		// Starts as the input, so disabled security, an unmatched refType/idType pair or a lookup
		// that finds nothing all return the name unchanged; e.g. ("bob","user","email") returns
		// "bob".
		String id = userId;
		if(serverSecurityEnabled == true)
		{
			// Both selectors are compared case-insensitively, so "USER" and "UID" select this
			// branch too.
			if("user".equalsIgnoreCase(refType) && "uid".equalsIgnoreCase(idType))
			{
				id = getUserUID(userId);
			
				//make sure we get some value
				if(null == id || "".equals(id))
				{
					id = userId;
				}
			}
			else if("group".equalsIgnoreCase(refType) && "uid".equalsIgnoreCase(idType))
			{
				id = getGroupUID(userId);
				
				//make sure we get some value
				if(null == id || "".equals(id))
				{
					id = userId;
				}
			}
			else if("user".equalsIgnoreCase(refType) && "dn".equalsIgnoreCase(idType))
			{
				id = getUserDN(userId);
				
				//make sure we get some value
				if(null == id || "".equals(id))
				{
					id = userId;
				}
			}
			else if("group".equalsIgnoreCase(refType) && "dn".equalsIgnoreCase(idType))
			{
				id = getGroupDN(userId);
				
				//make sure we get some value
				if(null == id || "".equals(id))
				{
					id = userId;
				}
			}
		}
			
		return id;
	}
	
	/**
	 * Method to get uid attribute for given user
	 */
	public static String getUserUID(String cn) {

		LoggingUtil.logFiner(logger, CLASSNAME, "getUserUID()", "Entry");
		
		String userID = null, userUID=null;
		String userDN=null;
		User user=null;
		UserModelProvider accessService;
		UserLocator userLocator;
		ListModel<User> userList=null;

		// The provider is fetched on every call; the group methods cast the same model's locator
		// to GroupLocator for their searches.
		accessService = (UserModelProvider) com.ibm.mm.framework.model.Activator
				.getModelProvider("com.ibm.mashups.model.user");
		userLocator = (UserLocator) accessService.getUserModel().getLocator();
		// locator interface call using API implementation for searching users
		try{
			// Searches the uid attribute, not cn; any exception is printed and leaves the list
			// null, so the method returns null instead of failing.
			userList = userLocator.findUsersByAttribute("uid", cn);

		}catch(Exception e){
			e.printStackTrace();
		}
		// see if any match was found
		if (userList != null && userList.size() > 0) {
			Iterator<User> i = userList.iterator();
			// Only the first element is taken, so the list's order decides which user wins when
			// several match.
			user = i.next();
		}
		
		if (user != null){
			userID = user.getObjectID().getIdentifier(); // User Identifier
			userUID = userID;
		}
		LoggingUtil.logFiner(logger, CLASSNAME, "userUID = ", userUID);
		if (user != null) {
			// Read only for logging; the unique name is not part of the result.
			userDN = user.getObjectID().getUniqueName();// User uniqueName
			LoggingUtil.logFiner(logger, CLASSNAME, "userDN = ", userDN);		
		}

		// The identifier of the first matching user has its realm part removed and is trimmed.
		// Only the first match is used when several users share the uid; with no match it is null.
		String userUIDWithoutRealm = userUID == null ? null : WSSecurityPropagationHelper.getUserFromUniqueID(userUID).trim();
		LoggingUtil.logFiner(logger, CLASSNAME, "userUID without realm = ", userUIDWithoutRealm);		
		
		LoggingUtil.logFiner(logger, CLASSNAME, "getUserUID()", "Exit");
		
		return userUIDWithoutRealm;
	}


	/**
	 * Method to get dn attribute for given user
	 */
	public static String getUserDN(String cn) {

		LoggingUtil.logFiner(logger, CLASSNAME, "getUserDN()", "Entry");
		
		String userDN=null;
		User user=null;
		UserModelProvider accessService;
		UserLocator userLocator;
		ListModel<User> userList=null;

		accessService = (UserModelProvider) com.ibm.mm.framework.model.Activator
				.getModelProvider("com.ibm.mashups.model.user");
		userLocator = (UserLocator) accessService.getUserModel().getLocator();
		// locator interface call using API implementation for searching users
		try{
			// Same uid search and first-match rule as getUserUID, but the result is the user's
			// unique name rather than the realm-stripped identifier.
			userList = userLocator.findUsersByAttribute("uid", cn);

		}catch(Exception e){
			e.printStackTrace();
		}
		// see if any match was found
		if (userList != null && userList.size() > 0) {
			Iterator<User> i = userList.iterator();
			user = i.next();
		}
		
		if (user != null) {
			userDN = user.getObjectID().getUniqueName();// User uniqueName
		}

		LoggingUtil.logFiner(logger, CLASSNAME, "userDN = ", userDN);
		
		LoggingUtil.logFiner(logger, CLASSNAME, "getUserDN()", "Exit");
		
		return userDN;
	}

	/**
	 * Method to get uid attribute for given group
	 */
	public static String getGroupUID(String cn) {
		LoggingUtil.logFiner(logger, CLASSNAME, "getGroupUID()", "Entry");
		String groupID = null, groupUID=null;
		Group group=null;
		UserModelProvider accessService;
		GroupLocator groupLocator;
		ListModel<Group> groupList=null;
		// Compared case-insensitively with each group identifier; a group with this identifier is
		// skipped, so a cn that also matches it resolves to another group.
		String groupSearcNameFilter="all authenticated portal users";
		Iterator<Group> i=null;

		accessService = (UserModelProvider) com.ibm.mm.framework.model.Activator
				.getModelProvider("com.ibm.mashups.model.user");
		groupLocator = (GroupLocator) accessService.getUserModel().getLocator();
		// locator interface call using API implementation for searching groups
		try{
			// Groups are matched on cn; a failing search is printed and leaves the list null,
			// which ends in a null return.
			groupList = groupLocator.findGroupsByAttribute("cn", cn);
		}catch(Exception e){
			e.printStackTrace();
		}
		if (groupList != null && groupList.size() > 0) {
			i = groupList.iterator();
			// Walks in list order and stops at the first group not skipped; e.g. results [all
			// authenticated portal users, sales] give the identifier of sales.
			while (i.hasNext()) {
				group = i.next();
				groupID = group.getObjectID().getIdentifier(); // Group Identifier
				if(groupID.equalsIgnoreCase(groupSearcNameFilter))
					continue;
				else{
					groupUID = groupID;
					break;
				}
			}
		}
		// no group found, or only the all authenticated users group
		if (groupUID == null) {
			LoggingUtil.logFiner(logger, CLASSNAME, "groupUID = ", groupUID);
			LoggingUtil.logFiner(logger, CLASSNAME, "getGroupUID()", "Exit");
			return null;
		}

		// Reached only with a non-null identifier, so the realm-stripping helper never receives
		// null here.
		String groupUIDWithoutRealm = WSSecurityPropagationHelper.getUserFromUniqueID(groupUID).trim();
		
		LoggingUtil.logFiner(logger, CLASSNAME, "groupUID = ", groupUIDWithoutRealm);
		LoggingUtil.logFiner(logger, CLASSNAME, "getGroupUID()", "Exit");

		return groupUIDWithoutRealm;
	}

	/**
	 * Method to get dn attribute for given group
	 */
	public static String getGroupDN(String cn) {

		LoggingUtil.logFiner(logger, CLASSNAME, "getGroupDN()", "Entry");

		String groupID = null, groupDN=null;
		Group group=null;
		UserModelProvider accessService;
		GroupLocator groupLocator;
		ListModel<Group> groupList=null;
		String groupSearcNameFilter="all authenticated portal users";
		Iterator<Group> i=null;

		accessService = (UserModelProvider) com.ibm.mm.framework.model.Activator
		.getModelProvider("com.ibm.mashups.model.user");
		groupLocator = (GroupLocator) accessService.getUserModel().getLocator();
		// locator interface call using API implementation for searching groups
		try{
			groupList = groupLocator.findGroupsByAttribute("cn", cn);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Unlike getGroupUID, the early return covers only a null or empty list; a list holding
		// only the skipped group falls through with groupDN still null, so the result is null
		// either way.
		if (groupList != null && groupList.size() > 0) {
			i = groupList.iterator();
			while (i.hasNext()) {
				group = i.next();
				groupID = group.getObjectID().getIdentifier();// Group Identifier
				if(groupID.equalsIgnoreCase(groupSearcNameFilter))
				{
					continue;
				}else{
					// Returns the unique name of the first group not skipped, not its identifier.
					groupDN = group.getObjectID().getUniqueName();
					break;
				}
			}
		}else{
			LoggingUtil.logFiner(logger, CLASSNAME, "groupDN = ", groupDN);
			LoggingUtil.logFiner(logger, CLASSNAME, "getGroupDN()", "Exit");
			return null;
		}

		LoggingUtil.logFiner(logger, CLASSNAME, "groupDN = ", groupDN);
		LoggingUtil.logFiner(logger, CLASSNAME, "getGroupDN()", "Exit");

		return groupDN;
	}

	public static String getWidgetEndpointInfo(String endPointName, String paramName) {
		// The key is the endpoint name, a dot and the parameter name, e.g. ("myEp","url") reads
		// "myEp.url" from the "Endpoints" configuration; with no such configuration service the
		// result is null.
		IConfigService config =
			(IConfigService)Platform.getInstance().getConfigService("Endpoints");      
		if (config != null) {
			return config.getString(endPointName + "." + paramName);
		}
		return null;
	}	
	
	public static CatalogEntryNode getWidgetCatalog(String widgetId) throws ObjectNotFoundException
	{
		CatalogEntryNode widgetCatalog = null;
		CatalogCategoryModelProvider catalogCategoryModelProvider = 
			 (CatalogCategoryModelProvider) com.ibm.mm.framework.model.Activator.getModelProvider("com.ibm.mashups.model.catalog");

		// The user comes from the static BSpaceDataWriter.user field, which must be set first;
		// while it is null the catalog is not searched and null is returned.
		if(BSpaceDataWriter.user != null)
		{
			CatalogCategoryModel catalogCategoryModel = catalogCategoryModelProvider.getCatalogCategoryModel(BSpaceDataWriter.user);
			// Only the direct children of the root category are scanned, each through its own
			// catalog entry model.
			ListModel<CatalogCategoryNode> categories = catalogCategoryModel.getChildren(catalogCategoryModel.getRoot());
			Iterator<CatalogCategoryNode> i = categories.iterator();
			while(i.hasNext()){
				CatalogCategoryNode node = i.next();
				ListModel<CatalogEntryNode> catalogModel = catalogCategoryModel.getCatalogEntryModel(node);
				Iterator<CatalogEntryNode> it = catalogModel.iterator();
				while(it.hasNext()){
					CatalogEntryNode entryNode = it.next();
					String widgetDefId = entryNode.getObjectID().getIdentifier();
					// The loops never break, so when several entries match case-insensitively the
					// last one visited across all categories is returned.
					if(widgetDefId.equalsIgnoreCase(widgetId)) 
					{
						widgetCatalog = entryNode;
					}
				}
			}
		}

		return widgetCatalog;
	}

	public static CatalogEntryNode getWidgetCatalog(String widgetId, User user) throws ObjectNotFoundException
	{
		CatalogEntryNode widgetCatalog = null;
		CatalogCategoryModelProvider catalogCategoryModelProvider = 
			 (CatalogCategoryModelProvider) com.ibm.mm.framework.model.Activator.getModelProvider("com.ibm.mashups.model.catalog");

		// Same search as the one-argument form, but for the user passed in; a null user gives
		// null.
		if(user != null)
		{
			CatalogCategoryModel catalogCategoryModel = catalogCategoryModelProvider.getCatalogCategoryModel(user);
			ListModel<CatalogCategoryNode> categories = catalogCategoryModel.getChildren(catalogCategoryModel.getRoot());
			Iterator<CatalogCategoryNode> i = categories.iterator();
			while(i.hasNext()){
				CatalogCategoryNode node = i.next();
				ListModel<CatalogEntryNode> catalogModel = catalogCategoryModel.getCatalogEntryModel(node);
				Iterator<CatalogEntryNode> it = catalogModel.iterator();
				while(it.hasNext()){
					CatalogEntryNode entryNode = it.next();
					String widgetDefId = entryNode.getObjectID().getIdentifier();
					if(widgetDefId.equalsIgnoreCase(widgetId)) 
					{
						widgetCatalog = entryNode;
					}
				}
			}
		}
		return widgetCatalog;
	}
	
	/**
	 * Splits a "<<|>>" delimited list of "u:" and "g:" entries and maps
	 * each user and group to its uid.
	 */
	public static ArrayList<String> getUserList(String userListString) {
		String methodName = "getUserList()";
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");
		// A null input gives an empty list.
		ArrayList<String> userList = new ArrayList<String>();
		
		String userString = userListString;
		
		if(null != userString)
		{
			// The remaining text must be longer than the 5-character delimiter; e.g.
			// "<<|>>u:amy<<|>>g:hr<<|>>" yields "u:amy" then "g:hr" and leaves "<<|>>", which ends
			// the loop.
			while(!userString.equals("<<|>>") && userString.length() > 4)
			{
				//first remove the "<<|>>"
				userString = userString.substring(5);
				// Each entry must be followed by another delimiter; if none is left, indexOf
				// returns -1 and substring throws StringIndexOutOfBoundsException.
				String user = userString.substring(0,userString.indexOf("<<|>>"));
				// Drops the entry but keeps the delimiter after it, so the next pass again starts
				// by removing five characters.
				userString = userString.substring(user.length());
				
				//if this is a user, map the users uid or dn based on security
				if(user.startsWith("u:"))
				{
					String userVal = user.substring(2);
					
					//if this is not *, map it
					if(!"*".equals(userVal))
					{
						// The literal * is kept as is, because addUserAccess turns "u:*" into the
						// all-authenticated-users group.
						userVal = DataMigrationUtil.getIdByType(userVal,"user","uid");
					}
					
					user = "u:" + userVal;
				}
				else if(user.startsWith("g:"))
				{					
					// Groups have no * case, so every g: value goes through the uid lookup.
					String groupUID = DataMigrationUtil.getIdByType(user.substring(2), "group","uid");

					user = "g:" + groupUID;
				}
				
				//check if we already have this user in our list
				if(!userList.contains(user))
				{
					// Entries with neither prefix are kept unchanged; duplicates are judged after
					// mapping, so two names that resolve to the same uid appear once, in order of
					// first appearance.
					userList.add(user);
				}
				
				LoggingUtil.logFiner(logger, CLASSNAME, "user = ", user);
				
			}
		}
		
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
		return userList;
	}
	
	/**
	 * Creates the role with the given permission and adds the listed users
	 * and groups as its members.
	 */
	public static void addUserAccess(ArrayList<String> allUserList, AcInstance acInstance, String roleName, AcPermission permission) throws DataBackendException, ConcurrentModificationException
	{
		LoggingUtil.logFiner(logger, CLASSNAME, "addUserAccess()", "Entry");
		// The role is created and granted its permission before members are added; members come
		// from the "u:"/"g:" strings built by getUserList.
		RoleInstance role = acInstance.createRole(roleName);
		role.addPermission(permission);
		Iterator<String> allUserIterator = allUserList.iterator();
		
		while (allUserIterator.hasNext()) {
			// Entries with neither prefix match no branch and are skipped without error.
			String userName = allUserIterator.next();
			
			//If this is a user, add it as a specific user
			if(userName.startsWith("u:"))
			{
				String uid = userName.substring(2);
				//if this is *, we need to create it as all authenticated users
				if("*".equals(uid))
				{
					com.ibm.mashups.user.Group g = null;
					ObjectIDImpl objectID;
					// The * wildcard becomes a group member under the same name that getGroupUID
					// and getGroupDN skip.
					String groupUniqueName = "all authenticated portal users";
					String realmName = "";
					objectID = new ObjectIDImpl(groupUniqueName,realmName);
					g = new GroupImpl(objectID);	
					// The flag passed is true for both group cases and false for the single user
					// case.
					role.addMember(g.getObjectID().getIdentifier(),true);		
				}
				else
				{
					com.ibm.mashups.user.User user = null;
					ObjectIDImpl objectID;
					String userUniqueName = uid;
					String realmName = "";
					objectID = new ObjectIDImpl(userUniqueName,realmName);
					user = new UserImpl(objectID);	
					role.addMember(user.getObjectID().getIdentifier(),false);					
				}				
			}
			else if(userName.startsWith("g:"))
			{
				String gid = userName.substring(2);
				com.ibm.mashups.user.Group g = null;
				ObjectIDImpl objectID;
				String groupUniqueName = gid;
				String realmName = "";
				objectID = new ObjectIDImpl(groupUniqueName,realmName);
				g = new GroupImpl(objectID);	
				role.addMember(g.getObjectID().getIdentifier(),true);
			}
		}
		LoggingUtil.logFiner(logger, CLASSNAME, "addUserAccess()", "Exit");
	}

    public static void getAllOOBWidgets(String sourceLocation, String targetDir) throws IOException {
		File sourcePath = new File(sourceLocation);
		// A source that is not a directory copies nothing and returns normally.
		if(sourcePath.isDirectory()) 
		{
			File[] children = sourcePath.listFiles();
			for (File child : children) {

				// Files are chosen by name substring, so e.g. "chart_iWidget.xml.bak" also
				// matches; subdirectories are searched recursively.
				if (child.isFile() && child.getName().contains("_iWidget.xml")) {
					// The input is closed in the outer finally, so it is released even when the
					// output file cannot be created.
					FileInputStream fis = new FileInputStream(child);
					try {
						// Every match lands flat in targetDir, which must already exist;
						// same-named files from different subdirectories leave only the one copied
						// last.
						FileOutputStream fos = new FileOutputStream(targetDir + "/" + child.getName());
						try {
							// 5 KB buffer; each write uses only the byte count that read returned.
							byte[] data = new byte[5 * 1024];

							int numberOfBytes = -1;
							while ((numberOfBytes = fis.read(data)) != -1) {
								fos.write(data, 0, numberOfBytes);
							}
							fos.flush();
						} finally {
							fos.close();
						}
					} finally {
						fis.close();
					}
				} else if (child.isDirectory()) {
					getAllOOBWidgets(child.getCanonicalPath(), targetDir);
				}
			}
		}
    }

    public static void sort(String[] a) 
    {
      // Only positions 0 to 9 are settled, so a longer array ends with its ten largest values in
      // descending order and the rest in whatever order the swaps leave.
      for (int i = 0; i < a.length && i <= 9; i++) {
        for (int j = i + 1; j < a.length; j++) {
    	  long first = 0;
          long second= 0;
    	  // null, empty and "null" in any case count as 0; other text is parsed as a long, so
    	  // non-numeric text throws NumberFormatException.
    	  if(a[i] != null && !"".equals(a[i]) && !"null".equalsIgnoreCase(a[i]))
    	  {
    		first = Long.parseLong(a[i]);  
    	  }
    	  if(a[j] != null && !"".equals(a[j]) && !"null".equalsIgnoreCase(a[j]))
    	  {
    	   second= Long.parseLong(a[j]);
    	  }
          
          if (first < second) 
          {
            a[i] = a[j];
            // The old a[i] is written back from its parsed value, so a null or empty entry moved
            // down becomes "0" and "007" becomes "7"; e.g. {"3","7","5"} becomes {"7","5","3"}.
            a[j] = String.valueOf(first);
          }
        }
      }
    }
	
    public static File getWidgetDefinitionFile(String fileName) throws IOException {
        String methodName = "getWidgetDefinitionFile() " + fileName;
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");
    	File widgetXmlLocation = null;
    	if(null != fileName)
    	{
    		// Paths are relative to the process working directory;
    		// BusinessSpace/datamigration/widgets is created if missing, but the returned file
    		// itself is not created.
    		File workingDir = new File("BusinessSpace");
			workingDir.mkdirs();
			File dataMigrationDir = new File(workingDir,"datamigration");
			dataMigrationDir.mkdirs();
    		File widgetDirectory = new File(dataMigrationDir,"widgets");
			widgetDirectory.mkdirs();
			
			widgetXmlLocation = new File(widgetDirectory, fileName);
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, widgetXmlLocation.getCanonicalPath());
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
			return widgetXmlLocation;
    	}
    	else
    	{
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "file name is null");
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
    		return null;
    	}
    }
    
    
    public static Document getDomDoc(File xmlFile) throws ParserConfigurationException, SAXException, IOException {
			LoggingUtil.logFiner(logger, CLASSNAME, "getDomDoc()", "Entry");
    		//do the parsing to see if this is a valid xml
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps namespace URIs on parsed elements for callers that query
			// by namespace.
			dbf.setNamespaceAware(true);
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db;
			Document domDoc;
			db = dbf.newDocumentBuilder();
			// Parsed from the canonical path string; malformed content throws SAXException and an
			// unreadable file IOException.
			domDoc = db.parse(xmlFile.getCanonicalPath());
			LoggingUtil.logFiner(logger, CLASSNAME, "getDomDoc()", "Exit");
			return domDoc;
    }    

    public static Document getDomDocFromInputStream(InputStream stream) throws ParserConfigurationException, SAXException, IOException {
    		
			// Same parser settings as getDomDoc, reading from a caller-supplied stream instead of
			// a file.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();
			return db.parse(stream);
    }  
    
    public static String domToString(Document doc) throws TransformerException {
		LoggingUtil.logFiner(logger, CLASSNAME, "domToString()", "Entry");
    	TransformerFactory tf = TransformerFactory.newInstance();
    	// A transformer built without a stylesheet copies the DOM unchanged; the UTF-8 property
    	// sets the encoding named in the output's XML declaration.
    	Transformer transformer = tf.newTransformer();
    	transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    	DOMSource source = new DOMSource(doc);
    	StringWriter sw = new StringWriter();
    	StreamResult result = new StreamResult(sw);
    	transformer.transform(source, result);
    	sw.flush();
		LoggingUtil.logFiner(logger, CLASSNAME, "domToString()", "Exit");
    	return sw.toString();
    }
    
    public static void printDom(Document doc) throws IOException
    {
    	// Merges adjacent text nodes first; the true flag in OutputFormat turns on indenting, and
    	// output goes to standard out.
    	doc.normalize();
    	OutputFormat format = new OutputFormat("XML","UTF-8",true);
		XMLSerializer serial = new XMLSerializer(System.out,format);
    	serial.serialize(doc);
    }
    
    public static void writeXml(String filePath, Document doc) throws Exception
    {
		LoggingUtil.logFiner(logger, CLASSNAME, "writeXml()", "Entry");
    	doc.normalize();
    	// Replaces any existing file at filePath; the stream is closed in finally even when
    	// serializing fails, using the same indented UTF-8 format as printDom.
    	FileOutputStream outputStream = new FileOutputStream(filePath);
    	try {
    		OutputFormat format = new OutputFormat("XML","UTF-8",true);
    		XMLSerializer serial = new XMLSerializer(outputStream,format);
    		serial.serialize(doc);
    	} finally {
    		outputStream.close();
    	}
		LoggingUtil.logFiner(logger, CLASSNAME, "writeXml()", "Exit");
    }
    
    public static String getFilenameFromFilepath(String filepath)
    {
    	String filename = null;
    	if(null != filepath)
    	{
        	// A backslash takes priority and the slash is searched only when none exists; e.g.
        	// "a/b\c.xml" gives "c.xml" while "x\y/z.xml" gives "y/z.xml".
        	int lastSeparatorIndex = filepath.lastIndexOf("\\");
        	if(lastSeparatorIndex < 0)
        	{
        		lastSeparatorIndex = filepath.lastIndexOf("/");
        	}
        	// With no separator the index is -1, so the whole path is returned; a trailing
        	// separator gives an empty string.
        	filename = filepath.substring(lastSeparatorIndex+1);
    	}
    	return filename;
    }

    public static Long getCurrentTime(){
		LoggingUtil.logFiner(logger, CLASSNAME, "getCurrentTime()", "Entry");
    	// Milliseconds since the epoch, boxed as a Long.
    	Long currentTime = new Long(new Date().getTime());
		LoggingUtil.logFiner(logger, CLASSNAME, "current time = ", currentTime.toString());
		LoggingUtil.logFiner(logger, CLASSNAME, "getCurrentTime()", "Exit");
    	return currentTime;
    }    

    public static String getWidgetAbsoluteURL(JSONObject wdo) throws SAXException, IOException {    	
		// The whole JSON object is serialized just to label the log entries.
		String methodName = "getWidgetAbsoluteURL( " + wdo.serialize() + " )";
    	LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");
    	String absoluteURL = null;
    	// ID, WIDGET_URL and IPandPort are read as strings; an absent key gives null.
    	String widgetId = (String)wdo.get("ID");
    	String url = (String)wdo.get("WIDGET_URL");
    	String ip = (String)wdo.get("IPandPort");
    	LoggingUtil.logFiner(logger, CLASSNAME, methodName, "widget id : " + widgetId);
    	LoggingUtil.logFiner(logger, CLASSNAME, methodName, "widget url : " + url);
    	LoggingUtil.logFiner(logger, CLASSNAME, methodName, "ip and port : " + ip);

    	// keep only the scheme, host and port
    	if(ip != null){
    		ip = (String)ip.subSequence(0, ip.indexOf("/", ip.indexOf("/")+2));
    	}
    	
    	if(url != null)
    	{
    		if(url.startsWith("endpoint://"))
    		{
    			//otherwise build the url from the endpoint info
    			int i = url.indexOf("/");
    			int j = url.indexOf("/", i+2);
    			String endpointName = url.substring(i+2,j);
    			String rest = url.substring(j+1);
    			
    			String val = DataMigrationUtil.getWidgetEndpointInfo(endpointName, "url");
    			// an endpoint without a configured url leaves the absolute URL null
    			if(val != null && !val.startsWith("http"))
    			{
    				// A relative endpoint URL is given slashes on both ends, e.g. "mum/ctx"
    				// becomes "/mum/ctx/", and then sits after the scheme, host and port.
    				if(!val.endsWith("/"))
    				{
    					val = val + "/";
    				}
    	    		//we need to add a / if it doesn't start with one
    	    		if(!val.startsWith("/"))
    	    		{
    	    			val = "/" + val;
    	    		}
    				
    	    		if(ip != null && val != null && rest != null)
    	    		{
    	    			// Without IPandPort a relative endpoint URL leaves the result null.
    	    			absoluteURL = ip + val + rest;
    	    		}
    			}
    			else if(val != null)
    			{
    				if(!val.endsWith("/"))
    				{
    					val = val + "/";
    				}    				
    				if(val != null && rest != null)
    				{
    					absoluteURL = val + rest;
    				}
    			}
    			
    		}
    		else if(url.startsWith("http"))
    		{
    			// Any URL starting with "http", https included, is used unchanged.
    			absoluteURL = url;
    		}
    		else if(ip != null)
    		{
        		//we need to add a / if it doesn't start with one
        		if(!url.startsWith("/"))
        		{
        			url = "/" + url;
        		}
        		absoluteURL = ip + url;
    		}
    	}
    	LoggingUtil.logFiner(logger, CLASSNAME, methodName, "widget absolute URL = " + absoluteURL);    	
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
    	return absoluteURL;
    }   
    
    public static File getTempFileFromURL(String urlString) throws IOException
    {
    	
    	URL url = new URL(urlString);
		InputStream stream = url.openStream();
		try {
			// Always writes tmp.xml in the working directory, so each call replaces the content of
			// the file returned by any earlier call.
			FileOutputStream fos = new FileOutputStream("tmp.xml");
			try {
				// Same 5 KB copy loop as getAllOOBWidgets.
				byte[] data = new byte[5 * 1024];

				int numberOfBytes = -1;
				while ((numberOfBytes = stream.read(data)) != -1) {
					fos.write(data, 0, numberOfBytes);
				}
				fos.flush();
			} finally {
				fos.close();
			}
		} finally {
			stream.close();
		}
    	// Returned only after the output stream is flushed and closed, so the file is complete
    	// when the caller reads it.
    	return (new File("tmp.xml"));
    }    
    
}
