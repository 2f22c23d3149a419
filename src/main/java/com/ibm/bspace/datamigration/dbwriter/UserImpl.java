/*
 * Wraps an ObjectID as a User whose only real data is that id, and AdminUserImpl builds on it by
 * reusing another user's id. The email, login and name getters return empty strings rather than
 * null. The date and metadata getters return null, so callers must null-check those.
 */
package com.ibm.bspace.datamigration.dbwriter;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;

import java.util.Date;

/**
 * A minimal implementation of the User interface.
 * 
 */
public class UserImpl implements User {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2010."; //$NON-NLS-1$

    ObjectID oid = null;

    public UserImpl(ObjectID oid) {
        this.oid = oid;
    }

    public String getEmail() {
        return "";
    }

    public String getLoginName() {
        return "";
    }

    public String getCN() {
        return "";
    }

    public String getSN() {
        return "";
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
