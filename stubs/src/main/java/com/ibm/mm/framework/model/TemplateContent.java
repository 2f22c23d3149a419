// Stand-in internals (no outside type): the template content the template model controller builds from a stored space.
package com.ibm.mm.framework.model;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mm.framework.persistence.PageInstanceImpl;
import com.ibm.mm.framework.persistence.PersistenceStore;
import com.ibm.mm.framework.persistence.SpaceInstanceImpl;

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

	static String of(SpaceNode node) {
		if (node == null) {
			return "{\"id\":null,\"names\":{},\"pages\":[]}";
		}
		if (!(node instanceof SpaceInstanceImpl)) {
			throw new IllegalArgumentException("Not a space of the stand-in store: " + node);
		}
		SpaceInstanceImpl space = (SpaceInstanceImpl) node;
		StringBuilder sb = new StringBuilder();
		sb.append("{\"id\":").append(quote(id(space.getObjectID())));
		sb.append(",\"names\":");
		appendNames(sb, space.getLocales());
		sb.append(",\"pages\":[");
		String root = id(space.getRootNavigationID());
		List<PageInstanceImpl> pages = new ArrayList<>();
		for (PageInstanceImpl page : PersistenceStore.pages().values()) {
			if (root != null && root.equals(id(page.getParentObjectID()))) {
				pages.add(page);
			}
		}
		pages.sort(Comparator.comparingInt(PageInstanceImpl::getOrdinal));
		for (int i = 0; i < pages.size(); i++) {
			PageInstanceImpl page = pages.get(i);
			sb.append(i == 0 ? "" : ",").append("{\"id\":").append(quote(id(page.getObjectID())));
			sb.append(",\"names\":");
			appendNames(sb, page.getLocales());
			sb.append(",\"content\":").append(quote(page.getContent())).append('}');
		}
		return sb.append("]}").toString();
	}

	private static void appendNames(StringBuilder sb, Map<Locale, String[]> locales) {
		sb.append('{');
		String separator = "";
		for (Map.Entry<Locale, String[]> e : locales.entrySet()) {
			sb.append(separator).append(quote(e.getKey().toString())).append(':').append(quote(e.getValue()[0]));
			separator = ",";
		}
		sb.append('}');
	}

	private static String id(ObjectID id) {
		return id == null ? null : id.getIdentifier();
	}

	private static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			switch (c) {
				case '"':
					sb.append("\\\"");
					break;
				case '\\':
					sb.append("\\\\");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\t':
					sb.append("\\t");
					break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.append('"').toString();
	}
}
