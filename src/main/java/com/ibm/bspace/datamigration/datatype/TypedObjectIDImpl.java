/*
 * TypedObjectID built from an identifier, a unique name and a resource type. It delegates
 * identifier, unique name, equality and hashing to an ObjectIDImpl built from the first two. The
 * resource type is kept alongside and is used only by getResourceType and toString.
 */
package com.ibm.bspace.datamigration.datatype;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ResourceType;
import com.ibm.mashups.TypedObjectID;

/**
 * Default TypedObjectID
 */
public class TypedObjectIDImpl implements TypedObjectID {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2010, 2011.";

    private final ObjectID objectID;

    private final ResourceType resourceType;

    public TypedObjectIDImpl(String identifier, String uniqueName,
            ResourceType resourceType) {

        // The resource type is not passed into the wrapped ID, so that ID knows nothing of it.
        this.objectID = new ObjectIDImpl(identifier, uniqueName);
        this.resourceType = resourceType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.mashups.ObjectID#getIdentifier()
     */
    public String getIdentifier() {
        return objectID.getIdentifier();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.mashups.ObjectID#getUniqueName()
     */
    public String getUniqueName() {
        return objectID.getUniqueName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Delegates to the wrapped ObjectIDImpl, so equality cannot depend on the resource type;
        // the result follows that class's equals rule.
        return objectID.equals(obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Delegated like equals, so the two stay consistent.
        return objectID.hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(60);
        // For identifier "a", unique name "b" and a type whose toString is "T", the result is
        // [TypedObjectIDImpl 'a', 'b', 'T'].
        sb.append("[TypedObjectIDImpl '").append(objectID.getIdentifier()).append("', '").append(objectID.getUniqueName()).append("', '").append(this.resourceType).append("']");
        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.mashups.TypedObjectID#getResourceType()
     */
    public ResourceType getResourceType() {
        return this.resourceType;
    }
}
