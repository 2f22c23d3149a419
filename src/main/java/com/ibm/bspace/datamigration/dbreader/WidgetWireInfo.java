/*
 * Holds one widget's id and the event ids it publishes and handles. The wire matching pairs one
 * instance's handled list with another instance's published list.
 */
package com.ibm.bspace.datamigration.dbreader;

import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulate the widget id and its' published and subscribe events.
 */
public class WidgetWireInfo {
    public static final String COPYRIGHT =
		    "(C) Copyright IBM Corporation 2009, 2010.";
	
	/**
	 * Stays null unless setWidgetId is called. Both lists start empty, and the getters return the
	 * live lists, so changes made by callers show here.
	 */
	public String widgetId = null;
	public List<String> pubEvents;
	public List<String> subEvents;

	public WidgetWireInfo()
	{
		this.pubEvents = new ArrayList<String>();
	    this.subEvents = new ArrayList<String>();
	}

    public void setWidgetId(String _widgetId){
		this.widgetId = _widgetId;
	}
	
	public String getWidgetId(){
		return this.widgetId;
	}
	
	public void addPubEvent(String ev){
		this.pubEvents.add(ev);
	}
	
	public List<String> getPubEvents(){
		return this.pubEvents;
	}
	
	public void addSubEvent(String ev){
		this.subEvents.add(ev);
	}
	
	public List<String> getSubEvents(){
		return this.subEvents;
	}
	
	public static void main(String[] args){
		
	}
}
