/*
 * Translates widget and endpoint registration values to their replacements by looking each one up
 * in a static map held by RegInfoConstant, one map per kind of value. Every method returns its
 * input unchanged when its map has no entry for it, so callers can pass any value through.
 */
package com.ibm.bspace.datamigration.util;

import com.ibm.bspace.datamigration.constants.RegInfoConstant;

public class RegInfoUtil {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2010, 2011.";
	public static String getWidgetIdInV7(String oldId) {
		String newId = oldId;
		
		if (RegInfoConstant.widgetIdMap.containsKey(oldId)) {
			newId = RegInfoConstant.widgetIdMap.get(oldId);
		}
	
		return newId;
	}
	
	public static String getWidgetUrlIn7(String oldUrl){
		String newUrl = null;
		if(RegInfoConstant.widgetUrlMap.containsKey(oldUrl)){
			newUrl = RegInfoConstant.widgetUrlMap.get(oldUrl);
		}else{
			newUrl = oldUrl;
		}
		return newUrl;
	}
	
	public static String getWidgetIconUrlIn7(String oldIconUrl){
		String newIconUrl = null;
		if(RegInfoConstant.widgetIconUrlMap.containsKey(oldIconUrl)){
			newIconUrl = RegInfoConstant.widgetIconUrlMap.get(oldIconUrl);
		}else{
			newIconUrl = oldIconUrl;
		}
		return newIconUrl;		
	}
	
	/**
	 * Unlike the others, this maps one kind of value to another, a widget id to a URL, so a
	 * missing id comes back as the id itself rather than a URL.
	 */
	public static String getWidgetUrlFromId(String wid) {
		String newUrl = null;
		if(RegInfoConstant.widgetIdToUrlMap.containsKey(wid)){
			newUrl = RegInfoConstant.widgetIdToUrlMap.get(wid);
		}else{
			newUrl = wid;
		}
		return newUrl;
	}
	
	public static String getEndpointIdIn7(String oldId) {
		String newId = null;
		if(RegInfoConstant.endpointIdMap.containsKey(oldId)){
			newId = RegInfoConstant.endpointIdMap.get(oldId);
		}else{
			newId = oldId;
		}		
		
		return newId; 
	}
	

	public static String getEndpointUrlIn7(String oldUrl){
		String newUrl = null;
		if(RegInfoConstant.endpointUrlMap.containsKey(oldUrl)){
			newUrl = RegInfoConstant.endpointUrlMap.get(oldUrl);
		}else{
			newUrl = oldUrl;
		}
		return newUrl;
	}
}
