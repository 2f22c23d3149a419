// Stand-in internals (no outside type): the template content the template model controller builds from a stored space.
package com.ibm.mm.framework.model;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mm.framework.persistence.PageInstanceImpl;
import com.ibm.mm.framework.persistence.PersistenceStore;
import com.ibm.mm.framework.persistence.SpaceInstanceImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Writes a space as JSON text:
 * <pre>
 * {"id":"M1","names":{"en":"Sales"},"pages":[{"id":"M7","names":{"en":"KPIs"},"content":"&lt;div&gt;…"}]}
 * </pre>
 * The pages are the stored pages whose parent is the space's root navigation id, by ordinal. A
 * null space gives {"id":null,"names":{},"pages":[]}.
 */
final class TemplateContent {

	private TemplateContent() {
	}

	static String of(SpaceNode node) throws IOException {
		JSONObject template = new JSONObject();
		JSONArray pages = new JSONArray();
		template.put("pages", pages);
		if (node == null) {
			template.put("id", null);
			template.put("names", new JSONObject());
			return template.serialize();
		}
		SpaceInstanceImpl space = (SpaceInstanceImpl) node;
		template.put("id", id(space.getObjectID()));
		template.put("names", names(space.getLocales()));
		String root = id(space.getRootNavigationID());
		List<PageInstanceImpl> children = new ArrayList<>();
		for (PageInstanceImpl page : PersistenceStore.pages().values()) {
			if (root != null && root.equals(id(page.getParentObjectID()))) {
				children.add(page);
			}
		}
		children.sort(Comparator.comparingInt(PageInstanceImpl::getOrdinal));
		for (PageInstanceImpl page : children) {
			JSONObject json = new JSONObject();
			json.put("id", id(page.getObjectID()));
			json.put("names", names(page.getLocales()));
			json.put("content", page.getContent());
			pages.add(json);
		}
		return template.serialize();
	}

	private static JSONObject names(Map<Locale, String[]> locales) {
		JSONObject names = new JSONObject();
		for (Map.Entry<Locale, String[]> e : locales.entrySet()) {
			names.put(e.getKey().toString(), e.getValue()[0]);
		}
		return names;
	}

	private static String id(ObjectID id) {
		return id == null ? null : id.getIdentifier();
	}
}
