// Stand-in for com.ibm.mashups.catalog.CatalogEntryNode (portal runtime API, not available).
package com.ibm.mashups.catalog;

import com.ibm.mashups.ObjectID;

public interface CatalogEntryNode {

	ObjectID getObjectID();

	String getDefinitionURL();

	String getIconURL();
}
