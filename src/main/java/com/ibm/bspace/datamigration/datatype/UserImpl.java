/*
 * Minimal User that keeps only the object ID passed to the constructor. The email, login name, CN
 * and SN getters return an empty string, while the dates and metadata getters return null.
 */
package com.ibm.bspace.datamigration.datatype;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;

import java.util.Date;

public class UserImpl implements User {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";

    ObjectID oid = null;

    public UserImpl(ObjectID id) {
        oid = id;
    }

    /**
     * Empty string, not null, so string callers need no null check here.
     */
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

    public ObjectID getObjectID() {
        return oid;
    }

    public ModifiableMetaData getModifiableMetaData() {
        return null;
    }
    
}
