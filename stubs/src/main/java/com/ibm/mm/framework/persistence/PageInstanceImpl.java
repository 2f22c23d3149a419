// Stand-in internals (no outside type): a navigation page kept in PersistenceStore.
package com.ibm.mm.framework.persistence;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.navigation.PageInstance;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PageInstanceImpl implements PageInstance {

	private final int type;

	private ObjectID objectID;

	/**
	 * Package-private and set by no method of this class, so only code in this package can fill
	 * it.
	 */
	ObjectID spaceID;

	private ObjectID user;

	private ObjectID parentObjectID;

	private ObjectID themeObjectID;

	private int ordinal;

	private String content;

	private final Map<Locale, String[]> locales = new LinkedHashMap<>();

	private final Map<String, String> metaData = new LinkedHashMap<>();

	PageInstanceImpl(int type) {
		this.type = type;
	}

	public ObjectID getObjectID() {
		return objectID;
	}

	public void setObjectID(ObjectID id) {
		objectID = id;
	}

	public void setUser(ObjectID user) {
		this.user = user;
	}

	public void addLocale(Locale locale, String title, String description) {
		locales.put(locale, new String[] { title, description });
	}

	public void setParentObjectID(ObjectID parent) {
		parentObjectID = parent;
	}

	public void setThemeObjectID(ObjectID theme) {
		themeObjectID = theme;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMetaData(String name, String value) {
		metaData.put(name, value);
	}

	/**
	 * Replaces any stored page with the same identifier, and throws IllegalStateException while no
	 * ObjectID is set.
	 */
	public void store() {
		PersistenceStore.pages().put(PersistenceStore.key(objectID), this);
	}

	/** The type given to PageInstanceHome.create (3 = space page); owner root pages have type 0. */
	public int getType() {
		return type;
	}

	/** The space of a space page; null for other pages. */
	public ObjectID getSpaceID() {
		return spaceID;
	}

	public ObjectID getUser() {
		return user;
	}

	public ObjectID getParentObjectID() {
		return parentObjectID;
	}

	public ObjectID getThemeObjectID() {
		return themeObjectID;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public String getContent() {
		return content;
	}

	/** Locale to {title, description}. */
	public Map<Locale, String[]> getLocales() {
		return Collections.unmodifiableMap(locales);
	}

	public Map<String, String> getMetaData() {
		return Collections.unmodifiableMap(metaData);
	}
}
