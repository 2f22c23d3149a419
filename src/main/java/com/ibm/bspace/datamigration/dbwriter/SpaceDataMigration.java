package com.ibm.bspace.datamigration.dbwriter;

import com.ibm.bspace.datamigration.datatype.ObjectIDImpl;
import com.ibm.bspace.datamigration.datatype.TypedObjectIDImpl;
import com.ibm.bspace.datamigration.datatype.UserImpl;
import com.ibm.bspace.datamigration.util.DataMigrationUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.mashups.ResourceType;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.ac.AcInstance;
import com.ibm.mm.framework.persistence.ac.AcInstanceHome;
import com.ibm.mm.framework.persistence.navigation.PageInstance;
import com.ibm.mm.framework.persistence.navigation.PageInstanceHome;
import com.ibm.mm.framework.persistence.navigation.SpacePageInstance;
import com.ibm.mm.framework.persistence.space.SpaceInstance;
import com.ibm.mm.framework.persistence.space.SpaceInstanceHome;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

/**
 * <p>
 * This class includes method <code>migrateSpacesData(<b>JSONArray</b> spaceJSONs)</code> to migrate the
 * space records specified by <code>spaceJSONs</code>.
 * </p>
 * <p>
 * This class makes use of some methods in class <code>DataMigrationUtil</code> and of the space, navigation
 * and access control persistence APIs.
 * </p>
 */
public class SpaceDataMigration {

	public static final String COPYRIGHT = "(C) Copyright Example Ltd 2009, 2011.";
	private static final String CLASSNAME = SpaceDataMigration.class.getName();
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

	/**
	 * <p>
	 * This method will migrate and write the spaces data which specified by parameter <code>spaceJSONs</code> to the database.
	 * </p>
	 * Spaces whose owner does not exist are skipped.
	 * 
	 * @param spaceJSONs an array of space records, which is previous read from the old data source
	 * @return the space id of last space which successfully migrated, or <code>null</code> if none was migrated
	 * @throws Exception
	 */
	public String migrateSpacesData(JSONArray spaceJSONs) throws Exception{

		LoggingUtil.logFiner(logger, CLASSNAME, "migrateSpacesData()", "Entry");

		SpaceInstanceHome spaceInstanceHome =  (SpaceInstanceHome) Activator
				.getPersistenceHandlerProvider("com.ibm.mm.framework.model.space").getResourceHome();
		PageInstanceHome pageInstanceHome = (PageInstanceHome) Activator
				.getPersistenceHandlerProvider("com.ibm.mm.framework.model.navigation").getResourceHome();
		AcInstanceHome acInstanceHome =  (AcInstanceHome) Activator
				.getPersistenceHandlerProvider("com.ibm.mm.framework.model.ac").getResourceHome();

		// default name & description are always stored for "en"
		Locale defaultLocale = new Locale("en");

		String lastSpaceIdSucsMigrated = null;

		// Records are written one at a time with no rollback, so an exception on a later record
		// leaves every earlier space stored and the method never returns the last ID.
		for (int index = 0; index < spaceJSONs.size(); index++) {

			// migration - data reading
			JSONObject spaceJSON = (JSONObject) spaceJSONs.get(index);
			String oldSpaceID = (String) spaceJSON.get("ID");
			// Migrated IDs get an "M" prefix, so old ID "123" becomes "M123"; the template
			// migration builds its IDs the same way and relies on this when it looks up a space by
			// template ID.
			String spaceID = "M" + oldSpaceID; // add "M"
			LoggingUtil.logFiner(logger, CLASSNAME, "migrateSpacesData()", "Space Migration starts, space " + spaceID + " = " + spaceJSON.serialize());

			String ownerShortName = (String) spaceJSON.get("OWNER");
			LoggingUtil.logFiner(logger, CLASSNAME, "migrateSpacesData()", "owner short name is " + ownerShortName);

			// migration - proceed on user which exist
			String ownerUid = DataMigrationUtil.getIdByType(ownerShortName, "user", "uid");
			LoggingUtil.logFiner(logger, CLASSNAME, "migrateSpacesData()", "owner uid is " + ownerUid);
			String importSpace = (String) spaceJSON.get("IMPORT");

			// with security enabled, an unresolved uid equal to the short name means the owner is unknown
			if (DataMigrationUtil.checkServerSecurityEnabled()
					&& (ownerShortName.equalsIgnoreCase(ownerUid)) && !"Y".equalsIgnoreCase(importSpace)) {
				LoggingUtil.logFiner(logger, CLASSNAME, "migrateSpacesData()", "owner is not existed!");
				continue;
			}
			String themeID = (String) spaceJSON.get("THEMES");
			if (themeID == null){
				themeID = "defaultTheme";
			}
			String isLocalized = (String) spaceJSON.get("ISLOCALIZED");

			String spaceName = (String) spaceJSON.get("NAME");
			String spaceDesc = (String) spaceJSON.get("DESCRIPTION");

			String feedScriptFileLink = (String) spaceJSON.get("EXTENSION");
			String spaceUsers = (String) spaceJSON.get("USERS");
			ArrayList spaceUserList = DataMigrationUtil.getUserList(spaceUsers);
			String spaceEditors = (String) spaceJSON.get("EDITORS");
			ArrayList spaceEditorList = DataMigrationUtil.getUserList(spaceEditors);

			TypedObjectIDImpl spaceObjectID = new TypedObjectIDImpl(spaceID, "", ResourceType.SPACE);

			// The root navigation ID is the space ID plus "_ROOT", for example "M123_ROOT"; it is
			// stored on the space and reused as the page's object ID, which keeps the two linked.
			ObjectIDImpl rootNavgID = new ObjectIDImpl(spaceID + "_ROOT", "");

			// Every migrated space page gets this fixed theme, while the record's THEMES value
			// only goes into the space metadata.
			ObjectIDImpl themeObjectID = new ObjectIDImpl("bspaceTheme", "bspaceTheme") ;

			//construct owner
			ObjectIDImpl owner = new ObjectIDImpl(ownerUid, "");
			User ownerUser = new UserImpl(owner);

			// ////////////////////////////////////////////////////////////////////
			// set space info now
			// ////////////////////////////////////////////////////////////////////

			SpaceInstance spaceInstance =  spaceInstanceHome.create(ownerUser, null);
			spaceInstance.setObjectID(spaceObjectID);
			spaceInstance.setRootNavigationID(rootNavgID);
			spaceInstance.setOwnerID(owner.getIdentifier());
			// set default space name & desc:
			spaceInstance.addLocale(defaultLocale, spaceName, spaceDesc);

			// store the theme as the style class name in the space metadata
			spaceInstance.setMetaData("{http://www.ibm.com/xmlns/prod/lotus/mashups/v1.0/extensions}com.ibm.bspace.styleClassName",
					themeID);

			if ("Y".equalsIgnoreCase(isLocalized)) {
				JSONObject spaceNLSs = (JSONObject) spaceJSON.get("NLS");
				if (spaceNLSs != null) {
					// there is multi-lang data about space in this document.
					Set<String> locales = spaceNLSs.keySet();
					for (String localeString : locales) {
						JSONObject spaceNLS = (JSONObject) spaceNLSs.get(localeString);
						String spaceNLSName = (String) spaceNLS.get("NAME");
						String spaceNLSDesc = (String) spaceNLS.get("DESCRIPTION");
						spaceInstance.addLocale(new Locale(localeString), spaceNLSName, spaceNLSDesc);
					}
				}
			}

			// EXTENSION holds a JSON text, and either an EXTENSIONID or an EXTENSION key inside it
			// is stored under EXTENSIONID; if both are present, the key iterated last wins.
			if (feedScriptFileLink != null && !"".equals(feedScriptFileLink)){
				JSONObject spaceExtension = JSONObject.parse(feedScriptFileLink);
				if (spaceExtension != null ){
					// store the space extension id in the space metadata
					Set<String> keys = spaceExtension.keySet();
					for (String key : keys){
						if ("EXTENSIONID".equalsIgnoreCase(key)
								|| "EXTENSION".equalsIgnoreCase(key)){
							spaceInstance.setMetaData("EXTENSIONID",
									(String)(spaceExtension.get(key)));
						}
					}
				}
			}

			// The space is stored before its page and access control, because the page refers to
			// the space ID and the access control lookup finds it by that ID.
			spaceInstance.store();

			// ////////////////////////////////////////////////////////////////////
			// set page info now
			// ////////////////////////////////////////////////////////////////////

			// the owner's root page becomes the parent of the space page
			PageInstance rootNavigation = pageInstanceHome.getRootByOwner(ownerUser, new ArrayList<>());

			// The page is expected to be a SpacePageInstance, as the cast below requires; with
			// assertions off, a wrong type only shows up as a ClassCastException.
			PageInstance pageInstance = pageInstanceHome.create(ownerUser, null, 3);
			pageInstance.setObjectID(rootNavgID);

			//(cast to linked page instance), then set the space instance object id:
			assert (pageInstance instanceof SpacePageInstance);
			((SpacePageInstance)pageInstance).setSpaceID(spaceObjectID);
			pageInstance.setUser(ownerUser.getObjectID());
			pageInstance.addLocale(defaultLocale, spaceName, spaceDesc);
			pageInstance.setParentObjectID(rootNavigation.getObjectID());
			pageInstance.setThemeObjectID(themeObjectID);
			// ordinals start at 500
			pageInstance.setOrdinal(500 + index);

			// deal with the NLS page info.
			if ("Y".equalsIgnoreCase(isLocalized)) {
				JSONObject pageNLSs = (JSONObject) spaceJSON.get("NLS");
				if (pageNLSs != null) {
					// only the first locale is added to the page
					Iterator iterator = pageNLSs.keySet().iterator();
					// The NLS keys come from a map, so which locale counts as the first is not a
					// stable choice.
					if (iterator.hasNext()) {
						String localeString = (String) iterator.next();
						JSONObject pageNLS = (JSONObject) pageNLSs
						.get(localeString);
						String pageName = (String) pageNLS.get("NAME");
						String pageDesc = (String) pageNLS.get("DESCRIPTION");
						pageInstance.addLocale(new Locale(localeString), pageName, pageDesc);
					}
				}
			}

			pageInstance.store();
			// deal with space-ac info
			// add access control entries.
			AcInstance acInstance = acInstanceHome.find(ownerUser, null, spaceObjectID);

			// Users and editors get their access entries only when their lists are non-empty, but
			// the access control instance is stored either way.
			if (spaceUserList != null && !spaceUserList.isEmpty()){
				DataMigrationUtil.addUserAccess(spaceUserList, acInstance, "USER", AcPermission.USER);
			}
			if (spaceEditorList != null && !spaceEditorList.isEmpty()){
				DataMigrationUtil.addUserAccess(spaceEditorList, acInstance, "EDITOR", AcPermission.EDITOR);
			}
			acInstance.store();

			lastSpaceIdSucsMigrated = spaceID;

			LoggingUtil.logFiner(logger, CLASSNAME, "migrateSpacesData()", "Space " + spaceID + " Migrated");
		}
		LoggingUtil.logFiner(logger, CLASSNAME, "migrateSpacesData()", "All Spaces Migrated Successfully");

		LoggingUtil.logFiner(logger, CLASSNAME, "migrateSpacesData()", "Exit");
		return lastSpaceIdSucsMigrated;
	}

}
