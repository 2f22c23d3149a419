// Stand-in internals (no outside type): a template kept in PersistenceStore.
package com.ibm.mm.framework.persistence;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.template.TemplateType;
import com.ibm.mm.framework.persistence.template.TemplateInstance;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class TemplateInstanceImpl implements TemplateInstance {

	private ObjectID objectID;

	private TemplateType templateType;

	private String content;

	private final Map<Locale, String[]> locales = new LinkedHashMap<>();

	TemplateInstanceImpl() {
	}

	public void setObjectID(ObjectID id) {
		objectID = id;
	}

	public void setTemplateType(TemplateType type) {
		templateType = type;
	}

	public void addLocale(Locale locale, String title, String description) {
		locales.put(locale, new String[] { title, description });
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void store() {
		PersistenceStore.templates().put(PersistenceStore.key(objectID), this);
	}

	public ObjectID getObjectID() {
		return objectID;
	}

	public TemplateType getTemplateType() {
		return templateType;
	}

	public String getContent() {
		return content;
	}

	/** Locale to {title, description}. */
	public Map<Locale, String[]> getLocales() {
		return Collections.unmodifiableMap(locales);
	}
}
