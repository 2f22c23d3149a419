// Stand-in for com.ibm.mm.framework.persistence.ac.RoleInstance (portal runtime API, not available).
package com.ibm.mm.framework.persistence.ac;

import com.ibm.mashups.ac.AcPermission;

public interface RoleInstance {

	void addPermission(AcPermission permission);

	void addMember(String id, boolean isGroup);
}
