package com.ibm.bspace.datamigration.dbwriter;

import com.ibm.bspace.datamigration.datatype.ObjectIDImpl;
import com.ibm.bspace.datamigration.datatype.UserImpl;
import com.ibm.bspace.datamigration.dbreader.WidgetWireDataAccess;
import com.ibm.bspace.datamigration.util.DataMigrationUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.bspace.datamigration.util.PageContentLayoutUtil;
import com.ibm.bspace.datamigration.util.RegInfoUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.ac.AcInstance;
import com.ibm.mm.framework.persistence.ac.AcInstanceHome;
import com.ibm.mm.framework.persistence.navigation.PageInstance;
import com.ibm.mm.framework.persistence.navigation.PageInstanceHome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * This class includes method <code>migratePagesData(<b>JSONArray</b> pageJSONs)</code> to migrate the
 * page records specified by <code>pageJSONs</code>, with their layout, widgets and wires.
 * </p>
 * <p>
 * This class makes use of some methods in classes <code>DataMigrationUtil</code>, <code>RegInfoUtil</code>
 * and <code>PageContentLayoutUtil</code> and of the navigation and access control persistence APIs.
 * </p>
 */
public class PageDataMigration {

	private static final String CLASSNAME = PageDataMigration.class.getName();
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

	private static final String HIDDEN_CONTAINER = "ibmHiddenWidgets";
	private static final String WIRE_KEY = "bSpace_wgtWireInfo";
	/**
	 * Captures the value of every name="..." attribute in the layout markup, in markup order;
	 * these are the container names.
	 */
	private static final Pattern CONTAINER_NAME = Pattern.compile("name=\"([^\"]+)\"");
	/**
	 * Each flag present on the record is copied as page metadata under the same key.
	 */
	private static final String[] PAGE_FLAGS = { "RESTRICTED", "EXPLICITWIRING", "SHOWHIDDENWIDGETS", "GLOBAL" };

	/**
	 * Old widget id of an exported page, mapped to the new id the import gave it.
	 */
	public static HashMap<Object, String> widgetIdMap = new HashMap<Object, String>();

	/**
	 * These three lookups pass straight through to RegInfoUtil.
	 */
	public static String getWidgetIdInV7(String oldDefId) {
		return RegInfoUtil.getWidgetIdInV7(oldDefId);
	}

	public static String getWidgetUrlFromId(String defId) {
		return RegInfoUtil.getWidgetUrlFromId(defId);
	}

	public static String getWidgetUrlIn7(String oldUrl) {
		return RegInfoUtil.getWidgetUrlIn7(oldUrl);
	}

	/**
	 * Lists the width of every cell of the layout, row by row.
	 */
	public static ArrayList<Object> getLayoutColumnWidth(JSONArray layout) {
		// One entry per cell over all rows, so the size is the cell count; for example
		// [[{width:50},{width:50}],[{width:100}]] gives [50, 50, 100], three cells. A null layout
		// gives an empty list.
		ArrayList<Object> widths = new ArrayList<Object>();
		if (layout != null) {
			for (int i = 0; i < layout.size(); i++) {
				JSONArray row = (JSONArray) layout.get(i);
				for (int j = 0; j < row.size(); j++) {
					widths.add(((JSONObject) row.get(j)).get("width"));
				}
			}
		}
		return widths;
	}

	/**
	 * Gives the layout style of a layout with <code>cellCount</code> cells: "1", "2", "3", "T" (one
	 * cell above two), "InvT" (two cells above one) or "I" (four cells or more).
	 */
	public static String getPageLayoutStyle(int cellCount, JSONArray layout) {
		// Zero cells, as with a missing layout, also gives one column.
		if (cellCount <= 1) {
			return "1";
		}
		if (cellCount == 2) {
			return "2";
		}
		// Three cells in two rows are a T when the first row has one cell and an inverted T when
		// it has two, so [[50,50],[100]] is "InvT". Three cells in one row or three rows give "3".
		// The layout must be non-null here.
		if (cellCount == 3) {
			if (layout.size() == 2) {
				int firstRowCells = ((JSONArray) layout.get(0)).size();
				if (firstRowCells == 1) {
					return "T";
				}
				if (firstRowCells == 2) {
					return "InvT";
				}
			}
			return "3";
		}
		return "I";
	}

	/**
	 * <p>
	 * This method will migrate and write the pages data which specified by parameter <code>pageJSONs</code> to the database.
	 * </p>
	 * Records without an ID, and pages whose owner does not exist, are skipped.
	 * 
	 * @param pageJSONs an array of page records, each with its WIDGETS cells
	 * @return the page id of last page which successfully migrated, or <code>null</code> if none was migrated
	 * @throws Exception
	 */
	public String migratePagesData(JSONArray pageJSONs) throws Exception {

		LoggingUtil.logFiner(logger, CLASSNAME, "migratePagesData()", "Entry");

		PageInstanceHome pageInstanceHome = (PageInstanceHome) Activator
				.getPersistenceHandlerProvider("com.ibm.mm.framework.model.navigation").getResourceHome();
		AcInstanceHome acInstanceHome = (AcInstanceHome) Activator
				.getPersistenceHandlerProvider("com.ibm.mm.framework.model.ac").getResourceHome();

		// The record's own NAME and DESCRIPTION are stored under English.
		Locale defaultLocale = new Locale("en");

		// Stays null when every record is skipped.
		String lastPageIdSucsMigrated = null;

		for (int index = 0; index < pageJSONs.size(); index++) {

			JSONObject pageJSON = (JSONObject) pageJSONs.get(index);
			String oldPageID = (String) pageJSON.get("ID");
			// a record that could not be read carries no ID
			if (oldPageID == null) {
				continue;
			}
			// Migrated ids get an "M" prefix, so page P1 becomes MP1.
			String pageID = "M" + oldPageID;
			LoggingUtil.logFiner(logger, CLASSNAME, "migratePagesData()", "Page Migration starts, page " + pageID + " = " + pageJSON.serialize());

			String ownerShortName = (String) pageJSON.get("OWNER");
			String ownerUid = DataMigrationUtil.getIdByType(ownerShortName, "user", "uid");
			String importPage = (String) pageJSON.get("IMPORT");
			// IMPORT is "Y" in any case for an imported page; imported pages also skip the owner
			// check below.
			boolean imported = "Y".equalsIgnoreCase(importPage);

			// with security enabled, an unresolved uid equal to the short name means the owner is unknown
			if (DataMigrationUtil.checkServerSecurityEnabled()
					&& (ownerShortName.equalsIgnoreCase(ownerUid)) && !imported) {
				LoggingUtil.logFiner(logger, CLASSNAME, "migratePagesData()", "owner is not existed!");
				continue;
			}
			// imported pages already carry the migrated space id
			String spaceID = (String) pageJSON.get("SPACEID");
			if (!imported) {
				// For example SPACEID S1 becomes MS1, and the page's parent below is then
				// MS1_ROOT.
				spaceID = "M" + spaceID;
			}

			User ownerUser = new UserImpl(new ObjectIDImpl(ownerUid, ""));
			ObjectIDImpl pageObjectID = new ObjectIDImpl(pageID, "");

			PageInstance pageInstance = pageInstanceHome.create(ownerUser, null, 1);
			pageInstance.setObjectID(pageObjectID);
			pageInstance.setUser(ownerUser.getObjectID());
			pageInstance.addLocale(defaultLocale, (String) pageJSON.get("NAME"), (String) pageJSON.get("DESCRIPTION"));

			// Translations are read only when ISLOCALIZED is "Y". Each NLS key is used as a
			// language for new Locale, and each value must be an object.
			if ("Y".equalsIgnoreCase((String) pageJSON.get("ISLOCALIZED"))) {
				JSONObject pageNLSs = (JSONObject) pageJSON.get("NLS");
				if (pageNLSs != null) {
					Set<String> locales = pageNLSs.keySet();
					for (String localeString : locales) {
						JSONObject pageNLS = (JSONObject) pageNLSs.get(localeString);
						pageInstance.addLocale(new Locale(localeString), (String) pageNLS.get("NAME"),
								(String) pageNLS.get("DESCRIPTION"));
					}
				}
			}

			// the page hangs under the root navigation node stored with its space
			pageInstance.setParentObjectID(new ObjectIDImpl(spaceID + "_ROOT", ""));
			// The index counts skipped records too, so ordinals can have gaps.
			pageInstance.setOrdinal(index);
			// the page flags of the record are kept as page metadata
			for (String flag : PAGE_FLAGS) {
				if (pageJSON.get(flag) != null) {
					pageInstance.setMetaData(flag, (String) pageJSON.get(flag));
				}
			}
			pageInstance.setContent(getPageContent(pageJSON, ownerUser, imported));
			// The page is stored before its access control is looked up by the same object id.
			pageInstance.store();

			AcInstance acInstance = acInstanceHome.find(ownerUser, null, pageObjectID);
			ArrayList<String> pageUserList = DataMigrationUtil.getUserList((String) pageJSON.get("USERS"));
			// A null or empty list leaves the role as it is; the access control is stored either
			// way.
			if (pageUserList != null && !pageUserList.isEmpty()) {
				DataMigrationUtil.addUserAccess(pageUserList, acInstance, "USER", AcPermission.USER);
			}
			ArrayList<String> pageEditorList = DataMigrationUtil.getUserList((String) pageJSON.get("EDITORS"));
			if (pageEditorList != null && !pageEditorList.isEmpty()) {
				DataMigrationUtil.addUserAccess(pageEditorList, acInstance, "EDITOR", AcPermission.EDITOR);
			}
			acInstance.store();

			// Reached only after both stores; an exception ends the method, so no later record is
			// processed.
			lastPageIdSucsMigrated = pageID;
			LoggingUtil.logFiner(logger, CLASSNAME, "migratePagesData()", "Page " + pageID + " Migrated");
		}

		LoggingUtil.logFiner(logger, CLASSNAME, "migratePagesData()", "Exit");
		return lastPageIdSucsMigrated;
	}

	/**
	 * Builds the page markup: the layout of the page, the widgets of each WIDGETS cell inside the
	 * matching visible container and hidden widgets inside the hidden container.
	 */
	private String getPageContent(JSONObject pageJSON, User owner, boolean imported) throws Exception {
		LoggingUtil.logFiner(logger, CLASSNAME, "getPageContent()", "Entry");
		// LAYOUT comes either as a parsed array or as its JSON text; a missing one gives a null
		// layout and so the one-column markup.
		Object layoutValue = pageJSON.get("LAYOUT");
		JSONArray layout = null;
		if (layoutValue instanceof JSONArray) {
			layout = (JSONArray) layoutValue;
		} else if (layoutValue != null) {
			layout = JSONArray.parse((String) layoutValue);
		}
		String markup = getLayoutMarkup(getPageLayoutStyle(getLayoutColumnWidth(layout).size(), layout));

		// The hidden container is a key here too, so a page with a hidden widget needs a layout
		// whose markup names ibmHiddenWidgets.
		Map<String, StringBuilder> containers = new LinkedHashMap<String, StringBuilder>();
		ArrayList<String> visibleContainers = new ArrayList<String>();
		Matcher matcher = CONTAINER_NAME.matcher(markup);
		while (matcher.find()) {
			containers.put(matcher.group(1), new StringBuilder());
			if (!HIDDEN_CONTAINER.equals(matcher.group(1))) {
				visibleContainers.add(matcher.group(1));
			}
		}

		JSONArray cells = (JSONArray) pageJSON.get("WIDGETS");
		// Cell i fills the i-th visible container in markup order; with three visible containers,
		// cells 3 and 4 both land in the third. At least one visible container must exist when
		// there are cells.
		for (int i = 0; cells != null && i < cells.size(); i++) {
			// a cell past the last container goes to the last one
			String container = visibleContainers.get(Math.min(i, visibleContainers.size() - 1));
			JSONArray widgets = (JSONArray) cells.get(i);
			for (int j = 0; j < widgets.size(); j++) {
				JSONObject widget = (JSONObject) widgets.get(j);
				String hidden = (String) widget.get("ISHIDDEN");
				// "Y" or "true" in any case hides a widget, and a hidden widget goes to the hidden
				// container whatever its cell.
				boolean isHidden = "Y".equalsIgnoreCase(hidden) || "true".equalsIgnoreCase(hidden);
				containers.get(isHidden ? HIDDEN_CONTAINER : container)
						.append(getWidgetMarkup(widget, owner, imported, isHidden));
			}
		}

		for (Map.Entry<String, StringBuilder> entry : containers.entrySet()) {
			// Only a container written empty as name="x"></div> receives its widgets; every such
			// occurrence is replaced.
			String emptyContainer = "name=\"" + entry.getKey() + "\"></div>";
			markup = markup.replace(emptyContainer, "name=\"" + entry.getKey() + "\">" + entry.getValue() + "</div>");
		}
		LoggingUtil.logFiner(logger, CLASSNAME, "getPageContent()", "Exit");
		return markup;
	}

	private static String getLayoutMarkup(String layoutStyle) {
		// Any other style, "1" included, gives the one-column layout.
		if ("2".equals(layoutStyle)) {
			return PageContentLayoutUtil.getTwoColEqualLayout();
		} else if ("3".equals(layoutStyle)) {
			return PageContentLayoutUtil.getThreeColEqualLayout();
		} else if ("T".equals(layoutStyle)) {
			return PageContentLayoutUtil.getTLayout();
		} else if ("InvT".equals(layoutStyle)) {
			return PageContentLayoutUtil.getInvertedTLayout();
		} else if ("I".equals(layoutStyle)) {
			return PageContentLayoutUtil.getILayout();
		}
		return PageContentLayoutUtil.getOneColLayout();
	}

	/**
	 * Writes one widget in the index.html markup: its id, definition URL, titles, icon,
	 * preferences and one received event per wire.
	 */
	private String getWidgetMarkup(JSONObject widget, User owner, boolean imported, boolean hidden) throws Exception {
		// Imported widgets keep their id; others get the "M" prefix, so W1 becomes MW1.
		String widgetId = imported ? (String) widget.get("ID") : "M" + widget.get("ID");
		LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetMarkup()", "widget " + widgetId);

		String wupWidgetId = getWidgetIdInV7((String) widget.get("DEFINITIONID"));
		String widgetUrl = WidgetWireDataAccess.getWidgetDefinitionUrl(widget, wupWidgetId, owner);

		StringBuilder sb = new StringBuilder();
		// visible is written as the text true or false.
		sb.append("<span class=\"mm_iWidget iWidgetSkin\" id=\"").append(escape(widgetId))
				.append("\" visible=\"").append(!hidden).append("\">");
		sb.append("<a class=\"mm_Definition\" href=\"").append(escape(widgetUrl)).append("\"></a>");

		// WIDGET_TITLE wins over NAME; when both are null no English value is written.
		String title = (String) widget.get("WIDGET_TITLE");
		if (title == null) {
			title = (String) widget.get("NAME");
		}
		sb.append("<span class=\"mm_ItemSet\" title=\"idescriptor\"><a href=\"#title\">");
		appendValue(sb, "en", title);
		// NLS entries that are not objects are skipped; each other entry adds its NAME tagged with
		// the locale key.
		Object nls = widget.get("NLS");
		if (nls instanceof JSONObject) {
			Set<String> locales = ((JSONObject) nls).keySet();
			for (String localeString : locales) {
				Object widgetNLS = ((JSONObject) nls).get(localeString);
				if (widgetNLS instanceof JSONObject) {
					appendValue(sb, localeString, (String) ((JSONObject) widgetNLS).get("NAME"));
				}
			}
		}
		sb.append("</a>");
		// A null or empty icon URL writes no icon item.
		String iconUrl = RegInfoUtil.getWidgetIconUrlIn7((String) widget.get("WIDGET_ICON_URL"));
		if (iconUrl != null && !"".equals(iconUrl)) {
			sb.append("<a href=\"#icon\">").append(escape(iconUrl)).append("</a>");
		}
		sb.append("</span>");

		// Preferences come as an object or as its JSON text, and an empty set writes no attributes
		// item.
		JSONObject preferences = toJSONObject(widget.get("PREFERENCES"));
		if (preferences != null && !preferences.isEmpty()) {
			sb.append("<span class=\"mm_ItemSet\" title=\"attributes\">");
			Set<String> names = preferences.keySet();
			for (String name : names) {
				// The wire preference is left out here because its wires are written as received
				// events below.
				Object value = preferences.get(name);
				// the index.html reader keeps no blank value
				if (WIRE_KEY.equals(name) || value == null || "".equals(value.toString().trim())) {
					continue;
				}
				sb.append("<a href=\"#").append(escape(name)).append("\">").append(escape(value.toString())).append("</a>");
			}
			sb.append("</span>");
		}

		// the wires are kept on the subscriber, keyed by the publisher's old widget id
		JSONObject wires = toJSONObject(widget.get(WIRE_KEY));
		if (wires != null) {
			Set<String> publishers = wires.keySet();
			for (String publisher : publishers) {
				// A publisher id gets the "M" prefix like the widget ids; for imported pages it is
				// mapped through widgetIdMap, or kept as it is when unmapped.
				String publisherId = "M" + publisher;
				if (imported) {
					publisherId = widgetIdMap.containsKey(publisher) ? widgetIdMap.get(publisher) : publisher;
				}
				// Each publisher maps to an array of events, each with a pubEventName and a
				// subEventName.
				JSONArray events = (JSONArray) wires.get(publisher);
				for (int i = 0; i < events.size(); i++) {
					JSONObject event = (JSONObject) events.get(i);
					sb.append("<span class=\"mm_ReceivedEvent\"><a class=\"mm_SourceEvent\" href=\"#")
							.append(escape(publisherId)).append("\">").append(escape((String) event.get("pubEventName")))
							.append("</a><span class=\"mm_TargetEvent\">").append(escape((String) event.get("subEventName")))
							.append("</span></span>");
				}
			}
		}
		// Closes the widget span opened at the start.
		sb.append("</span>");
		return sb.toString();
	}

	private static void appendValue(StringBuilder sb, String locale, String value) {
		if (value != null) {
			sb.append("<span class=\"mm_Value\" lang=\"").append(escape(locale)).append("\">").append(escape(value)).append("</span>");
		}
	}

	/**
	 * Preferences and wires come as an object, or as its JSON text.
	 */
	private static JSONObject toJSONObject(Object value) throws Exception {
		// Null stays null and an object is returned as it is; anything else is parsed from its
		// text, so malformed text throws.
		if (value == null || value instanceof JSONObject) {
			return (JSONObject) value;
		}
		return JSONObject.parse(value.toString());
	}

	private static String escape(String text) {
		// A null value writes as empty text.
		if (text == null) {
			return "";
		}
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
