// Stand-in for com.ibm.mm.framework.persistence.ac.AcInstance (portal runtime API, not available).
package com.ibm.mm.framework.persistence.ac;

public interface AcInstance {

	RoleInstance createRole(String name);

	void store();
}
