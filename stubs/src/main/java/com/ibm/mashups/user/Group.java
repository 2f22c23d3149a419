// Stand-in for com.ibm.mashups.user.Group (portal runtime API, not available).
package com.ibm.mashups.user;

import com.ibm.mashups.ObjectID;

public interface Group {

	ObjectID getObjectID();
}
