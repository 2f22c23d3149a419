// Stand-in for com.ibm.websphere.management.AdminService (application server admin API, not available).
package com.ibm.websphere.management;

public interface AdminService {

	String getCellName();
}
