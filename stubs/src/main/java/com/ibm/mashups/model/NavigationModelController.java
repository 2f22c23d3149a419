// Stand-in for com.ibm.mashups.model.NavigationModelController (portal runtime API, not available).
package com.ibm.mashups.model;

import com.ibm.mashups.ObjectID;

public interface NavigationModelController {

	LayoutModelController getLayoutModelController(ObjectID pageID);

	LayoutModel getLayoutModel(ObjectID pageID);
}
