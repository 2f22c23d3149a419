/*
 * Flattens the SPACE_DATA object of an incoming JSON request into a map of column names to string
 * values, with the requesting user added as OWNER. Plain values are copied with toString, while
 * array values become one delimited string and are kept only for USERS and EDITORS. Missing NAME,
 * ID or TEMPLATE fields are only logged; the map is returned anyway.
 */
package com.ibm.bspace.webdashboardmigration.util;

import com.ibm.bspace.webdashboardmigration.logging.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

public class SpaceUtil
{
public static final String COPYRIGHT = "(C) Copyright Acme Software 2009, 2011.";
private static final String CLASSNAME = SpaceUtil.class.getName();
private static final Logger logger = Logger.getLogger(CLASSNAME);
/**
 * Opens a flattened list and follows every entry in it: entries {userid:"u1"} and {groupid:"g1"}
 * become "<<|>>u:u1<<|>>g:g1<<|>>".
 */
static final String LIST_DELIM = "<<|>>";
private static final String LI_START_DELIM = "%"+ LIST_DELIM;
private static final String LI_END_DELIM = LIST_DELIM+ "%";
static final String USER_DELIM = "u:";
static final String GROUP_DELIM = "g:";
private static final String USER_LI_START_DELIM = LI_START_DELIM+USER_DELIM;
private static final String USER_LI_END_DELIM = LI_END_DELIM;
	
	/**
	 * Retrieve Space data from the {@link JSONObject}
	 * 
	 * @param data
	 * @throws Exception
	 * @return {@link Map}<String, String> - its a key/value pair which reflects the column names - values in the 
	 * table 
	 */
	public  Map<String, String> createSpace(JSONObject data) throws Exception
	{
		LoggingUtil.logFiner(logger,CLASSNAME ,"createSpace()" ,"Entry");		
		LoggingUtil.logFine(logger,CLASSNAME ,"createSpace()" ,"## >> Incoming JSON data = "+ data);	
		Map<String, String> spaceMap = null;
		// If SPACE_DATA is absent this is null and the keySet call below throws
		// NullPointerException.
		JSONObject spaceData = (JSONObject)data.get("SPACE_DATA");
		LoggingUtil.logFine(logger,CLASSNAME ,"createSpace()" ,"SPACE_DATA = "+ spaceData);	
		String key;
		Object value;
		String val;
		boolean usersFound = false, editorsFound = false;
		boolean nameFoundFlag = false, idFoundFlag = false, templateFoundFlag = false;
    	spaceMap = new HashMap<String, String>();   
		for (Iterator iterator = spaceData.keySet().iterator(); iterator.hasNext();) 
		{
			key = (String)iterator.next();  
			//OWNER and EDITOR data isn't needed
			if(key.equals("OWNER")||key.equals("EDITOR"))
				continue;
			
   			value = spaceData.get(key);   
   			// Keys with null values are left out of the map entirely.
   			if(value == null)
   				continue;
   			if(key.equals("USERS") && usersFound == false)
   				usersFound = true;
   			else if(key.equals("EDITORS") && editorsFound == false)
   				editorsFound = true;
   			
   			if(value instanceof JSONArray)
   			{
   				JSONArray valList = (JSONArray)value;
   				// An empty array still yields "<<|>>". An entry with neither userid nor groupid
   				// adds nothing, an entry with both is stored as a user, and a non-object entry
   				// throws ClassCastException.
   				StringBuilder finalVal = new StringBuilder(LIST_DELIM);
   				
   				for(int i=0, size = valList.size(); i< size; i++)
   				{
   					JSONObject entry = (JSONObject) valList.get(i);
   					
   					if(entry.containsKey("userid"))
   						finalVal.append(USER_DELIM).append( entry.get("userid")).append(LIST_DELIM);
   					else if(entry.containsKey("groupid"))
   						finalVal.append(GROUP_DELIM).append( entry.get("groupid")).append(LIST_DELIM);
   				}
   				val = finalVal.toString();
   				// Only the USERS and EDITORS arrays are stored.
   				if(key.equals("USERS") || key.equals("EDITORS"))
   				{
   					
   				spaceMap.put(key, val);
    				LoggingUtil.logFine(logger,CLASSNAME ,"createSpace()" ,"Key and value - JSONArray = "+ key + ", value = "+ finalVal);
   				}
   			}
   			else
   			{
   				// The check ignores case, but the key is stored with its original case.
   				if(key.equalsIgnoreCase("NAME"))
   					nameFoundFlag = true;
   				else if(key.equalsIgnoreCase("ID"))
   					idFoundFlag = true;
   				else if(key.equalsIgnoreCase("TEMPLATE"))
   					templateFoundFlag = true;
   				
   				val = value.toString();
     			spaceMap.put(key, val);
       			LoggingUtil.logFine(logger,CLASSNAME ,"createSpace()" ,"Key and value = "+ key + ", value = "+ val);
   			}
		}
		
		if(templateFoundFlag == false || idFoundFlag == false || nameFoundFlag == false)
			LoggingUtil.logFine(logger,CLASSNAME ,"createSpace()" ,"Mandatory columns or fields not found");
		
		// Now populate the Owner value for the Space 
		spaceMap.put("OWNER", (String)data.get("userID"));
		 
		System.out.println(spaceMap.toString()); 
		// OWNER is always present in the result, taken from the top-level userID (null if absent);
		// any OWNER inside SPACE_DATA was skipped earlier.
		return spaceMap;
	}	
}
