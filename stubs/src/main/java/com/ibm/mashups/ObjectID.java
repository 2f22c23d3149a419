// Stand-in for com.ibm.mashups.ObjectID (portal runtime API, not available).
package com.ibm.mashups;

public interface ObjectID {

	String getIdentifier();

	String getUniqueName();
}
