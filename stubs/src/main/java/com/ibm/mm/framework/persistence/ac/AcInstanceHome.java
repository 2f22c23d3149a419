// Stand-in for com.ibm.mm.framework.persistence.ac.AcInstanceHome (portal runtime API, not available).
package com.ibm.mm.framework.persistence.ac;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;

public interface AcInstanceHome {

	/** The second argument is always null in the callers; its real type is not visible. */
	AcInstance find(User user, Object context, ObjectID resourceID);
}
