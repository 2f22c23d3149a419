// Stand-in internals (no outside type): a navigation model whose page layout holds named containers, for a launcher or a test to hand to a runtime template provider.
package com.ibm.mm.framework.model;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.MetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mm.framework.SimpleObjectID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every page of this model has the same layout: a root node whose children are containers with
 * the given local names, in the given order. For example
 * <pre>
 * NavigationModelController nmc = new SimpleNavigationModel("ibmMainContainer", "right", "ibmHiddenWidgets");
 * provider.getContainers(nmc, SimpleNavigationModel.page("p1"));
 * </pre>
 */
public class SimpleNavigationModel implements NavigationModelController {

	/** Metadata key holding a container's local name. */
	public static final String LOCAL_NAME = "com.ibm.portal.layoutnode.localname";

	private final LayoutNode root = new LayoutNode() {
		public String toString() {
			return "root";
		}
	};

	private final List<LayoutNode> containers = new ArrayList<>();

	public SimpleNavigationModel(String... containerNames) {
		for (String name : containerNames) {
			containers.add(new Container(name));
		}
	}

	/** A page with the given id. */
	public static NavigationPage page(String id) {
		ObjectID objectID = new SimpleObjectID(id);
		return () -> objectID;
	}

	public LayoutModelController getLayoutModelController(ObjectID pageID) {
		return () -> root;
	}

	public LayoutModel getLayoutModel(ObjectID pageID) {
		return parent -> new SimpleListModel<>(parent == root ? containers : Collections.<LayoutNode>emptyList());
	}

	private static final class Container implements LayoutContainer {

		private final String name;

		Container(String name) {
			this.name = name;
		}

		public MetaData getMetaData() {
			return key -> LOCAL_NAME.equals(key) ? name : null;
		}

		public String toString() {
			return name;
		}
	}
}
