// Stand-in for com.ibm.mashups.catalog.CatalogCategoryNode (portal runtime API, not available).
package com.ibm.mashups.catalog;

public interface CatalogCategoryNode {
}
