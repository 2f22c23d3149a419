// Stand-in for com.ibm.websphere.management.AdminServiceFactory (application server admin API, not available).
package com.ibm.websphere.management;

/**
 * The cell name comes from the system property bspace.cell.name; it is null when that is unset.
 */
public class AdminServiceFactory {

	public static AdminService getAdminService() {
		return () -> System.getProperty("bspace.cell.name");
	}
}
