// Stand-in for com.ibm.wsspi.security.token.WSSecurityPropagationHelper (application server security SPI, not available).
package com.ibm.wsspi.security.token;

public class WSSecurityPropagationHelper {

	/**
	 * Removes a leading type ("user:" or "group:") and a realm ending in '/' from a unique ID, so
	 * "user:defaultRealm/alice" gives "alice" and "alice" stays "alice". Null gives "".
	 */
	public static String getUserFromUniqueID(String uniqueId) {
		if (uniqueId == null) {
			return "";
		}
		String name = uniqueId;
		if (name.startsWith("user:")) {
			name = name.substring("user:".length());
		} else if (name.startsWith("group:")) {
			name = name.substring("group:".length());
		}
		int slash = name.indexOf('/');
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		return name;
	}
}
