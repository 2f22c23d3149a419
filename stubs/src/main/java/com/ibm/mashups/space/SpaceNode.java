// Stand-in for com.ibm.mashups.space.SpaceNode (portal runtime API, not available).
package com.ibm.mashups.space;

public interface SpaceNode {
}
