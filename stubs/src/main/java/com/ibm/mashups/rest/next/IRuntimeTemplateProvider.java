// Stand-in for com.ibm.mashups.rest.next.IRuntimeTemplateProvider (portal runtime API, not available).
package com.ibm.mashups.rest.next;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.navigation.NavigationPage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public interface IRuntimeTemplateProvider {

	void parseIndexHtml(String indexHtml);

	HashMap<String, HashMap<String, Object>> getWidgets();

	Vector<HashMap<String, String>> getWires();

	LayoutContainer getContainer(HashMap<String, LayoutContainer> containers, HashMap<String, Object> widget);

	HashMap<String, LayoutContainer> getContainers(NavigationModelController controller, NavigationPage page)
			throws ModelException, IOException;
}
