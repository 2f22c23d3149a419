// Stand-in for com.ibm.mm.framework.persistence.navigation.PageInstance (portal runtime API, not available).
package com.ibm.mm.framework.persistence.navigation;

import com.ibm.mashups.ObjectID;

import java.util.Locale;

public interface PageInstance {

	ObjectID getObjectID();

	void setObjectID(ObjectID id);

	void setUser(ObjectID user);

	void addLocale(Locale locale, String title, String description);

	void setParentObjectID(ObjectID parent);

	void setThemeObjectID(ObjectID theme);

	void setOrdinal(int ordinal);

	void setContent(String content);

	void setMetaData(String name, String value);

	void store();
}
