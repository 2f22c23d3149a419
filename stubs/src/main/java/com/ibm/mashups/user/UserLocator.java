// Stand-in for com.ibm.mashups.user.UserLocator (portal runtime API, not available).
package com.ibm.mashups.user;

import com.ibm.mashups.ListModel;

public interface UserLocator {

	ListModel<User> findUsersByAttribute(String attribute, String value);
}
