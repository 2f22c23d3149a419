// Stand-in internals (no outside type): the users and groups the user model's locator finds.
package com.ibm.mm.framework.model;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.GroupLocator;
import com.ibm.mashups.user.User;
import com.ibm.mashups.user.UserLocator;
import com.ibm.mm.framework.SimpleObjectID;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A user and group registry read from a plain text file, one entry a line:
 * <pre>
 * # comment
 * user &lt;name&gt; [&lt;identifier&gt; [&lt;uniqueName&gt;]]
 * group &lt;name&gt; [&lt;identifier&gt; [&lt;uniqueName&gt;]]
 * </pre>
 * Lookups compare the value with the name, ignoring case; the attribute name is not checked. The
 * entry found has the identifier (default: the name) and the unique name (default: the
 * identifier), e.g. {@code user alice uid=alice,o=defaultRealm}.
 */
public final class UserRegistry implements UserLocator, GroupLocator {

	/** System property naming the registry file; when it or the file is absent, nothing is found. */
	public static final String REGISTRY_PROPERTY = "bspace.user.registry";

	private final List<Entry> users = new ArrayList<>();

	private final List<Entry> groups = new ArrayList<>();

	private UserRegistry() {
	}

	public static UserRegistry load(String fileName) {
		UserRegistry registry = new UserRegistry();
		if (fileName == null || !Files.isRegularFile(Path.of(fileName))) {
			return registry;
		}
		List<String> lines;
		try {
			lines = Files.readAllLines(Path.of(fileName), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\s+", 4);
			if (parts.length < 2 || !(parts[0].equals("user") || parts[0].equals("group"))) {
				throw new IllegalArgumentException(fileName + ":" + (i + 1) + ": expected 'user|group <name> [<identifier> [<uniqueName>]]'");
			}
			String identifier = parts.length > 2 ? parts[2] : parts[1];
			ObjectID id = new SimpleObjectID(identifier, parts.length > 3 ? parts[3] : identifier);
			(parts[0].equals("user") ? registry.users : registry.groups).add(new Entry(parts[1], id));
		}
		return registry;
	}

	public ListModel<User> findUsersByAttribute(String attribute, String value) {
		return new SimpleListModel<>(users.stream().filter(e -> e.name.equalsIgnoreCase(value)).collect(Collectors.toList()));
	}

	public ListModel<Group> findGroupsByAttribute(String attribute, String value) {
		return new SimpleListModel<>(groups.stream().filter(e -> e.name.equalsIgnoreCase(value)).collect(Collectors.toList()));
	}

	/** A registered user or group. */
	private static final class Entry implements User, Group {

		private final String name;

		private final ObjectID objectID;

		Entry(String name, ObjectID objectID) {
			this.name = name;
			this.objectID = objectID;
		}

		public ObjectID getObjectID() {
			return objectID;
		}

		public String toString() {
			return name + " " + objectID.getIdentifier() + " (" + objectID.getUniqueName() + ")";
		}
	}
}
