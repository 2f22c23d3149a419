// Stand-in for the user model type that UserModelProvider.getUserModel returns (portal runtime API, not available; its real name is not visible in the callers).
package com.ibm.mashups.model;

public interface UserModel {

	/** One object that is both a UserLocator and a GroupLocator. */
	Object getLocator();
}
