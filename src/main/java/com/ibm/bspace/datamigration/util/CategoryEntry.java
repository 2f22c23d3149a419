/*
 * Holds one widget category that is read from or written to a JSON object keyed by the IRegistry
 * CR_ constants. The JSON constructor runs parse, which copies each value only when it has the
 * expected type and otherwise keeps the field default. asJSON writes the fields back under the
 * same keys. Default-language text sits at the top level of that object, and other languages are a
 * nested array of CategoryLangInfo objects. Equality and hash code depend only on the id.
 */
package com.ibm.bspace.datamigration.util;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.Date;

/**
 * A bean class to hold the data for a category entry.
 */
public class CategoryEntry {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2010."; //$NON-NLS-1$

    public String fID = null;
    /**
     * Starts at IRegistry.ORDER_DEFAULT and keeps that value when the JSON has no Long order.
     */
    public int fOrder = IRegistry.ORDER_DEFAULT;
    public Date fLastChange = null;

    public CategoryLangInfo fDefaultLangInfo = null;
    public CategoryLangInfo[] fLangInfo = null;

    // ------------------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------------------

    public CategoryEntry(JSONObject entryObject) {
        parse(entryObject);
    }

    public CategoryEntry() {
    }

    // ------------------------------------------------------------------------------------
    // Internal Functions
    // ------------------------------------------------------------------------------------

    private void parse(JSONObject entryObject) {
        assert (entryObject != null);

        Object value = entryObject.get(IRegistry.CR_CATEGORY_ID);
        if (value instanceof String)
            fID = (String) value;

        value = entryObject.get(IRegistry.CR_ORDER);
        // JSON numbers arrive here as Long, and intValue narrows them, so a value beyond the int
        // range wraps.
        if (value instanceof Long)
            fOrder = ((Long) value).intValue();

        value = entryObject.get(IRegistry.CR_LAST_CHANGE);
        // The change time is stored as a string of epoch milliseconds, e.g. "1000" becomes a Date
        // one second after the epoch; a non-numeric string throws NumberFormatException.
        if (value instanceof String) {
            Date changed = new Date();
            changed.setTime(Long.parseLong((String) value));
            fLastChange = changed;
        }

        // Reads locale, name, description and tooltip from this same top-level object;
        // getObjectFor returns null when none of them is a string.
        fDefaultLangInfo = CategoryLangInfo.getObjectFor(entryObject);

        value = entryObject.get(IRegistry.CR_LANGUAGE_INFO);
        if (value instanceof JSONArray) {
            JSONArray langInfo = (JSONArray) value;
            // Sized for every element first; non-object elements leave trailing gaps that the copy
            // below removes, e.g. three elements including one string give an array of two.
            fLangInfo = new CategoryLangInfo[langInfo.size()];
            int idx = 0;
            for (Object item : langInfo) {
                if (item instanceof JSONObject) {
                    fLangInfo[idx++] = new CategoryLangInfo((JSONObject) item);
                }
            }
            // Trims the trailing nulls; when no element was an object the array is empty.
            if (idx < langInfo.size()) {
                CategoryLangInfo[] shrinked = fLangInfo;
                fLangInfo = new CategoryLangInfo[idx];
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
            result.put(IRegistry.CR_CATEGORY_ID, fID);
        // Always written, and cast to long so that parse reads it back as a Long.
        result.put(IRegistry.CR_ORDER, (long) fOrder);
        if (fLastChange != null)
            result.put(IRegistry.CR_LAST_CHANGE, String.valueOf(fLastChange.getTime()));
        if (fDefaultLangInfo != null)
            result.putAll(fDefaultLangInfo.asJSON());
        if (fLangInfo != null && fLangInfo.length > 0) {
            JSONArray langInfos = new JSONArray();
            for (CategoryLangInfo langInfo : fLangInfo)
                langInfos.add(langInfo.asJSON());
            result.put(IRegistry.CR_LANGUAGE_INFO, langInfos);
        }

        return result;
    }

    // ------------------------------------------------------------------------------------
    // Override Object
    // ------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (obj instanceof CategoryEntry) {
            CategoryEntry other = (CategoryEntry) obj;
            // Two entries with null ids are equal, matching hashCode's 0 for a null id.
            if (this.fID == null ? other.fID == null : this.fID.equals(other.fID)) {
                result = true;
            }
        } else {
            result = super.equals(obj);
        }
        return result;
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        if (this.fID != null)
            hashCode = this.fID.hashCode();
        return hashCode;
    }
}
