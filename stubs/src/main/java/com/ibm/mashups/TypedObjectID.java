// Stand-in for com.ibm.mashups.TypedObjectID (portal runtime API, not available).
package com.ibm.mashups;

public interface TypedObjectID extends ObjectID {
}
