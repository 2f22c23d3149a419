// Stand-in for the space model type that SpaceModelProvider.getSpaceModel returns (portal runtime API, not available; its real name is not visible in the callers).
package com.ibm.mashups.model;

public interface SpaceModel {

	SpaceLocator getLocator();
}
