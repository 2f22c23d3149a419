/*
 * Turns migrated page data into a flat column map and builds the widget grid for a page, adding
 * event wiring between widgets. createPage flattens the PAGE_DATA object into strings, encoding
 * user and group arrays with the delimiters defined below. getWidgetsInPage walks a column-by-row
 * layout: it records each widget's ID by name in the per-instance lists, creates each widget
 * through WidgetUtil, and then calls updateWidgetWireInfo, which reads those lists to attach
 * wires. The ID lists are instance fields filled by storeWidgetID, so they accumulate across calls
 * on the same PageUtil object.
 */
package com.ibm.bspace.webdashboardmigration.util;

import com.ibm.bspace.webdashboardmigration.logging.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class PageUtil {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";
    private static final String CLASSNAME = PageUtil.class.getName();
    private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);
    /**
     * Passed to every WidgetUtil this instance creates; nothing in this class assigns it, so it
     * stays null unless set elsewhere.
     */
    private String locale = null;

    static final String EXTENSION = "EXTENSION";
    static final String GLOBAL = "GLOBAL";
    static final String SHOW_HIDDEN_WIDGETS = "SHOWHIDDENWIDGETS";
    static final String EXPLICIT_WIRING = "EXPLICITWIRING";
    static final String Y_VALUE = "Y";
    static final String N_VALUE = "N";
    static final String GLOBAL_TRUE_VALUE = "T";
    static final String GLOBAL_FALSE_VALUE = "F";
    static final String LIST_DELIM = "<<|>>";
    static final String USER_DELIM = "u:";
    static final String GROUP_DELIM = "g:";
    /**
     * One list per known widget name, filled by storeWidgetID and read by updateWidgetWireInfo.
     * Nothing in this class clears them.
     */
    private ArrayList<String> instanceIDList = new ArrayList<String>();
    private ArrayList<String> kpiIDList = new ArrayList<String>();
    private ArrayList<String> alertIDList = new ArrayList<String>();
    private ArrayList<String> dimensionIDList = new ArrayList<String>();
    private ArrayList<String> reportIDList = new ArrayList<String>();
    private ArrayList<String> diagramIDList = new ArrayList<String>();
    private ArrayList<String> htaskIDList = new ArrayList<String>();

    /**
     * createPage method takes in JSONObject containing page data and transforms
     * the data into a map of column values, with the owner set to the given user.
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> createPage(JSONObject data, String userId) throws IOException, Exception {
        LoggingUtil.logFiner(logger, CLASSNAME, "createPage(data, userId)", "Entry");
        LoggingUtil.logFiner(logger, CLASSNAME, "createPage(data, userId)",
                new StringBuilder("## >> Incoming JSON data = ").append(data).toString());

        // PAGE_DATA must be present; a missing key makes the next line throw a
        // NullPointerException. SPACEID is only logged here, not checked.
        JSONObject JSONpage = (JSONObject) data.get("PAGE_DATA");
        String spaceId = (String) JSONpage.get("SPACEID");

        LoggingUtil.logFine(logger, CLASSNAME, "createPage(data, userId)",
                new StringBuilder("About to check permissions on SpaceId = ").append(spaceId).toString());

        Map<String, String> content = new HashMap<String, String>();

        boolean isUsersColumn = false;
        boolean isEditorsColumn = false;
        boolean isTemplate = false;
        boolean isName = false;
        boolean isId = false;
        boolean isSpaceId = false;

        // Every non-null key except OWNER and EDITOR is copied to the map; arrays are kept only
        // for USERS and EDITORS.
        for (String key : (Set<String>) (Set) JSONpage.keySet()) {

            // skip the "owner" and "editor" keys
            if (key.equals("OWNER") || key.equals("EDITOR")) {
                continue;
            }
            Object value = JSONpage.get(key);

            // Null values are skipped.
            if (value != null) {

                // Once set, these flags stay true for the rest of the loop.
                if (key.equals("USERS") && !isUsersColumn) {
                    isUsersColumn = true;
                }

                if (key.equals("EDITORS") && !isEditorsColumn) {
                    isEditorsColumn = true;
                }

                // Arrays are encoded as a delimited string. For example,
                // [{"userid":"u1"},{"groupid":"g1"}] becomes "<<|>>u:u1<<|>>g:g1<<|>>", and an
                // empty array becomes "<<|>>". Each entry must be a JSONObject or the cast throws;
                // entries with neither userid nor groupid add nothing, and userid wins when both
                // are present.
                if (value instanceof JSONArray) {
                    JSONArray origArray = (JSONArray) value;
                    // convert array to a delimited String
                    StringBuilder bldrStr = new StringBuilder(LIST_DELIM);
                    int size = origArray.size();

                    for (int i = 0; i < size; i++) {
                        JSONObject entry = (JSONObject) origArray.get(i);
                        if (entry.containsKey("userid")) {
                            bldrStr.append(USER_DELIM).append(entry.get("userid")).append(LIST_DELIM);
                        }
                        else if (entry.containsKey("groupid")) {
                            bldrStr.append(GROUP_DELIM).append(entry.get("groupid")).append(LIST_DELIM);
                        }
                    }

                    // Arrays under any other key are built and then dropped, so they never reach
                    // the result.
                    if (key.equals("USERS") || key.equals("EDITORS")) {
                        content.put(key, bldrStr.toString());
                        LoggingUtil.logFine(logger, CLASSNAME, "createPage(data, userId)",
                                new StringBuilder("Key and value - JSONArray = ").append(key).append(", value = ").append(bldrStr).toString());
                    }
                }
                else {
                    // These case-insensitive matches only set flags for the mandatory-field check
                    // below. The value is still stored under its original key spelling.
                    if (key.equalsIgnoreCase("NAME")) {
                        isName = true;
                    }
                    else if (key.equalsIgnoreCase("ID")) {
                        isId = true;
                    }
                    else if (key.equalsIgnoreCase("TEMPLATE")) {
                        isTemplate = true;
                    }
                    else if (key.equalsIgnoreCase("SPACEID")) {
                        isSpaceId = true;
                    }

                    // Strings, numbers and nested objects are all stored through toString().
                    content.put(key, value.toString());
                    LoggingUtil.logFine(logger, CLASSNAME, "createPage(data, userId)",
                            new StringBuilder("Key and value = ").append(key).append(", value = ").append(value.toString()).toString());
                }
            }
        }

        // A missing TEMPLATE, ID, NAME or SPACEID key is only logged; the method still returns the
        // map.
        if (!(isTemplate && isId && isName && isSpaceId)) {
            LoggingUtil.logFine(logger, CLASSNAME, "createPage(data, userId)",
                    "Mandatory columns or fields not found");
        }
        // Set last, so the owner is always the caller's userId. Any incoming OWNER key was skipped
        // by the loop.
        content.put("OWNER", userId);

        return content;
    }

    /**
     * getWidgetsInPage method returns the widgets info for a page.
     * 
     * @return JSONArray - Retrieved widgets
     * @throws Exception
     */
    public JSONArray getWidgetsInPage(String userId, JSONArray layout, String schema) throws Exception {
        LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetsInPage()", "Entry");

        StringBuilder strb = new StringBuilder();
        strb.append("userId=").append(userId).append(", data=").append(layout.serialize());
        LoggingUtil.logFiner(logger, CLASSNAME, "getWidgetsInPage()", strb.toString());

        JSONArray colArray;
        JSONArray rowArray;
        JSONObject rowObj;

        JSONArray widgetsList = new JSONArray();
        try {
            // One WidgetUtil, built with this instance's locale, creates every widget in the page.
            WidgetUtil widgetUtil = new WidgetUtil(locale);
            // layout is an array of columns, and each column is an array of widget objects
            // carrying ID and NAME. The result has the same shape, holding the created widgets.
            for (int c = 0; c < layout.size(); c++) {
                colArray = (JSONArray) layout.get(c);
                rowArray = new JSONArray();
                // Loop through each row's JSONArray
                // to get widget ID and store it
                // into the following Lists.
                for (int r = 0; r < colArray.size(); r++) {
                    rowObj = (JSONObject) colArray.get(r);

                    // Store IDs
                    String widgetID = (String) rowObj.get("ID");
                    // IDs must be recorded before wiring, because updateWidgetWireInfo reads these
                    // lists. A null NAME makes storeWidgetID throw.
                    this.storeWidgetID((String) rowObj.get("NAME"), widgetID);
                    for (String stringID : instanceIDList)
                        LoggingUtil.logFine(logger, CLASSNAME, "getWidgetsInPage()", new StringBuilder("Instance ID:").append(stringID).toString());
                    for (String stringID : kpiIDList)
                        LoggingUtil.logFine(logger, CLASSNAME, "getWidgetsInPage()", new StringBuilder("KPI ID:").append(stringID).toString());
                    for (String stringID : dimensionIDList)
                        LoggingUtil.logFine(logger, CLASSNAME, "getWidgetsInPage()", new StringBuilder("Dimension ID:").append(stringID).toString());
                    for (String stringID : reportIDList)
                        LoggingUtil.logFine(logger, CLASSNAME, "getWidgetsInPage()", new StringBuilder("Report ID:").append(stringID).toString());
                    for (String stringID : diagramIDList)
                        LoggingUtil.logFine(logger, CLASSNAME, "getWidgetsInPage()", new StringBuilder("Diagram ID:").append(stringID).toString());
                    for (String stringID : htaskIDList)
                        LoggingUtil.logFine(logger, CLASSNAME, "getWidgetsInPage()", new StringBuilder("Human Task ID:").append(stringID).toString());
                    for (String stringID : alertIDList)
                        LoggingUtil.logFine(logger, CLASSNAME, "getWidgetsInPage()", new StringBuilder("Alert ID:").append(stringID).toString());

                    // Create widget for the page
                    JSONObject widget = widgetUtil.createWidget(widgetID, rowObj, schema);
                    // The created widget, not the incoming rowObj, goes into the result. It must
                    // carry ID and NAME, since the wiring step reads both.
                    rowArray.add(widget);
                }

                // Append row to the column
                widgetsList.add(rowArray);
            }

            LoggingUtil.logFine(logger, CLASSNAME, "getWidgetsInPage()", new StringBuilder("All Widgets before update wire:").append(widgetsList.serialize()).toString());

            // update wire info
            this.updateWidgetWireInfo(widgetsList);

            // Wiring runs only after every widget in every column has been recorded. That way a
            // widget can be wired to instance or alert widgets that come later in the layout.
            LoggingUtil.logFine(logger, CLASSNAME, "getWidgetsInPage()", new StringBuilder("All Widgets after update wire:").append(widgetsList.serialize()).toString());
        }
        catch (DuplicateKeyException dke) {
            // A duplicate key is logged at FINE level only; any other exception is logged as
            // SEVERE. Both are rethrown unchanged.
            LoggingUtil.logFine(logger, CLASSNAME, "getWidgetsInPage()", dke.toString());
            throw dke;
        }
        catch (Exception e) {
            LoggingUtil.logSevere(logger, CLASSNAME, "getWidgetsInPage()", e, null);
            throw e;
        }

        return widgetsList;
    }

    /**
     * Adds wiring info to the Instances and Diagrams widgets in the given layout.
     */
    @SuppressWarnings("unchecked")
    private void updateWidgetWireInfo(JSONArray widgets) {
        // Each row is removed at index i and reinserted at the same index after its widgets are
        // updated. Each widget likewise goes back to its own slot, so the grid keeps its order and
        // shape.
        for (int i = 0; i < widgets.size(); i++) {

            JSONArray row = (JSONArray) widgets.get(i);
            widgets.remove(i);

            for (int col = 0; col < row.size(); col++) {

                JSONObject widget = (JSONObject) row.get(col);
                row.remove(col);

                // toString() on a missing ID or NAME throws a NullPointerException, which
                // getWidgetsInPage logs and rethrows.
                String widgetID = widget.get("ID").toString();
                String widgetName = widget.get("NAME").toString();

                LoggingUtil.logFine(logger, CLASSNAME, "updateWidgetWireInfo(JSONArray widgets)", new StringBuilder("Widget Name:").append(widgetName).append("Widget ID:").append(widgetID).toString());

                JSONObject wireObj = new JSONObject();
                // An Instances widget gets one wire for every other Instances widget (its own ID
                // is skipped) and one for every Alerts widget. For example, with instance IDs [A,
                // B] and alert IDs [C], widget A gets wires keyed B and C.
                if (widgetName.equals("Instances")) {
                    LoggingUtil.logFine(logger, CLASSNAME, "updateWidgetWireInfo(JSONArray widgets)", new StringBuilder("Start to update instance widget:").append(widgetID).toString());
                    for (String instanceID : instanceIDList) {
                        if (!instanceID.equals(widgetID)) {
                            JSONArray wires = this.createWireWithInstanceEvent();
                            wireObj.put(instanceID, wires);
                        }
                    }
                    for (String alertID : alertIDList) {
                        JSONArray wires = this.createWireWithInstanceEvent();
                        wireObj.put(alertID, wires);
                    }
                    // The wire info key is added only when there is at least one target. A lone
                    // Instances widget with no alerts is left without it.
                    if (wireObj.size() > 0) {
                        widget.put("bSpace_wgtWireInfo", wireObj);
                    }

                }
                // Unlike the Instances case, a Diagrams widget is wired to every Instances widget
                // and every Alerts widget, with no ID skipped. The target IDs come from the
                // instance lists filled during this and earlier calls.
                if (widgetName.equals("Diagrams")) {

                    LoggingUtil.logFine(logger, CLASSNAME, "updateWidgetWireInfo(JSONArray widgets)", new StringBuilder("Start to update diagram widget:").append(widgetID).toString());
                    LoggingUtil.logFine(logger, CLASSNAME, "updateWidgetWireInfo(JSONArray widgets)", new StringBuilder("Instance id list size").append(this.instanceIDList.size()).toString());
                    for (String instanceID : instanceIDList) {
                        LoggingUtil.logFine(logger, CLASSNAME, "updateWidgetWireInfo(JSONArray widgets)", new StringBuilder("Instance id ").append(instanceID).toString());
                        JSONArray wires = this.createWireWithInstanceEvent();
                        wireObj.put(instanceID, wires);
                    }
                    for (String alertID : alertIDList) {
                        JSONArray wires = this.createWireWithInstanceEvent();
                        wireObj.put(alertID, wires);
                    }
                    if (wireObj.size() > 0) {
                        widget.put("bSpace_wgtWireInfo", wireObj);
                    }
                    LoggingUtil.logFine(logger, CLASSNAME, "updateWidgetWireInfo(JSONArray widgets)", new StringBuilder("updated diagram widget").append(widget.toString()).toString());
                }

                // Puts the updated widget back at col, where it was removed, so the next loop
                // index points at the next widget.
                row.add(col, widget);

            }

            widgets.add(i, row);

        }
    }

    /**
     * Names must match exactly, including case. Any name outside these seven is not stored, and a
     * null name throws a NullPointerException.
     */
    private void storeWidgetID(String widgetName, String widgetID) {
        LoggingUtil.logFine(logger, CLASSNAME, "storeWidgetID(String name,String id)",
                new StringBuilder("Widget Name:").append(widgetName).append("Widget ID:").append(widgetID).toString());
        if (widgetName.equals("Instances"))
            this.instanceIDList.add(widgetID);
        if (widgetName.equals("KPIs"))
            this.kpiIDList.add(widgetID);
        if (widgetName.equals("Alerts"))
            this.alertIDList.add(widgetID);
        if (widgetName.equals("Dimensions"))
            this.dimensionIDList.add(widgetID);
        if (widgetName.equals("Diagrams"))
            this.diagramIDList.add(widgetID);
        if (widgetName.equals("Reports"))
            this.reportIDList.add(widgetID);
        if (widgetName.equals("Human Tasks"))
            this.htaskIDList.add(widgetID);
    }

    /**
     * Builds a one-element wire list that subscribes to and publishes the same Instance event.
     * Each call draws a new UUID, so every wire gets its own wireId.
     */
    @SuppressWarnings("unchecked")
    private JSONArray createWireWithInstanceEvent() {
        JSONArray wireList = new JSONArray();
        JSONObject wire = new JSONObject();
        wire.put("wireId", ServicesUtil.generateUUID());
        wire.put("implicit", "N");
        wire.put("isNew", "N");
        wire.put("subEventName", "com.ibm.bpm.monitor.Instance");
        wire.put("pubEventName", "com.ibm.bpm.monitor.Instance");
        wireList.add(wire);
        return wireList;
    }

    @SuppressWarnings({ "unused", "unchecked" })
    private JSONArray createWireWithDiagramEvent() {
        JSONArray wireList = new JSONArray();
        JSONObject wire = new JSONObject();
        wire.put("wireId", ServicesUtil.generateUUID());
        wire.put("implicit", "N");
        wire.put("isNew", "N");
        wire.put("subEventName", "com.ibm.bpm.monitor.SelectedDiagramObject");
        wire.put("pubEventName", "com.ibm.bpm.monitor.SelectedDiagramObject");
        wireList.add(wire);
        return wireList;
    }
}
