// Stand-in for com.ibm.mashups.model.LayoutModel (portal runtime API, not available).
package com.ibm.mashups.model;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.layout.LayoutNode;

public interface LayoutModel {

	ListModel<LayoutNode> getChildren(LayoutNode parent);
}
