// Stand-in for com.ibm.mashups.ac.AcPermission (portal runtime API, not available).
package com.ibm.mashups.ac;

public enum AcPermission {
	USER,
	EDITOR
}
