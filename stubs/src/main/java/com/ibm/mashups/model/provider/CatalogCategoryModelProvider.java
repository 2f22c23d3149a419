// Stand-in for com.ibm.mashups.model.provider.CatalogCategoryModelProvider (portal runtime API, not available).
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.CatalogCategoryModel;
import com.ibm.mashups.user.User;

public interface CatalogCategoryModelProvider {

	CatalogCategoryModel getCatalogCategoryModel(User user);
}
