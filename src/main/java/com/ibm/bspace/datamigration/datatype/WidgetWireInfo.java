/*
 * Mutable record of a widget's ID plus the names of the events it publishes and subscribes to.
 */
package com.ibm.bspace.datamigration.datatype;

import java.util.ArrayList;
import java.util.List;

public class WidgetWireInfo {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";

    public String widgetId = null;

    /**
     * Public and returned directly by the getters, so callers can change the live lists;
     * duplicates are kept.
     */
    public List<String> pubEvents = new ArrayList<String>();

    public List<String> subEvents = new ArrayList<String>();

    public void setWidgetId(String id) {
        widgetId = id;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void addPubEvent(String eventName) {
        pubEvents.add(eventName);
    }

    public List<String> getPubEvents() {
        return pubEvents;
    }

    public void addSubEvent(String eventName) {
        subEvents.add(eventName);
    }

    public List<String> getSubEvents() {
        return subEvents;
    }
}
