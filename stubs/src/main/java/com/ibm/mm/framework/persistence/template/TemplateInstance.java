// Stand-in for com.ibm.mm.framework.persistence.template.TemplateInstance (portal runtime API, not available).
package com.ibm.mm.framework.persistence.template;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.template.TemplateType;

import java.util.Locale;

public interface TemplateInstance {

	void setObjectID(ObjectID id);

	void setTemplateType(TemplateType type);

	void addLocale(Locale locale, String title, String description);

	void setContent(String content);

	void store();
}
