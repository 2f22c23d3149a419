// Stand-in for com.ibm.websphere.security.WSSecurityHelper (application server security API, not available).
package com.ibm.websphere.security;

/**
 * Server security is on only when the system property bspace.security.enabled is "true".
 */
public class WSSecurityHelper {

	public static boolean isServerSecurityEnabled() {
		return Boolean.getBoolean("bspace.security.enabled");
	}
}
