// Stand-in for the layout model controller type that NavigationModelController.getLayoutModelController returns (portal runtime API, not available; its real name is not visible in the callers).
package com.ibm.mashups.model;

public interface LayoutModelController {

	Object getRoot();
}
