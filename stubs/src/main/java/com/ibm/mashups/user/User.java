// Stand-in for com.ibm.mashups.user.User (portal runtime API, not available).
package com.ibm.mashups.user;

import com.ibm.mashups.ObjectID;

public interface User {

	ObjectID getObjectID();
}
