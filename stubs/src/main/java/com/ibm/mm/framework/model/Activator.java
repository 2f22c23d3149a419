// Stand-in for com.ibm.mm.framework.model.Activator (portal runtime API, not available).
package com.ibm.mm.framework.model;

import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.catalog.CatalogEntryNode;
import com.ibm.mashups.model.CatalogCategoryModel;
import com.ibm.mashups.model.TemplateModel;
import com.ibm.mashups.model.provider.CatalogCategoryModelProvider;
import com.ibm.mashups.model.provider.SpaceModelProvider;
import com.ibm.mashups.model.provider.TemplateModelControllerProvider;
import com.ibm.mashups.model.provider.TemplateModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.ListModel;
import com.ibm.mashups.template.ModifiableTemplateNode;
import com.ibm.mm.framework.persistence.PersistenceStore;

import java.util.Map;

/**
 * Gives the model providers. The space and template models read PersistenceStore; the user model
 * reads the registry file named by the system property bspace.user.registry (see UserRegistry);
 * the catalog is empty.
 */
public class Activator {

	/** Root of the (empty) catalog. */
	private static final CatalogCategoryNode CATALOG_ROOT = new CatalogCategoryNode() {
		public String toString() {
			return "catalog root";
		}
	};

	private static final CatalogCategoryModel EMPTY_CATALOG = new CatalogCategoryModel() {
		public CatalogCategoryNode getRoot() {
			return CATALOG_ROOT;
		}

		public ListModel<CatalogCategoryNode> getChildren(CatalogCategoryNode parent) {
			return SimpleListModel.empty();
		}

		public ListModel<CatalogEntryNode> getCatalogEntryModel(CatalogCategoryNode category) {
			return SimpleListModel.empty();
		}
	};

	/** User model: getUserModel().getLocator() is the registry, read anew on each call. */
	private static final UserModelProvider USER_MODELS =
			() -> () -> UserRegistry.load(System.getProperty(UserRegistry.REGISTRY_PROPERTY));

	private static final CatalogCategoryModelProvider CATALOG_MODELS = user -> EMPTY_CATALOG;

	/** Space model: its locator finds stored spaces by identifier (null when there is none). */
	private static final SpaceModelProvider SPACE_MODELS =
			(request, response) -> () -> id -> id == null ? null : PersistenceStore.spaces().get(id.getIdentifier());

	private static final TemplateModelProvider TEMPLATE_MODELS = (request, response) -> new TemplateModel() {
	};

	/** Template controller: create(type, context) makes a template node from context.getSpaceNode(). */
	private static final TemplateModelControllerProvider TEMPLATE_CONTROLLERS = (request, response, model) -> (type, context) -> {
		String content = TemplateContent.of(context.getSpaceNode());
		return (ModifiableTemplateNode) () -> content;
	};

	private static final Map<String, Object> MODEL_PROVIDERS = Map.of(
			"com.ibm.mashups.model.user", USER_MODELS,
			"com.ibm.mashups.model.catalog", CATALOG_MODELS,
			"com.ibm.mashups.model.space", SPACE_MODELS,
			"com.ibm.mashups.model.template", TEMPLATE_MODELS);

	private Activator() {
	}

	public static Object getModelProvider(String key) {
		return lookUp(MODEL_PROVIDERS, key);
	}

	public static Object getModelControllerProvider(String key) {
		return lookUp(Map.of("com.ibm.mashups.model.template", TEMPLATE_CONTROLLERS), key);
	}

	private static Object lookUp(Map<String, Object> providers, String key) {
		Object provider = providers.get(key);
		if (provider == null) {
			throw new IllegalArgumentException("No model provider for " + key);
		}
		return provider;
	}
}
