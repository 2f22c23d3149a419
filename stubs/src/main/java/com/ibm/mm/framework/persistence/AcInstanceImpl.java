// Stand-in internals (no outside type): the access control of one resource, kept in PersistenceStore.
package com.ibm.mm.framework.persistence;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.ac.AcInstance;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AcInstanceImpl implements AcInstance {

	private final ObjectID resourceID;

	private final Map<String, RoleInstanceImpl> roles = new LinkedHashMap<>();

	AcInstanceImpl(ObjectID resourceID) {
		this.resourceID = resourceID;
	}

	/** A new, empty role; it replaces a role of the same name. */
	public RoleInstanceImpl createRole(String name) {
		RoleInstanceImpl role = new RoleInstanceImpl(name);
		roles.put(name, role);
		return role;
	}

	public void store() {
		PersistenceStore.acs().put(PersistenceStore.key(resourceID), this);
	}

	public ObjectID getResourceID() {
		return resourceID;
	}

	/** Role name to role, in creation order. */
	public Map<String, RoleInstanceImpl> getRoles() {
		return Collections.unmodifiableMap(roles);
	}
}
