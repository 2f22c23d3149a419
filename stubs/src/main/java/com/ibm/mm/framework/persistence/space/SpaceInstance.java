// Stand-in for com.ibm.mm.framework.persistence.space.SpaceInstance (portal runtime API, not available).
package com.ibm.mm.framework.persistence.space;

import com.ibm.mashups.ObjectID;

import java.util.Locale;

public interface SpaceInstance {

	void setObjectID(ObjectID id);

	void setRootNavigationID(ObjectID id);

	void setOwnerID(String ownerID);

	void addLocale(Locale locale, String title, String description);

	void setMetaData(String name, String value);

	void store();

	void delete();
}
