// Stand-in for com.ibm.mashups.layout.LayoutContainer (portal runtime API, not available).
package com.ibm.mashups.layout;

import com.ibm.mashups.MetaData;

public interface LayoutContainer extends LayoutNode {

	MetaData getMetaData();
}
