// Stand-in for com.ibm.mashups.user.GroupLocator (portal runtime API, not available).
package com.ibm.mashups.user;

import com.ibm.mashups.ListModel;

public interface GroupLocator {

	ListModel<Group> findGroupsByAttribute(String attribute, String value);
}
