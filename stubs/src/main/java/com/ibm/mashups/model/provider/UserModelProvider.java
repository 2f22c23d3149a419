// Stand-in for com.ibm.mashups.model.provider.UserModelProvider (portal runtime API, not available).
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.UserModel;

public interface UserModelProvider {

	UserModel getUserModel();
}
