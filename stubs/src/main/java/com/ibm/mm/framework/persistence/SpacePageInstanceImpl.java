// Stand-in internals (no outside type): a space page (page type 3) kept in PersistenceStore.
package com.ibm.mm.framework.persistence;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.navigation.SpacePageInstance;

public class SpacePageInstanceImpl extends PageInstanceImpl implements SpacePageInstance {

	SpacePageInstanceImpl(int type) {
		super(type);
	}

	public void setSpaceID(ObjectID spaceID) {
		this.spaceID = spaceID;
	}
}
