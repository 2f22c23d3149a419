/*
 * Holds one service endpoint that is read from or written to a JSON object keyed by the IRegistry
 * ER_ constants. parse copies each value only when it has the expected type. asJSON writes the
 * non-null fields back under the same keys, with default-language text at the top level and other
 * languages in a nested EndpointLangInfo array. Identity comes from getKey, which combines the id
 * and version through WidgetRegistryDataAccess.createKey. WccmEndpointTimestamp builds its key the
 * same way.
 */
package com.ibm.bspace.datamigration.util;

import com.ibm.bspace.datamigration.dbreader.WidgetRegistryDataAccess;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.Date;

/**
 * A bean class to hold the data for a endpoint entry.
 */
public class EndpointEntry {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2010."; //$NON-NLS-1$

    public String fID = null;
    public String fType = null;
    public String fVersion = null;
    public String fUrl = null;
    /**
     * Neither parse nor asJSON touches this field; WccmEndpointTimestamp reads it.
     */
    public String fWccmTimestamp = null;
    public Date fLastChange = null;

    public EndpointLangInfo fDefaultLangInfo = null;
    public EndpointLangInfo[] fLangInfo = null;

    // ------------------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------------------

    public EndpointEntry(JSONObject entryObject) {
        parse(entryObject);
    }

    public EndpointEntry() {
    }

    // ------------------------------------------------------------------------------------
    // Internal Functions
    // ------------------------------------------------------------------------------------

    private void parse(JSONObject entryObject) {
        assert (entryObject != null);

        Object value = entryObject.get(IRegistry.ER_ENDPOINT_ID);
        if (value instanceof String)
            fID = (String) value;

        value = entryObject.get(IRegistry.ER_ENDPOINT_TYPE);
        if (value instanceof String)
            fType = (String) value;

        value = entryObject.get(IRegistry.ER_VERSION);
        if (value instanceof String)
            fVersion = (String) value;

        value = entryObject.get(IRegistry.ER_URL);
        if (value instanceof String)
            fUrl = (String) value;

        value = entryObject.get(IRegistry.ER_LAST_CHANGE);
        // Epoch milliseconds stored as a string, e.g. "60000" is one minute after the epoch; a
        // non-numeric string throws NumberFormatException.
        if (value instanceof String) {
            Date changed = new Date();
            changed.setTime(Long.parseLong((String) value));
            fLastChange = changed;
        }

        // Reads locale, name and description from this top-level object; the result is null when
        // none of them is a string.
        fDefaultLangInfo = EndpointLangInfo.getObjectFor(entryObject);

        value = entryObject.get(IRegistry.ER_LANGUAGE_INFO);
        if (value instanceof JSONArray) {
            JSONArray langInfo = (JSONArray) value;
            // Allocated at full size and then shrunk below when some elements are not objects, so
            // the final array holds no null slots.
            fLangInfo = new EndpointLangInfo[langInfo.size()];
            int idx = 0;
            for (Object item : langInfo) {
                if (item instanceof JSONObject) {
                    fLangInfo[idx++] = new EndpointLangInfo((JSONObject) item);
                }
            }
            // Trims the trailing nulls; with no object elements at all the array is empty.
            if (idx < langInfo.size()) {
                EndpointLangInfo[] shrinked = fLangInfo;
                fLangInfo = new EndpointLangInfo[idx];
                System.arraycopy(shrinked, 0, fLangInfo, 0, idx);
            }
        }
    }
    
    /**
     * Sets the last change time to now.
     */
    public void markChanged() {
        fLastChange = new Date();
    }

    // ------------------------------------------------------------------------------------
    // Public Functions
    // ------------------------------------------------------------------------------------

    public JSONObject asJSON() {
        JSONObject result = new JSONObject();

        if (fID != null)
            result.put(IRegistry.ER_ENDPOINT_ID, fID);
        if (fType != null)
            result.put(IRegistry.ER_ENDPOINT_TYPE, fType);
        if (fVersion != null)
            result.put(IRegistry.ER_VERSION, fVersion);
        if (fUrl != null)
            result.put(IRegistry.ER_URL, fUrl);
        if (fLastChange != null)
            result.put(IRegistry.ER_LAST_CHANGE, String.valueOf(fLastChange.getTime()));
        if (fDefaultLangInfo != null)
            result.putAll(fDefaultLangInfo.asJSON());
        // An absent or empty array writes no languageInfo key at all.
        if (fLangInfo != null && fLangInfo.length > 0) {
            JSONArray langInfos = new JSONArray();
            for (EndpointLangInfo langInfo : fLangInfo)
                langInfos.add(langInfo.asJSON());
            result.put(IRegistry.ER_LANGUAGE_INFO, langInfos);
        }

        return result;
    }

    public String getKey() {
        // Depends only on fID and fVersion, so changing either after the entry is in a hash-based
        // collection leaves it filed under its old hash.
        return WidgetRegistryDataAccess.createKey(fID, fVersion);
    }

    // ------------------------------------------------------------------------------------
    // Override Object
    // ------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (obj instanceof EndpointEntry) {
            EndpointEntry other = (EndpointEntry) obj;
            // Entries with the same id and version are equal even when their URL, type or text
            // differ.
            if (this.getKey().equals(other.getKey())) {
                result = true;
            }
        } else {
            result = super.equals(obj);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return this.getKey().hashCode();
    }
}
