// Stand-in for com.ibm.bspace.base.plugin.BSpaceWCCMConfigHelper (the base plug-in, not available).
package com.ibm.bspace.base.plugin;

public class BSpaceWCCMConfigHelper {

	/**
	 * The schema comes from the system property bspace.schema; it is null when that is unset.
	 */
	public static String getBSpaceSchema() {
		return System.getProperty("bspace.schema");
	}
}
