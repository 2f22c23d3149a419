/*
 * Drives the Business Space data migration end to end. Each test loads a new in-memory Derby
 * database through TestDatabase, which also empties PersistenceStore and the recorded admin
 * command calls. It then either runs the bspaceDataMigrationService command or calls a reader,
 * UserDataMigration or WidgetEntry directly. Results are read back from several places: the stored
 * spaces, pages, templates and access control entries, the endpoint and catalog XML files written
 * under BusinessSpace/datamigration, the recorded updateBusinessSpaceWidgets call, and the
 * USER_CONFIG JSON written into BSP_USER_DATA_T. System properties a test sets are cleared after
 * it.
 */
package com.ibm.bspace.datamigration.admintask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.bspace.TestDatabase;
import com.ibm.bspace.datamigration.dbreader.PageDataAccess;
import com.ibm.bspace.datamigration.dbreader.SpaceDataAccess;
import com.ibm.bspace.datamigration.dbreader.UserDataAccess;
import com.ibm.bspace.datamigration.dbreader.WidgetDataAccess;
import com.ibm.bspace.datamigration.dbwriter.UserDataMigration;
import com.ibm.bspace.datamigration.util.ConnectionUtil;
import com.ibm.bspace.datamigration.util.DataMigrationUtil;
import com.ibm.bspace.datamigration.util.WidgetEntry;
import com.ibm.json.java.JSONObject;
import com.ibm.mashups.template.TemplateType;
import com.ibm.mm.framework.persistence.PageInstanceImpl;
import com.ibm.mm.framework.persistence.PersistenceStore;
import com.ibm.mm.framework.persistence.SpaceInstanceImpl;
import com.ibm.wbi.utils.configservice.WBIAdminCmdUtil;
import com.ibm.websphere.management.cmdframework.provider.AbstractAdminCommand;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class DataMigrationCommandTest {

	/**
	 * Metadata key under which a migrated space keeps its style class; MS1 is expected to hold
	 * defaultTheme and MS2 blueTheme.
	 */
	private static final String STYLE = "{http://www.ibm.com/xmlns/prod/lotus/mashups/v1.0/extensions}com.ibm.bspace.styleClassName";

	/**
	 * Clears the security, user registry and endpoint type properties after every test, because
	 * system properties are process-wide and the other tests expect them unset.
	 */
	@After
	public void securityOff() {
		System.clearProperty("bspace.security.enabled");
		System.clearProperty("bspace.user.registry");
		System.clearProperty("Endpoints.{com.acme}acmeWidgetRootId.type");
	}

	/**
	 * Builds the command by its name and sets the server and node, which later reappear in the
	 * recorded updateBusinessSpaceWidgets call. It runs validate before execute. The result is
	 * returned, not thrown: it is the completion text on success and an Exception object when the
	 * run fails.
	 */
	private static Object runDataMigration() throws Exception {
		AbstractAdminCommand command = new MigrationCommandProvider().createCommand(() -> "bspaceDataMigrationService");
		command.setParameter("serverName", "server1");
		command.setParameter("nodeName", "node1");
		command.validate();
		command.execute();
		return command.getCommandResult().getResult();
	}

	/**
	 * Turns one role of an access control resource into a map from member name to "group" or
	 * "user", where a true member flag means a group. A missing resource or role ends in a
	 * NullPointerException, which fails the test.
	 */
	private static Map<String, String> members(String resource, String role) {
		Map<String, String> members = new HashMap<String, String>();
		for (Map.Entry<String, Boolean> member : PersistenceStore.acs().get(resource).getRoles().get(role).getMembers().entrySet()) {
			members.put(member.getKey(), member.getValue() ? "group" : "user");
		}
		return members;
	}

	/**
	 * Reads an output file of the migration, relative to the working directory, as UTF-8 text.
	 */
	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
	}

	/**
	 * Maps each USER_DN to the USER_CONFIG object inside the JSON of its EXTENSION blob, so the
	 * assertions see the settings the migration wrote back.
	 */
	private static Map<String, JSONObject> userData(Connection db) throws Exception {
		Map<String, JSONObject> rows = new HashMap<String, JSONObject>();
		ResultSet rs = db.createStatement().executeQuery("SELECT USER_DN, EXTENSION FROM IBMBUSSP.BSP_USER_DATA_T");
		while (rs.next()) {
			rows.put(rs.getString(1), (JSONObject) JSONObject.parse(rs.getBinaryStream(2)).get("USER_CONFIG"));
		}
		return rows;
	}

	@Test
	public void migratesSpacesTemplatesPagesRegistryAndUserSettings() throws Exception {
		Connection db = TestDatabase.create("/schema/source-schema.sql", "/data/portal-data.sql");
		// Gives the widget root endpoint a type, which must reappear as acmeRest in the written
		// endpoints file.
		System.setProperty("Endpoints.{com.acme}acmeWidgetRootId.type", "acmeRest");
		assertEquals("Business Space data migration is complete!", runDataMigration());

		// the template's source space MT1 is gone
		assertEquals(Arrays.asList("MS1", "MS2"), Arrays.asList(PersistenceStore.spaces().keySet().toArray()));
		// Space S1 of the source data is stored as MS1, its id with an M in front.
		SpaceInstanceImpl alices = PersistenceStore.spaces().get("MS1");
		assertEquals("alice", alices.getOwnerID());
		// The root navigation id is the space id plus _ROOT, the same parent id PageDataMigration
		// gives the pages of that space.
		assertEquals("MS1_ROOT", alices.getRootNavigationID().getIdentifier());
		assertEquals("Alice space", alices.getLocales().get(new Locale("en"))[0]);
		assertEquals("Alices Bereich", alices.getLocales().get(new Locale("de"))[0]);
		assertEquals("defaultTheme", alices.getMetaData().get(STYLE));
		assertEquals("feedScript1", alices.getMetaData().get("EXTENSIONID"));
		assertEquals("blueTheme", PersistenceStore.spaces().get("MS2").getMetaData().get(STYLE));
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("bob", "user");
		expected.put("sales", "group");
		// Space members keep their user or group kind within each role.
		assertEquals(expected, members("MS1", "USER"));
		expected.clear();
		expected.put("carol", "user");
		expected.put("managers", "group");
		assertEquals(expected, members("MS1", "EDITOR"));

		// The root navigation node is itself stored as a page of type 3 that points back to its
		// space and carries the space's English title.
		PageInstanceImpl link = PersistenceStore.pages().get("MS1_ROOT");
		assertEquals(3, link.getType());
		assertEquals("MS1", link.getSpaceID().getIdentifier());
		assertEquals("Alice space", link.getLocales().get(new Locale("en"))[0]);

		assertEquals(TemplateType.USER, PersistenceStore.templates().get("MT1").getTemplateType());
		// The template content refers to its page by the migrated id MP2.
		assertTrue(PersistenceStore.templates().get("MT1").getContent().contains("\"id\":\"MP2\""));

		// MP1 checks several things: its parent, a German title taken from the NLS data, a page
		// flag kept as metadata, and layout markup where widget W1 sits first in the main
		// container as MW1.
		PageInstanceImpl home = PersistenceStore.pages().get("MP1");
		assertEquals("MS1_ROOT", home.getParentObjectID().getIdentifier());
		assertEquals("Start", home.getLocales().get(new Locale("de"))[0]);
		assertEquals("Y", home.getMetaData().get("EXPLICITWIRING"));
		assertTrue(home.getContent().contains("name=\"ibmMainContainer\"><span class=\"mm_iWidget iWidgetSkin\" id=\"MW1\""));
		// The publisher of the wire gets the same M prefix as the widgets of a page that was not
		// imported.
		assertTrue(home.getContent().contains("<a class=\"mm_SourceEvent\" href=\"#MW1\">orderSelected</a>"));
		// A template page hangs under the template root MT1_ROOT, while MP3 hangs under the root
		// of the second space.
		assertEquals("MT1_ROOT", PersistenceStore.pages().get("MP2").getParentObjectID().getIdentifier());
		assertEquals("MS2_ROOT", PersistenceStore.pages().get("MP3").getParentObjectID().getIdentifier());

		String endpoints = read("BusinessSpace/datamigration/endpoints/bspaceMigratedEndpoints.xml");
		assertTrue(endpoints.contains("<tns:id>{com.acme}acmeWidgetRootId</tns:id>"));
		assertTrue(endpoints.contains("<tns:type>acmeRest</tns:type>"));
		assertTrue(endpoints.contains("<tns:name>Acme widgets</tns:name>"));
		// The WCCM managed endpoint is left out of the endpoints file for this data, unlike the
		// run in the next test.
		assertFalse(endpoints.contains("wccmManagedRootId"));
		String catalog = read("BusinessSpace/datamigration/catalog/catalog_migratedCustomWidgets.xml");
		assertTrue(catalog.contains("<entry id=\"{com.acme}orderChart\""));
		// The catalog lists the Acme order chart widget and leaves out the business calendar
		// widget.
		assertFalse(catalog.contains("businesscalendar"));
		// Exactly one admin command is recorded, with the canonical paths of the two output
		// directories and the node and server given to the command.
		assertEquals(Collections.singletonList("updateBusinessSpaceWidgets {catalogs="
				+ new File("BusinessSpace/datamigration/catalog").getCanonicalPath() + ", endpoints="
				+ new File("BusinessSpace/datamigration/endpoints").getCanonicalPath() + ", nodeName=node1, serverName=server1}"),
				WBIAdminCmdUtil.getInvocations());

		Map<String, JSONObject> users = userData(db);
		assertEquals(2, users.size());
		JSONObject alice = users.get("alice");
		assertEquals("MS1", alice.get("sid"));
		assertEquals("MP1", ((JSONObject) ((JSONObject) alice.get("pageselection")).get("MS1")).get("p"));
		assertEquals("MP1", alice.get("pid"));
		// Integer JSON values parse as Long, hence 300L; the height of W1 is kept under its
		// migrated id MW1.
		assertEquals(300L, ((JSONObject) ((JSONObject) ((JSONObject) alice.get("wparams")).get("MW1")).get("rp")).get("h"));
		// The layout parameters stay keyed by the old page id P1.
		assertEquals("dav:filestore/layout-templates/2ColumnEqual",
				((JSONObject) ((JSONObject) alice.get("lcparams")).get("P1")).get("URL"));
		// bob's settings hold non-ASCII ids
		assertEquals("MPä", ((JSONObject) ((JSONObject) users.get("bob").get("pageselection")).get("MSüd")).get("p"));
	}

	/**
	 * With the FABADM space row deleted and one endpoint URL set to null, the run migrates no
	 * template and stores no MT1 space. The endpoints file still lists both Acme root ids, and no
	 * endpoint in it has a name element.
	 */
	@Test
	public void data612MigratesNoTemplateAndReadsEndpointsWithoutTypeNameOrUrl() throws Exception {
		Connection db = TestDatabase.create("/schema/source-schema.sql", "/data/portal-data.sql");
		db.createStatement().executeUpdate("DELETE FROM IBMBUSSP.SPACES WHERE ID = 'FABADM'");
		db.createStatement().executeUpdate("UPDATE IBMBUSSP.REGISTERED_ENDPOINT SET URL = NULL WHERE ID = '{com.acme}acmeServiceRootId'");
		assertEquals("Business Space data migration is complete!", runDataMigration());
		assertTrue(PersistenceStore.templates().isEmpty());
		assertNull(PersistenceStore.spaces().get("MT1"));
		String endpoints = read("BusinessSpace/datamigration/endpoints/bspaceMigratedEndpoints.xml");
		assertTrue(endpoints.contains("<tns:id>{com.acme}acmeWidgetRootId</tns:id>"));
		assertFalse(endpoints.contains("<tns:name>"));
		assertTrue(endpoints.contains("<tns:id>{com.acme}acmeServiceRootId</tns:id>"));
		// only 6.2 has WCCM managed endpoints to leave out
		assertTrue(endpoints.contains("wccmManagedRootId"));
	}

	/**
	 * PageDataMigration sets each page's ordinal from the page's index in the batch it migrates.
	 * Ordinal 0 therefore shows MP1 came first in its batch on the run that follows the failed
	 * one.
	 */
	@Test
	public void aRunAfterAFailedOneMigratesEachUsersOwnPages() throws Exception {
		Connection db = TestDatabase.create("/schema/source-schema.sql", "/data/portal-data.sql");
		// bob's widget preferences are cut short, so the run fails while bob's pages are read
		db.createStatement().executeUpdate("UPDATE IBMBUSSP.WIDGET SET PREFERENCES = CAST(X'7B' AS BLOB) WHERE ID = 'W4'");
		// The failed run hands its exception back as the command result.
		assertTrue(runDataMigration() instanceof Exception);
		// A new database, with PersistenceStore emptied again; the old connection in db is not
		// used after this.
		TestDatabase.create("/schema/source-schema.sql", "/data/portal-data.sql");
		assertEquals("Business Space data migration is complete!", runDataMigration());
		assertEquals(0, PersistenceStore.pages().get("MP1").getOrdinal());
	}

	@Test
	public void blobsLongerThanOneReadKeepTheirTextAndWidgetPreferencesAreRead() throws Exception {
		Connection db = TestDatabase.create("/schema/source-schema.sql", "/data/portal-data.sql");
		// over 1 MiB, so a read boundary falls on a blank or inside a two-byte character
		String text = "ä ".repeat(400000);
		// Worked size: 400000 repeats of a two-byte ä and a one-byte blank give 1,200,000 UTF-8
		// bytes, above the 1,048,576 of one MiB.
		String json = "{\"note\":\"" + text + "\"}";
		// The same JSON goes into four blob columns: space extension, page extension, user data
		// extension and widget preferences.
		for (String row : new String[] { "SPACES SET EXTENSION = ? WHERE ID = 'S1'", "PAGE SET EXTENSION = ? WHERE ID = 'P1'",
				"USER_DATA_T SET EXTENSION = ? WHERE USER_ID = 'alice'", "WIDGET SET PREFERENCES = ? WHERE ID = 'W1'" }) {
			// Each table name is completed with the IBMBUSSP schema here.
			PreparedStatement update = db.prepareStatement("UPDATE IBMBUSSP." + row);
			update.setBytes(1, json.getBytes("UTF-8"));
			update.executeUpdate();
		}
		// The readers below are called directly, without the command, once ConnectionUtil has been
		// initialized.
		ConnectionUtil.initialize();
		// equals, not assertEquals, keeps a failure message short
		assertTrue(json.equals(((JSONObject) new SpaceDataAccess().getCustomerSpacesByUser("alice").get(0)).get("EXTENSION")));
		assertTrue(text.equals(((JSONObject) new PageDataAccess().getAllCustomerPagesByUser(Arrays.asList("S1")).get(0)).get("note")));
		assertTrue(json.equals(new UserDataAccess().getUserData("alice").get("EXTENSION")));
		assertTrue(text.equals(((JSONObject) new WidgetDataAccess().getWidgetPreferenceData("W1").get("PREFERENCES")).get("note")));
	}

	/**
	 * With security on and only alice in the registry, only her space MS1 is migrated, and its
	 * owner becomes her full uid. MP3, a page of MS2, is skipped along with that space.
	 */
	@Test
	public void withSecurityOnASpaceOfAnUnknownOwnerIsSkipped() throws Exception {
		TestDatabase.create("/schema/source-schema.sql", "/data/portal-data.sql");
		File registry = File.createTempFile("registry", ".txt");
		registry.deleteOnExit();
		// The registry file holds a single line, for alice with her uid.
		Files.write(registry.toPath(), "user alice uid=alice,o=defaultRealm\n".getBytes("UTF-8"));
		System.setProperty("bspace.user.registry", registry.getPath());
		System.setProperty("bspace.security.enabled", "true");
		assertEquals("Business Space data migration is complete!", runDataMigration());
		assertEquals(Collections.singleton("MS1"), PersistenceStore.spaces().keySet());
		assertEquals("uid=alice,o=defaultRealm", PersistenceStore.spaces().get("MS1").getOwnerID());
		assertNull(PersistenceStore.pages().get("MP3"));
	}

	/**
	 * Thirteen spaces are in these settings: X1 to X11 with timestamps 1300000000001 to
	 * 1300000000011, plus S1 and S2 at 1400000000000 and 1400000000001. Keeping the ten newest
	 * leaves S2, S1 and X11 down to X4, so MX4 is kept and MX3 is dropped.
	 */
	@Test
	public void userSettingsKeepTheTenNewestSpacesAndMapWidgetStates() throws Exception {
		TestDatabase.create("/schema/source-schema.sql", "/data/portal-data.sql");
		JSONObject spaceData = new JSONObject();
		for (int i = 1; i <= 11; i++) {
			JSONObject space = new JSONObject();
			space.put("page", "Q" + i);
			space.put("ts", 1300000000000L + i);
			spaceData.put("X" + i, space);
		}
		spaceData.put("S1", JSONObject.parse("{\"page\":\"P1\",\"ts\":1400000000000}"));
		spaceData.put("S2", JSONObject.parse("{\"page\":\"P3\",\"ts\":1400000000001}"));
		JSONObject config = new JSONObject();
		config.put("space", JSONObject.parse("{\"ID\":\"S1\"}"));
		config.put("spaceData", spaceData);
		// Only W1 on P1 has a stored height; P3 has an empty height map.
		config.put("pageData", JSONObject.parse("{\"P1\":{\"widgetHeights\":{\"W1\":300}},\"P3\":{\"widgetHeights\":{}}}"));

		// The user configuration is migrated directly, without running the command.
		JSONObject migrated = new UserDataMigration().migrateUserConfig(config);

		JSONObject selections = (JSONObject) migrated.get("pageselection");
		assertEquals(10, selections.size());
		assertTrue(selections.containsKey("MS1") && selections.containsKey("MS2") && selections.containsKey("MX4"));
		assertFalse(selections.containsKey("MX3"));
		JSONObject wparams = (JSONObject) migrated.get("wparams");
		// MW2 and MW4 get no height from this configuration and are expected at 200, with the
		// maximize and minimize states.
		assertEquals("300 normal", heightAndState(wparams, "MW1"));
		assertEquals("200 maximize", heightAndState(wparams, "MW2"));
		assertEquals("200 minimize", heightAndState(wparams, "MW4"));
	}

	/**
	 * Two lists are dropped from the entry's JSON: an endpoint reference list holding only an
	 * empty object, and the languageInfo list. A widget URL on an endpoint root id with no
	 * configured URL gives a null absolute URL.
	 */
	@Test
	public void registryEntryWithoutUsableItemsAndUnconfiguredEndpointUrl() throws Exception {
		JSONObject entry = new WidgetEntry(JSONObject.parse(
				"{\"id\":\"w1\",\"serviceEndpointRefs\":[{}],\"languageInfo\":[\"en\"]}")).asJSON();
		assertEquals("w1", entry.get("id"));
		assertFalse(entry.containsKey("serviceEndpointRefs") || entry.containsKey("languageInfo"));
		assertNull(DataMigrationUtil.getWidgetAbsoluteURL(JSONObject.parse(
				"{\"WIDGET_URL\":\"endpoint://{com.acme}noRootId/w.xml\",\"IPandPort\":\"http://localhost:9080/\"}")));
	}

	/**
	 * Joins the rp height and state of one widget, for example "300 normal"; a missing widget
	 * entry throws a NullPointerException.
	 */
	private static String heightAndState(JSONObject wparams, String widgetId) {
		JSONObject rp = (JSONObject) ((JSONObject) wparams.get(widgetId)).get("rp");
		return rp.get("h") + " " + rp.get("st");
	}
}
