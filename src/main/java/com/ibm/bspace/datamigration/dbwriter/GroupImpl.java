/*
 * Wraps a single ObjectID as a Group. getObjectID returns the id given to the constructor, and the
 * date and metadata accessors all return null. Callers can therefore pass the group's identity
 * along, but they get no other group data from it.
 */
package com.ibm.bspace.datamigration.dbwriter;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.Group;

import java.util.Date;

/**
 * A minimal implementation of the Group interface.
 * 
 */
public class GroupImpl implements Group {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2010."; //$NON-NLS-1$

    ObjectID oid = null;

    public GroupImpl(ObjectID oid) {
        this.oid = oid;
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

    @Override
    public ObjectID getObjectID() {
        return oid;
    }

    public ModifiableMetaData getModifiableMetaData() {
        return null;
    }

}
