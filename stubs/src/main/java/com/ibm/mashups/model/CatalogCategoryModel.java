// Stand-in for com.ibm.mashups.model.CatalogCategoryModel (portal runtime API, not available).
package com.ibm.mashups.model;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.catalog.CatalogEntryNode;

public interface CatalogCategoryModel {

	CatalogCategoryNode getRoot();

	ListModel<CatalogCategoryNode> getChildren(CatalogCategoryNode parent);

	ListModel<CatalogEntryNode> getCatalogEntryModel(CatalogCategoryNode category);
}
