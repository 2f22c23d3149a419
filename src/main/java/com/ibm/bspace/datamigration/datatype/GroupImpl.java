/*
 * Minimal Group that holds only the object ID passed to the constructor. The creation and
 * modification dates, and both metadata getters, always return null, so callers must allow for
 * null.
 */
package com.ibm.bspace.datamigration.datatype;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.Group;

import java.util.Date;

public class GroupImpl implements Group {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";

    /**
     * Package-visible and not final, so code in this package can replace the ID after
     * construction.
     */
    ObjectID oid = null;

    public GroupImpl(ObjectID id) {
        oid = id;
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public Date getCreated() {
        return null;
    }

    public Date getLastModified() {
        return null;
    }

    public MetaData getMetaData() {
        return null;
    }

    public ModifiableMetaData getModifiableMetaData() {
        return null;
    }
    
}
