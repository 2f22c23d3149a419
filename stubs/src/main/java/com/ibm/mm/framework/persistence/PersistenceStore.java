// Stand-in internals (no outside type): the one in-memory store behind the persistence homes of the portal runtime stand-ins.
package com.ibm.mm.framework.persistence;

import com.ibm.mashups.ObjectID;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Everything the persistence homes store, in insertion order, keyed by ObjectID.getIdentifier()
 * (never by equals, because typed and plain ids of the same object meet here). The maps are live
 * and not thread-safe; clear() empties them all.
 */
public final class PersistenceStore {

	private static final Map<String, SpaceInstanceImpl> SPACES = new LinkedHashMap<>();

	private static final Map<String, PageInstanceImpl> PAGES = new LinkedHashMap<>();

	private static final Map<String, TemplateInstanceImpl> TEMPLATES = new LinkedHashMap<>();

	private static final Map<String, AcInstanceImpl> ACS = new LinkedHashMap<>();

	private PersistenceStore() {
	}

	public static Map<String, SpaceInstanceImpl> spaces() {
		return SPACES;
	}

	public static Map<String, PageInstanceImpl> pages() {
		return PAGES;
	}

	public static Map<String, TemplateInstanceImpl> templates() {
		return TEMPLATES;
	}

	public static Map<String, AcInstanceImpl> acs() {
		return ACS;
	}

	/**
	 * The maps are static and shared by every home, so entries stay from one use to the next until
	 * this empties all four.
	 */
	public static void clear() {
		SPACES.clear();
		PAGES.clear();
		TEMPLATES.clear();
		ACS.clear();
	}

	/** Readable multi-line text of everything stored. */
	public static String dump() {
		StringBuilder sb = new StringBuilder();
		sb.append("spaces (").append(SPACES.size()).append(")\n");
		for (SpaceInstanceImpl s : SPACES.values()) {
			sb.append("  space ").append(id(s.getObjectID())).append('\n');
			sb.append("    owner: ").append(s.getOwnerID()).append('\n');
			sb.append("    root navigation: ").append(id(s.getRootNavigationID())).append('\n');
			appendLocales(sb, s.getLocales());
			appendMetaData(sb, s.getMetaData());
		}
		sb.append("pages (").append(PAGES.size()).append(")\n");
		for (PageInstanceImpl p : PAGES.values()) {
			sb.append("  page ").append(id(p.getObjectID())).append('\n');
			sb.append("    type: ").append(p.getType()).append('\n');
			sb.append("    space: ").append(id(p.getSpaceID())).append('\n');
			sb.append("    user: ").append(id(p.getUser())).append('\n');
			sb.append("    parent: ").append(id(p.getParentObjectID())).append('\n');
			sb.append("    ordinal: ").append(p.getOrdinal()).append('\n');
			sb.append("    theme: ").append(id(p.getThemeObjectID())).append('\n');
			appendLocales(sb, p.getLocales());
			appendMetaData(sb, p.getMetaData());
			appendContent(sb, p.getContent());
		}
		sb.append("templates (").append(TEMPLATES.size()).append(")\n");
		for (TemplateInstanceImpl t : TEMPLATES.values()) {
			sb.append("  template ").append(id(t.getObjectID())).append('\n');
			sb.append("    type: ").append(t.getTemplateType()).append('\n');
			appendLocales(sb, t.getLocales());
			appendContent(sb, t.getContent());
		}
		sb.append("acs (").append(ACS.size()).append(")\n");
		for (AcInstanceImpl a : ACS.values()) {
			sb.append("  ac ").append(id(a.getResourceID())).append('\n');
			for (RoleInstanceImpl r : a.getRoles().values()) {
				sb.append("    role ").append(r.getName()).append(" permissions ").append(r.getPermissions()).append('\n');
				for (Map.Entry<String, Boolean> m : r.getMembers().entrySet()) {
					// True marks a group member, false a user.
					sb.append("      member ").append(m.getKey()).append(m.getValue() ? " (group)" : " (user)").append('\n');
				}
			}
		}
		return sb.toString();
	}

	/** The store key of an id; storing something without an id is a caller error. */
	static String key(ObjectID id) {
		// A null id and an id without an identifier both fail here, so nothing is ever stored
		// under a null key.
		if (id == null || id.getIdentifier() == null) {
			throw new IllegalStateException("no ObjectID set");
		}
		return id.getIdentifier();
	}

	private static String id(ObjectID id) {
		return id == null ? "-" : id.getIdentifier();
	}

	private static void appendLocales(StringBuilder sb, Map<Locale, String[]> locales) {
		for (Map.Entry<Locale, String[]> e : locales.entrySet()) {
			sb.append("    locale ").append(e.getKey()).append(": title=\"").append(e.getValue()[0])
					.append("\" description=\"").append(e.getValue()[1]).append("\"\n");
		}
	}

	private static void appendMetaData(StringBuilder sb, Map<String, String> metaData) {
		for (Map.Entry<String, String> e : metaData.entrySet()) {
			sb.append("    metadata ").append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
		}
	}

	private static void appendContent(StringBuilder sb, String content) {
		if (content == null) {
			sb.append("    content: -\n");
			return;
		}
		sb.append("    content:\n");
		// Splits on LF or CRLF and indents each line by six spaces; String.split drops trailing
		// empty lines.
		for (String line : content.split("\r?\n")) {
			sb.append("      ").append(line).append('\n');
		}
	}
}
