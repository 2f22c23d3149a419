// Stand-in for com.ibm.mm.framework.persistence.space.SpaceInstanceHome (portal runtime API, not available).
package com.ibm.mm.framework.persistence.space;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;

public interface SpaceInstanceHome {

	/** The second argument is always null in the callers; its real type is not visible. */
	SpaceInstance create(User user, Object context);

	SpaceInstance find(User user, Object context, ObjectID id);
}
