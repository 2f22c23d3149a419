// Stand-in for com.ibm.mashups.Identifiable (portal runtime API, not available).
package com.ibm.mashups;

public interface Identifiable {

	ObjectID getObjectID();
}
