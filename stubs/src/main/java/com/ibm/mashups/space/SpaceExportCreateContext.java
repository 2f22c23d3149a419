// Stand-in for com.ibm.mashups.space.SpaceExportCreateContext (portal runtime API, not available).
package com.ibm.mashups.space;

import com.ibm.mashups.user.User;

public interface SpaceExportCreateContext {

	SpaceNode getSpaceNode();

	User getUser();

	boolean isSpaceInstanceExport();

	boolean isSaveAsTemplate();
}
