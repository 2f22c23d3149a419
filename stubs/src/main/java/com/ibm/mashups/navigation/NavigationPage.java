// Stand-in for com.ibm.mashups.navigation.NavigationPage (portal runtime API, not available).
package com.ibm.mashups.navigation;

import com.ibm.mashups.ObjectID;

public interface NavigationPage {

	ObjectID getObjectID();
}
