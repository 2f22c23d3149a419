/*
 * Identifiable whose identity is the identifier string of its ObjectID. That string is read once
 * at construction and backs hashCode and toString.
 */
package com.ibm.bspace.datamigration.datatype;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;

/**
 * Implements an Identifiable instance
 */
public class IdentifiableImpl implements Identifiable {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2010, 2011.";

    private final ObjectID objectID;

    private final String id;

    public IdentifiableImpl(String id) {
        // Wraps the raw identifier in an ObjectIDImpl, then hands off to the other constructor.
        this(new ObjectIDImpl(id));
    }

    public IdentifiableImpl(ObjectID objectID) {
        this.objectID = objectID;
        // Reads the identifier eagerly, so a null objectID fails here with a NullPointerException
        // rather than later.
        this.id = objectID.getIdentifier();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.mashups.Identifiable#getObjectID()
     */
    public ObjectID getObjectID() {
        return objectID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Accepts any Identifiable, not only this class, and compares only identifier strings. For
        // example, two objects with identifier "p1" are equal whatever else differs.
        if (obj instanceof Identifiable) {
            Identifiable other = (Identifiable) obj;
            String otherId = other.getObjectID().getIdentifier();
            return getObjectID().getIdentifier().equals(otherId);
        } else {
            // A non-Identifiable, including null, falls back to Object identity, which returns
            // false.
            return super.equals(obj);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Uses the cached identifier, matching equals, which compares the same string.
        return id.hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(60);
        sb.append("[IdentifiableImpl '").append(id).append("']");
        return sb.toString();
    }

}
