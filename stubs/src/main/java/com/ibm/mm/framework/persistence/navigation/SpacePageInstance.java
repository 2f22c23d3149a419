// Stand-in for com.ibm.mm.framework.persistence.navigation.SpacePageInstance (portal runtime API, not available).
package com.ibm.mm.framework.persistence.navigation;

import com.ibm.mashups.ObjectID;

public interface SpacePageInstance extends PageInstance {

	void setSpaceID(ObjectID spaceID);
}
