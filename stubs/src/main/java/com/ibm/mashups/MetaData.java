// Stand-in for com.ibm.mashups.MetaData (portal runtime API, not available).
package com.ibm.mashups;

public interface MetaData {

	String getValue(String name);
}
