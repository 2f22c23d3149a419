// Stand-in for com.ibm.mm.framework.persistence.navigation.PageInstanceHome (portal runtime API, not available).
package com.ibm.mm.framework.persistence.navigation;

import com.ibm.mashups.user.User;

import java.util.List;

public interface PageInstanceHome {

	PageInstance getRootByOwner(User owner, List<?> list);

	/** The second argument is always null in the callers; its real type is not visible. Type 3 is a space page. */
	PageInstance create(User user, Object context, int type);
}
