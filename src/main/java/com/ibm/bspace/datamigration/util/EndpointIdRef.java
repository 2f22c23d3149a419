/*
 * Holds a widget's reference to a service endpoint: its name, id, type, version and whether it is
 * required. It converts to and from JSON objects keyed by the IRegistry WR_ENDPOINT_ constants.
 * getObjectsFor turns a JSON array into an array of refs, using getObjectFor to drop objects that
 * carry none of those keys, and arrayAsJSON does the reverse through asJSON. When no type is
 * given, parse copies the id into the type.
 */
package com.ibm.bspace.datamigration.util;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 * A bean class to hold the minimal endpoint id reference of a widget.
 */
public class EndpointIdRef {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2010."; //$NON-NLS-1$

    public String fName = null;
    public String fEndpointId = null;
    public String fEndpointType = null;
    public String fEndpointVersion = null;
    /**
     * Defaults to true, and asJSON writes the key only when it is false, so a round trip keeps the
     * value.
     */
    public boolean fEndpointRequired = true;
    /**
     * parse clears this when any key has a usable value, including the required flag on its own.
     */
    public boolean fIsEmpty = true;

    // ----------------------------------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------------------------------

    public EndpointIdRef(JSONObject e) {
        parse(e);
    }

    EndpointIdRef() {
    }

    // ----------------------------------------------------------------------------------------------
    // Static Functions
    // ----------------------------------------------------------------------------------------------

    public static EndpointIdRef getObjectFor(JSONObject e) {
        EndpointIdRef ref = new EndpointIdRef(e);
        if (ref.fIsEmpty) {
            ref = null;
        }
        return ref;
    }

    /**
     * Null entries and non-object elements are dropped. If none survive, the array is empty.
     */
    public static EndpointIdRef[] getObjectsFor(JSONArray endpointIdRefs) {
        // For example, an array holding a ref object, a string, and an object with none of the
        // keys yields a one-element result after the copy below.
        EndpointIdRef[] endpoints = new EndpointIdRef[endpointIdRefs.size()];
        int idx = 0;
        for (Object item : endpointIdRefs) {
            if (item instanceof JSONObject) {
                EndpointIdRef ref = getObjectFor((JSONObject) item);
                if (ref != null)
                    endpoints[idx++] = ref;
            }
        }
        if (idx < endpointIdRefs.size()) {
            EndpointIdRef[] shrinked = endpoints;
            endpoints = new EndpointIdRef[idx];
            System.arraycopy(shrinked, 0, endpoints, 0, idx);
        }
        return endpoints;
    }

    public static JSONArray arrayAsJSON(EndpointIdRef[] endpointIdRefs) {
        JSONArray result = new JSONArray();
        // A null or empty array yields an empty JSON array, never null.
        if (endpointIdRefs != null && endpointIdRefs.length > 0) {
            for (EndpointIdRef endpoint : endpointIdRefs) {
                // A null element in the array throws NullPointerException.
                result.add(endpoint.asJSON());
            }
        }
        return result;
    }

    // ------------------------------------------------------------------------------------
    // Internal Functions
    // ------------------------------------------------------------------------------------

    private void parse(JSONObject e) {
        assert (e != null);

        Object value = e.get(IRegistry.WR_ENDPOINT_REFNAME);
        if (value instanceof String) {
            fName = (String) value;
            fIsEmpty = false;
        }

        value = e.get(IRegistry.WR_ENDPOINT_ID);
        if (value instanceof String) {
            fEndpointId = (String) value;
            fIsEmpty = false;
        }

        value = e.get(IRegistry.WR_ENDPOINT_TYPE);
        if (value instanceof String) {
            fEndpointType = (String) value;
            fIsEmpty = false;
        }

        value = e.get(IRegistry.WR_ENDPOINT_VERSION);
        if (value instanceof String) {
            fEndpointVersion = (String) value;
            fIsEmpty = false;
        }
        
        value = e.get(IRegistry.WR_ENDPOINT_REQUIRED_ATTR);
        if (value instanceof Boolean) {
            // Accepts a JSON boolean or a string; Boolean.parseBoolean treats any string other
            // than a case-insensitive "true" as false.
            fEndpointRequired = ((Boolean)value).booleanValue();
            fIsEmpty = false;
        } else if (value instanceof String) {
            fEndpointRequired = Boolean.parseBoolean((String)value);
            fIsEmpty = false;
        }
        
        // we need a type for the endpoint
        if (fEndpointType == null) {
            // fall back to the endpoint id as the type
            fEndpointType = fEndpointId;
        }

    }

    // ------------------------------------------------------------------------------------

    public JSONObject asJSON() {
        JSONObject result = new JSONObject();

        if (fName != null)
            result.put(IRegistry.WR_ENDPOINT_REFNAME, fName);
        if (fEndpointId != null)
            result.put(IRegistry.WR_ENDPOINT_ID, fEndpointId);
        // If parse copied the id into the type, this writes a type key the input lacked.
        if (fEndpointType != null)
            result.put(IRegistry.WR_ENDPOINT_TYPE, fEndpointType);
        if (fEndpointVersion != null)
            result.put(IRegistry.WR_ENDPOINT_VERSION, fEndpointVersion);
        if (!fEndpointRequired) // only output if false since true is default
            result.put(IRegistry.WR_ENDPOINT_REQUIRED_ATTR, Boolean.FALSE);
        
        return result;
    }
}
