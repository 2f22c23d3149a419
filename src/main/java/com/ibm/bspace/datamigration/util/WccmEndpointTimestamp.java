/*
 * Pairs an endpoint's id-and-version key with its fWccmTimestamp value, both copied from an
 * EndpointEntry by the second constructor. Equality and hash code use only the key, so two
 * timestamps for the same endpoint version match whatever their timestamp strings are.
 */
package com.ibm.bspace.datamigration.util;

import com.ibm.bspace.datamigration.dbreader.WidgetRegistryDataAccess;

/**
 * A bean class to hold the WCCM timestamp info for endpoint.
 */
public class WccmEndpointTimestamp {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2010."; //$NON-NLS-1$

    /**
     * Null after the no-argument constructor; equals and hashCode dereference it, so it must be
     * set before either is called.
     */
    public String fIDVersion = null;
    public String fTimestamp = null;

    // ------------------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------------------

    public WccmEndpointTimestamp() {
        super();
    }

    public WccmEndpointTimestamp(EndpointEntry endpointEntry) {
        super();
        // Built with the same createKey call as EndpointEntry.getKey, so this key equals the
        // entry's key.
        fIDVersion = WidgetRegistryDataAccess.createKey(endpointEntry.fID, endpointEntry.fVersion);
        fTimestamp = endpointEntry.fWccmTimestamp;
    }


    // ------------------------------------------------------------------------------------
    // Override Object
    // ------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (obj instanceof WccmEndpointTimestamp) {
            WccmEndpointTimestamp other = (WccmEndpointTimestamp) obj;
            if (this.fIDVersion.equals(other.fIDVersion)) {
                result = true;
            }
        } else {
            result = super.equals(obj);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return this.fIDVersion.hashCode();
    }
}
