// Stand-in internals (no outside type): a plain ObjectID used by the portal runtime stand-ins.
package com.ibm.mm.framework;

import com.ibm.mashups.ObjectID;

/**
 * An ObjectID with an identifier and a unique name. Two ids are equal when their identifiers are.
 */
public final class SimpleObjectID implements ObjectID {

	private final String identifier;

	private final String uniqueName;

	public SimpleObjectID(String identifier) {
		this(identifier, identifier);
	}

	public SimpleObjectID(String identifier, String uniqueName) {
		this.identifier = identifier;
		this.uniqueName = uniqueName;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public boolean equals(Object obj) {
		return obj instanceof ObjectID && identifier.equals(((ObjectID) obj).getIdentifier());
	}

	public int hashCode() {
		return identifier.hashCode();
	}

	public String toString() {
		return identifier;
	}
}
