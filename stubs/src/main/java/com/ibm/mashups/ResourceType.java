// Stand-in for com.ibm.mashups.ResourceType (portal runtime API, not available).
package com.ibm.mashups;

public enum ResourceType {
	SPACE
}
