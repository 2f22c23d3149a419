/*
 * Holds one language's category text (locale, name, description, tooltip), parsed from a JSON
 * object and written back by asJSON under the IRegistry CR_ keys. fIsEmpty starts true, and parse
 * clears it as soon as any one of those keys holds a string. getObjectFor relies on that flag to
 * return null instead of an instance with nothing set.
 */
package com.ibm.bspace.datamigration.util;

import com.ibm.json.java.JSONObject;

/**
 * A bean class to hold the data for a categories part of the language info
 */
public class CategoryLangInfo {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2010."; //$NON-NLS-1$

    public String fLocale = null;
    public String fName = null;
    public String fDescription = null;
    public String fTooltipText = null;
    /**
     * Only parse and checkIfEmpty update this flag, so setting the public fields directly leaves
     * it stale until checkIfEmpty runs.
     */
    public boolean fIsEmpty = true;

    // ----------------------------------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------------------------------

    public CategoryLangInfo(JSONObject e) {
        parse(e);
    }

    public CategoryLangInfo() {
    }

    // ------------------------------------------------------------------------------------
    // Static Functions
    // ------------------------------------------------------------------------------------

    public static CategoryLangInfo getObjectFor(JSONObject e) {
        CategoryLangInfo langInfo = new CategoryLangInfo(e);
        if (langInfo.fIsEmpty) {
            langInfo = null;
        }
        return langInfo;
    }

    // ------------------------------------------------------------------------------------
    // Internal Functions
    // ------------------------------------------------------------------------------------

    private void parse(JSONObject e) {
        assert (e != null);

        // A non-string value, such as a number, is ignored and does not count as content.
        Object value = e.get(IRegistry.CR_LOCALE);
        if (value instanceof String) {
            fLocale = (String) value;
            fIsEmpty = false;
        }

        value = e.get(IRegistry.CR_CATEGORY_NAME);
        if (value instanceof String) {
            fName = (String) value;
            fIsEmpty = false;
        }

        value = e.get(IRegistry.CR_CATEGORY_DESCRIPTION);
        if (value instanceof String) {
            fDescription = (String) value;
            fIsEmpty = false;
        }

        value = e.get(IRegistry.CR_TOOLTIP_TEXT);
        if (value instanceof String) {
            fTooltipText = (String) value;
            fIsEmpty = false;
        }
    }

    // ------------------------------------------------------------------------------------
    // Public Functions
    // ------------------------------------------------------------------------------------

    public boolean checkIfEmpty() {

        // Recomputes emptiness from the four fields and stores the result in fIsEmpty, so an
        // instance built with the no-argument constructor and filled by hand reports correctly.
        boolean isEmpty = true;

        if (fLocale != null || fName != null || fDescription != null || fTooltipText != null)
            isEmpty = false;

        fIsEmpty = isEmpty;
        return isEmpty;
    }

    public JSONObject asJSON() {
        // Null fields are omitted, so an empty instance serializes as an empty object.
        JSONObject result = new JSONObject();

        if (fLocale != null)
            result.put(IRegistry.CR_LOCALE, fLocale);
        if (fName != null)
            result.put(IRegistry.CR_CATEGORY_NAME, fName);
        if (fDescription != null)
            result.put(IRegistry.CR_CATEGORY_DESCRIPTION, fDescription);
        if (fTooltipText != null)
            result.put(IRegistry.CR_TOOLTIP_TEXT, fTooltipText);

        return result;
    }
}
