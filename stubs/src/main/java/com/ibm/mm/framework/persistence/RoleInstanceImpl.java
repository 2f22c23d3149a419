// Stand-in internals (no outside type): one role of an AcInstanceImpl.
package com.ibm.mm.framework.persistence;

import com.ibm.mashups.ac.AcPermission;
import com.ibm.mm.framework.persistence.ac.RoleInstance;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RoleInstanceImpl implements RoleInstance {

	private final String name;

	private final Set<AcPermission> permissions = new LinkedHashSet<>();

	private final Map<String, Boolean> members = new LinkedHashMap<>();

	RoleInstanceImpl(String name) {
		this.name = name;
	}

	public void addPermission(AcPermission permission) {
		permissions.add(permission);
	}

	public void addMember(String id, boolean isGroup) {
		members.put(id, isGroup);
	}

	public String getName() {
		return name;
	}

	public Set<AcPermission> getPermissions() {
		return Collections.unmodifiableSet(permissions);
	}

	/** Member id to true for a group, false for a user. */
	public Map<String, Boolean> getMembers() {
		return Collections.unmodifiableMap(members);
	}
}
