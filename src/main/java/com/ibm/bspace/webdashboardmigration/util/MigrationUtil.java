package com.ibm.bspace.webdashboardmigration.util;

import com.ibm.bspace.webdashboardmigration.WebDashboardPerfTransformer;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 * General static methods to perform transformation on JSON Objects.
 * Basically provides utility API for the transformer.
 */
public class MigrationUtil {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2008, 2011.";

    /**
     * Transforms a layout coming from a 6.1 dashboard into the newer layout format.
     */
    public static String migrateMonitor61Layout(String layout) {

    	// Convert 1x's to 1x1's
    	layout = layout.replaceAll("1x:", "1x1:");
		// Convert comma separated column configs to an array
		layout = layout.replaceAll(",", "],[");
		// The three-column pattern must be replaced before the two-column one, or "1x1:1x1:1x1"
		// would be partly consumed as "1x1:1x1" and leave a stray 1x1. Example: "1x1:1x1,2x1"
		// becomes [[{"width": 50},{"width": 50}],[{"width": 100, "colSpan": 2}]].
		layout = layout.replaceAll("1x1:1x1:1x1", "{\"width\": 33},{\"width\": 33},{\"width\": 33}");
		layout = layout.replaceAll("1x1:1x1", "{\"width\": 50},{\"width\": 50}");		
		// Convert individual 1x1's and 2x1's
		layout = layout.replaceAll("1x1", "{\"width\": 100}");
		// This runs after the 1x1 replacement; "2x1" does not contain "1x1", so neither rule
		// rewrites the other's output.
		layout = layout.replaceAll("2x1", "{\"width\": 100, \"colSpan\": 2}");
		// Add extra square brackets
		layout = "[[" + layout + "]]";
    	
    	// A null layout throws NullPointerException at the first replaceAll.
    	return layout;
    }
    
    /**
     * Returns "N" when any shared user is "*", otherwise "Y", including when shared or its users
     * list is null. A non-string entry throws ClassCastException.
     */
    public static String getMonitor61DashboardRestricted(JSONObject shared) {
    	String restricted = "Y";
    	if(shared != null) {
			JSONArray users = (JSONArray) shared.get("users");
			if(users != null) {
				for(int i=0; i<users.size(); i++) {
					// Check to see if the dashboard is public.
					String user = (String) users.get(i);
					if(user.equals("*")) {
						restricted = "N";
					}
				}
			}
    	}
    	return restricted;
    }
    
    // Convert user IDs from the "shared" property (in the old format) to an object array in the "editors" property (new format).
    // Even if there are no "shared" users, an empty array is returned.
    public static JSONArray migrateMonitor61SharedUsers(JSONObject shared) {
    	// Always non-null; the caller stores this array directly as EDITORS.
    	JSONArray sharedUsers = new JSONArray();

		if(shared != null) {
			JSONArray users = (JSONArray) shared.get("users");
			if(users != null) {
				for(int i=0; i<users.size(); i++) {
					String userId = (String) users.get(i);
					// The "*" entry marks a public page; it is handled by the restricted property instead.
					if(!userId.equals("*")) {
						JSONObject editor = new JSONObject();
						editor.put("userid", userId);
						sharedUsers.add(editor);
					}
				}
			}
		}
		return sharedUsers;
    }
    
    /**
     * Only exact, case-sensitive matches are mapped; any other name is returned unchanged. A null
     * defId throws NullPointerException.
     */
    public static String migrateMonitor61DefinitionId(String defId) {
    	// Map well-known 6.1 widget names to their definition ids:
    	if(defId.equals("KPIs")) {
    		defId = "{com.ibm.wbimonitor}kpi";
    	}
    	if(defId.equals("Instances")) {
    		defId = "{com.ibm.wbimonitor}instances";
    	}
    	if(defId.equals("Diagrams")) {
    		defId = "{com.ibm.wbimonitor}diagrams";
    	}    	
    	if(defId.equals("Alerts")) {
    		defId = "{com.ibm.wbimonitor}alerts";
    	}    	
    	if(defId.equals("Reports")) {
    		defId = "{com.ibm.wbimonitor}reports";
    	}    	
    	if(defId.equals("Dimensions")) {
    		defId = "{com.ibm.wbimonitor}dimensional";
    	}    	
    	if(defId.equals("Human Tasks")) {
    		defId = "{com.ibm.wbimonitor}humantask";
    	}
    	return defId;
    }
    
    /**
     * Returns the serialized preferences, or null when serialization fails. If the widget has no
     * "prefs", the NullPointerException is caught and null is returned.
     */
    public static String migrateMonitor61Preferences(JSONObject widget) {
    	JSONObject preferences = (JSONObject) widget.get("prefs");
    	String name = (String) widget.get("name"); // the non-formatted widget key in 6.1
    	
    	// The instances widget preferences need additional transformation.
    	if(name != null && name.equals("Instances")) {
    		preferences = migrateMonitor61Instances(preferences);
    	}
    	
    	try {
			return preferences.serialize();
		} catch (Exception e) {
		}    	    	
    	return null;
    }

    /**
     * Any failure, including a null preferences object, leaves the argument returned as it was
     * passed.
     */
    public static JSONObject migrateMonitor61Instances(JSONObject preferences) {
    	
    	// Update the filter annotations in the preferences; on failure the original preferences are kept.
    	try {    		
    		String prefsJson = preferences.serialize();
    		prefsJson = WebDashboardPerfTransformer.transformWebData(prefsJson);
    		preferences = JSONObject.parse(prefsJson);
		} catch (Exception e) {
		}    	
    	return preferences;
    }
    
    /**
     * Transform the dashboard data read from the 6.1 database into the
     * page and widget data format.
     */
    @SuppressWarnings("unchecked")
	public static JSONObject migrateMonitor61Dashboard(JSONObject dashboard) {
    	JSONObject pageData = new JSONObject();
    	JSONArray widgetData = new JSONArray();
    	
		// Every config-dependent step below is skipped when config is absent, leaving the default
		// layout and no widgets.
		JSONObject config = (JSONObject) dashboard.get("config");
    	
		// Page Data
		String dashboardName = (String) dashboard.get("name");
		if(dashboardName == null && config != null) {
			dashboardName = (String) config.get("name"); // Sometimes in the config.
		}
		pageData.put("NAME", dashboardName);
		
		// Default values (these may be overridden later).
		pageData.put("LAYOUT", "[[{\"width\": 100}]]");
		pageData.put("EDITORS", new JSONArray());
		pageData.put("USERS", new JSONArray());
		
		pageData.put("TEMPLATE", "N");
		pageData.put("DESCRIPTION", "");
		
		// RESTRICTED is set only when "shared" exists; otherwise the key is absent, not "N".
		JSONObject shared = (JSONObject) dashboard.get("shared");
		if(shared != null) {
			// The new format allows a page to be both shared and restricted. Support this.
			pageData.put("EDITORS", migrateMonitor61SharedUsers(shared));
			pageData.put("RESTRICTED", getMonitor61DashboardRestricted(shared));
		}
		if(config != null) {
			pageData.put("LAYOUT", migrateMonitor61Layout((String) config.get("layout")));
		
			// Widgets
			String max = (String) config.get("max");
			JSONArray regions = (JSONArray) config.get("regions");
			if(regions != null) {
				for(int i=0; i<regions.size(); i++) {
					JSONArray regionWidgets = new JSONArray();
					
					JSONArray region = (JSONArray) regions.get(i);
					if(region != null) {
						for(int j=0; j<region.size(); j++) {
							JSONObject widget = (JSONObject) region.get(j);
							if(widget != null) {
								JSONObject dbWidget = new JSONObject();
								
								// Widget Data 
								dbWidget.put("NAME", widget.get("title"));
								dbWidget.put("DEFINITIONID", migrateMonitor61DefinitionId((String) widget.get("name")));
								
								dbWidget.put("STATE", "restored");
								Object min = widget.get("min");
								if(min != null && min.toString().equals("true")) {
									dbWidget.put("STATE", "min");
								}
								// Maximized overrides minimized, because it is checked last.
								if(max != null && max.equals(i + ":" + j)) {
									dbWidget.put("STATE", "max");
								}

								// Preferences
								dbWidget.put("PREFERENCES", migrateMonitor61Preferences(widget));								
								
								regionWidgets.add(dbWidget);
							}
						}
					}
					
					// One array per region is added even when the region is null or empty, so
					// region positions stay aligned with the layout columns.
					widgetData.add(regionWidgets);				
				}
			}
		}
		
		JSONObject mongoDashboard = new JSONObject();
		// The version marker is fixed; it does not come from the input.
		mongoDashboard.put("VERSION", "6.1.2");
		mongoDashboard.put("PAGE_DATA", pageData);
		mongoDashboard.put("WIDGET_DATA", widgetData);
    	
		return mongoDashboard;
    }
}
