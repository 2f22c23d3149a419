package com.ibm.bspace.datamigration.datatype;

import com.ibm.mashups.ObjectID;

/**
 * Default ObjectID, made of an identifier and a unique name. Two object ids are equal when their
 * identifiers are.
 */
public class ObjectIDImpl implements ObjectID {

    private final String identifier;

    private final String uniqueName;

    /**
     * The unique name defaults to the empty string, never null, so toString prints '' for it.
     */
    public ObjectIDImpl(String identifier) {
        this(identifier, "");
    }

    public ObjectIDImpl(String identifier, String uniqueName) {
        this.identifier = identifier;
        this.uniqueName = uniqueName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.mashups.ObjectID#getIdentifier()
     */
    public String getIdentifier() {
        return identifier;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.mashups.ObjectID#getUniqueName()
     */
    public String getUniqueName() {
        return uniqueName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Any ObjectID implementation can be equal to this one, and the unique name is never
        // compared.
        if (!(obj instanceof ObjectID)) {
            return false;
        }
        String other = ((ObjectID) obj).getIdentifier();
        // Two null identifiers count as equal.
        return identifier == null ? other == null : identifier.equals(other);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Hashes only the identifier, as equals compares only that, and a null identifier hashes
        // to 0.
        return identifier == null ? 0 : identifier.hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "[ObjectIDImpl '" + identifier + "', '" + uniqueName + "']";
    }
}
