/*
 * Holds one language's endpoint text (locale, name, description), parsed from a JSON object and
 * written back by asJSON under the IRegistry ER_ keys. getObjectFor returns null when parse found
 * no string value. EndpointEntry therefore keeps a null default language rather than an empty one.
 */
package com.ibm.bspace.datamigration.util;

import com.ibm.json.java.JSONObject;

/**
 * A bean class to hold the data for endpoint's part of the language info
 */
public class EndpointLangInfo {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2010."; //$NON-NLS-1$

    public String fLocale = null;
    public String fName = null;
    public String fDescription = null;
    /**
     * parse sets this false on the first string value; after editing the public fields directly,
     * call checkIfEmpty to bring it up to date.
     */
    public boolean fIsEmpty = true;

    // ----------------------------------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------------------------------

    public EndpointLangInfo(JSONObject e) {
        parse(e);
    }

    public EndpointLangInfo() {
    }

    // ------------------------------------------------------------------------------------
    // Static Functions
    // ------------------------------------------------------------------------------------

    public static EndpointLangInfo getObjectFor(JSONObject e) {
        EndpointLangInfo langInfo = new EndpointLangInfo(e);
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

        // Values of other JSON types are skipped, and the instance stays empty if nothing else
        // matches.
        Object value = e.get(IRegistry.ER_LOCALE);
        if (value instanceof String) {
            fLocale = (String) value;
            fIsEmpty = false;
        }

        value = e.get(IRegistry.ER_ENDPOINT_NAME);
        if (value instanceof String) {
            fName = (String) value;
            fIsEmpty = false;
        }

        value = e.get(IRegistry.ER_ENDPOINT_DESCRIPTION);
        if (value instanceof String) {
            fDescription = (String) value;
            fIsEmpty = false;
        }
    }

    // ------------------------------------------------------------------------------------
    // Public Functions
    // ------------------------------------------------------------------------------------

    public boolean checkIfEmpty() {

        // Derives emptiness from the three fields and stores it back into fIsEmpty, e.g. having
        // only fLocale set gives false.
        boolean isEmpty = true;

        if (fLocale != null || fName != null || fDescription != null)
            isEmpty = false;

        fIsEmpty = isEmpty;
        return isEmpty;
    }

    public JSONObject asJSON() {
        // Null fields are left out, so an instance with nothing set serializes as an empty object.
        JSONObject result = new JSONObject();

        if (fLocale != null)
            result.put(IRegistry.ER_LOCALE, fLocale);
        if (fName != null)
            result.put(IRegistry.ER_ENDPOINT_NAME, fName);
        if (fDescription != null)
            result.put(IRegistry.ER_ENDPOINT_DESCRIPTION, fDescription);

        return result;
    }
}
