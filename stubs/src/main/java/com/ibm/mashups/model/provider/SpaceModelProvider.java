// Stand-in for com.ibm.mashups.model.provider.SpaceModelProvider (portal runtime API, not available).
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.SpaceModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface SpaceModelProvider {

	SpaceModel getSpaceModel(HttpServletRequest request, HttpServletResponse response);
}
