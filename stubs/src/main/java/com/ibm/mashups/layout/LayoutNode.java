// Stand-in for com.ibm.mashups.layout.LayoutNode (portal runtime API, not available).
package com.ibm.mashups.layout;

public interface LayoutNode {
}
