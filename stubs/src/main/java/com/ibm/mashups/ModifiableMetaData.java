// Stand-in for com.ibm.mashups.ModifiableMetaData (portal runtime API, not available).
package com.ibm.mashups;

public interface ModifiableMetaData extends MetaData {
}
