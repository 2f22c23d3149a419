// Stand-in internals (no outside type): a space kept in PersistenceStore; it is both the SpaceInstance and the SpaceNode the model finds.
package com.ibm.mm.framework.persistence;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mm.framework.persistence.space.SpaceInstance;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SpaceInstanceImpl implements SpaceInstance, SpaceNode {

	private ObjectID objectID;

	private ObjectID rootNavigationID;

	private String ownerID;

	private final Map<Locale, String[]> locales = new LinkedHashMap<>();

	private final Map<String, String> metaData = new LinkedHashMap<>();

	SpaceInstanceImpl() {
	}

	public void setObjectID(ObjectID id) {
		objectID = id;
	}

	public void setRootNavigationID(ObjectID id) {
		rootNavigationID = id;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	public void addLocale(Locale locale, String title, String description) {
		locales.put(locale, new String[] { title, description });
	}

	public void setMetaData(String name, String value) {
		metaData.put(name, value);
	}

	public void store() {
		PersistenceStore.spaces().put(PersistenceStore.key(objectID), this);
	}

	public void delete() {
		if (objectID != null) {
			PersistenceStore.spaces().remove(objectID.getIdentifier());
		}
	}

	public ObjectID getObjectID() {
		return objectID;
	}

	public ObjectID getRootNavigationID() {
		return rootNavigationID;
	}

	public String getOwnerID() {
		return ownerID;
	}

	/** Locale to {title, description}. */
	public Map<Locale, String[]> getLocales() {
		return Collections.unmodifiableMap(locales);
	}

	public Map<String, String> getMetaData() {
		return Collections.unmodifiableMap(metaData);
	}
}
