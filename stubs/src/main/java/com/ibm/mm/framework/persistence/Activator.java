// Stand-in for com.ibm.mm.framework.persistence.Activator (portal runtime API, not available).
package com.ibm.mm.framework.persistence;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.SimpleObjectID;
import com.ibm.mm.framework.persistence.ac.AcInstance;
import com.ibm.mm.framework.persistence.ac.AcInstanceHome;
import com.ibm.mm.framework.persistence.navigation.PageInstance;
import com.ibm.mm.framework.persistence.navigation.PageInstanceHome;
import com.ibm.mm.framework.persistence.space.SpaceInstance;
import com.ibm.mm.framework.persistence.space.SpaceInstanceHome;
import com.ibm.mm.framework.persistence.template.TemplateInstance;
import com.ibm.mm.framework.persistence.template.TemplateInstanceHome;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Gives the persistence homes, all backed by PersistenceStore, and the id service.
 */
public class Activator {

	/** Type of the root page each owner gets from getRootByOwner. */
	private static final int ROOT_PAGE_TYPE = 0;

	private static final int SPACE_PAGE_TYPE = 3;

	private static final Map<String, Object> HOMES = Map.of(
			"com.ibm.mm.framework.model.space", new SpaceHome(),
			"com.ibm.mm.framework.model.navigation", new PageHome(),
			"com.ibm.mm.framework.model.ac", new AcHome(),
			"com.ibm.mm.framework.model.template", new TemplateHome());

	/** Identifiers are "Z" plus 32 hex digits, so they stay unique when callers drop the first character. */
	private static final IdentificationService ID_SERVICE =
			() -> new SimpleObjectID("Z" + UUID.randomUUID().toString().replace("-", ""));

	private Activator() {
	}

	public static PersistenceHandlerProvider getPersistenceHandlerProvider(String key) {
		Object home = HOMES.get(key);
		if (home == null) {
			throw new IllegalArgumentException("No persistence handler for " + key);
		}
		return () -> home;
	}

	public static IdentificationService getIdentificationService() {
		return ID_SERVICE;
	}

	private static final class SpaceHome implements SpaceInstanceHome {

		public SpaceInstance create(User user, Object context) {
			return new SpaceInstanceImpl();
		}

		public SpaceInstance find(User user, Object context, ObjectID id) {
			return id == null ? null : PersistenceStore.spaces().get(id.getIdentifier());
		}
	}

	private static final class PageHome implements PageInstanceHome {

		/** Each owner has one root page, "<owner id>_root", created and stored on first ask. */
		public PageInstance getRootByOwner(User owner, List<?> list) {
			String id = owner.getObjectID().getIdentifier() + "_root";
			PageInstanceImpl root = PersistenceStore.pages().get(id);
			if (root == null) {
				root = new PageInstanceImpl(ROOT_PAGE_TYPE);
				root.setObjectID(new SimpleObjectID(id));
				root.setUser(owner.getObjectID());
				root.store();
			}
			return root;
		}

		public PageInstance create(User user, Object context, int type) {
			PageInstanceImpl page = type == SPACE_PAGE_TYPE ? new SpacePageInstanceImpl(type) : new PageInstanceImpl(type);
			page.setUser(user == null ? null : user.getObjectID());
			return page;
		}
	}

	private static final class AcHome implements AcInstanceHome {

		/** The stored access control of the resource, or a new, unstored one for it. */
		public AcInstance find(User user, Object context, ObjectID resourceID) {
			AcInstanceImpl ac = PersistenceStore.acs().get(PersistenceStore.key(resourceID));
			return ac != null ? ac : new AcInstanceImpl(resourceID);
		}
	}

	private static final class TemplateHome implements TemplateInstanceHome {

		public TemplateInstance create() {
			return new TemplateInstanceImpl();
		}
	}
}
