// Stand-in for the space locator type that SpaceModel.getLocator returns (portal runtime API, not available; its real name is not visible in the callers).
package com.ibm.mashups.model;

import com.ibm.mashups.ObjectID;

public interface SpaceLocator {

	Object findByID(ObjectID id);
}
