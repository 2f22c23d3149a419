/*
 * Runs the web dashboard migration command against two inputs: an in-memory database loaded with
 * dashboard tables, and a temporary profile whose config/cells/cell1/monitor.xml names the schema
 * qualifier. The profile is found through the user.install.root and local.cell properties.
 * Successful runs are checked through the stored spaces and pages, looked up by owner and English
 * title, plus the markup inside named containers, the EDITOR members and the RESTRICTED flag.
 * Other tests cover layout code conversion, failures that store nothing, and the local settings of
 * ConnectionHelper.
 */
package com.ibm.bspace.datamigration.admintask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.bspace.TestDatabase;
import com.ibm.bspace.webdashboardmigration.dbhelper.ConnectionHelper;
import com.ibm.bspace.webdashboardmigration.util.MigrationUtil;
import com.ibm.mm.framework.persistence.PageInstanceImpl;
import com.ibm.mm.framework.persistence.PersistenceStore;
import com.ibm.mm.framework.persistence.SpaceInstanceImpl;
import com.ibm.websphere.management.cmdframework.provider.AbstractAdminCommand;
import com.ibm.websphere.management.cmdframework.provider.CommandResultImpl;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MigrateDashboardCommandTest {

	/**
	 * Each test gets a new temporary profile root, removed afterwards. newFolder fails if the
	 * folder already exists, so a test may run the command at most once.
	 */
	@Rule
	public TemporaryFolder profile = new TemporaryFolder();

	/**
	 * Clears the profile and local connection properties, which are process-wide.
	 */
	@After
	public void clearProfile() {
		System.clearProperty("user.install.root");
		System.clearProperty("local.cell");
		System.clearProperty("bspace.local.url");
		System.clearProperty("bspace.local.user");
	}

	/** Runs the command on a profile whose monitor.xml names the schema, or has none when null. */
	private CommandResultImpl runDashboardMigration(String schema) throws Exception {
		// The cell folder name must match the local.cell value set below.
		File cell = profile.newFolder("config", "cells", "cell1");
		if (schema != null) {
			// monitor.xml carries only the schema qualifier; a null schema leaves the file out
			// entirely.
			Files.write(new File(cell, "monitor.xml").toPath(), ("<monitor schemaQualifier=\"" + schema + "\"/>").getBytes("UTF-8"));
		}
		System.setProperty("user.install.root", profile.getRoot().getPath());
		System.setProperty("local.cell", "cell1");
		// validate runs before execute. The whole CommandResultImpl is returned so a test can
		// check the result text and the exception separately.
		AbstractAdminCommand command = new MigrationCommandProvider().createCommand(() -> "wbmMigrateWebDashboardService");
		command.validate();
		command.execute();
		return command.getCommandResult();
	}

	/**
	 * Returns the first stored page whose English title matches, in the store's iteration order,
	 * or fails the test.
	 */
	private static PageInstanceImpl page(String title) {
		for (PageInstanceImpl page : PersistenceStore.pages().values()) {
			if (page.getLocales().containsKey(Locale.ENGLISH) && title.equals(page.getLocales().get(Locale.ENGLISH)[0])) {
				return page;
			}
		}
		throw new AssertionError("no page " + title);
	}

	/**
	 * Returns the root navigation id of the first space owned by the given user, which is the
	 * parent id expected for that owner's pages.
	 */
	private static String spaceRootOf(String owner) {
		for (SpaceInstanceImpl space : PersistenceStore.spaces().values()) {
			if (owner.equals(space.getOwnerID())) {
				return space.getRootNavigationID().getIdentifier();
			}
		}
		throw new AssertionError("no space of " + owner);
	}

	/**
	 * Returns the markup between a container's opening tag and the first </div> after it. The name
	 * goes into the pattern as it is, and the test fails if the container is not found.
	 */
	private static String container(PageInstanceImpl page, String name) {
		Matcher m = Pattern.compile("name=\"" + name + "\">(.*?)</div>").matcher(page.getContent());
		assertTrue(m.find());
		return m.group(1);
	}

	/**
	 * Returns the EDITOR members of the page's access control resource, where a true value means a
	 * group.
	 */
	private static Map<String, Boolean> editors(PageInstanceImpl page) {
		return PersistenceStore.acs().get(page.getObjectID().getIdentifier()).getRoles().get("EDITOR").getMembers();
	}

	@Test
	public void migratesOneSpacePerOwnerAndOnePagePerDashboard() throws Exception {
		TestDatabase.create("/schema/dashboard-schema.sql", "/data/dashboard-data.sql");
		CommandResultImpl result = runDashboardMigration("M611");
		assertEquals("Migration of Web Dashboard of Monitor v6.1 to Business Space v7 was successful!", result.getResult());

		// Alice owns two dashboards and bob one, which gives one space per owner.
		assertEquals(2, PersistenceStore.spaces().size());
		PageInstanceImpl order = page("Order dashboard");
		PageInstanceImpl cube = page("Cube dashboard");
		PageInstanceImpl tasks = page("Task dashboard");
		assertEquals(spaceRootOf("alice"), order.getParentObjectID().getIdentifier());
		assertEquals(spaceRootOf("alice"), cube.getParentObjectID().getIdentifier());
		assertEquals(spaceRootOf("bob"), tasks.getParentObjectID().getIdentifier());

		// 1x1:1x1,2x1 is an inverted T: KPIs, Instances and Diagrams in its three containers
		assertTrue(container(order, "ibmMainContainer").contains("href=\"com/ibm/wbimonitor/common/iWidgets/kpi_iWidget.xml\""));
		assertTrue(container(order, "ibmMainContainer").contains("<a href=\"#refreshRate\">60</a>"));
		String instances = container(order, "right");
		// The instances widget has a generated id, M followed by 32 lowercase hex digits, captured
		// here to check the wire.
		Matcher instancesId = Pattern.compile("id=\"(M[0-9a-f]{32})\"").matcher(instances);
		assertTrue(instances.contains("instances_iWidget.xml") && instancesId.find());
		String diagrams = container(order, "bottom");
		assertTrue(diagrams.contains("diagram_iWidget.xml"));
		// The diagrams widget receives the Instance event from that generated id, so the wire
		// follows the new id.
		assertTrue(diagrams.contains("<a class=\"mm_SourceEvent\" href=\"#" + instancesId.group(1) + "\">com.ibm.bpm.monitor.Instance</a>"));
		assertTrue(container(cube, "ibmMainContainer").contains("<a href=\"#selectedMCId\">OrdersCtx1</a>"));
		assertTrue(container(tasks, "middle").contains("<a href=\"#bpcPort\">9080</a>"));

		// shared with "*" leaves the page unrestricted; the named users become editors
		assertEquals(Collections.singletonMap("bob", false), editors(order));
		// The order dashboard is shared with "*" and stays unrestricted; the cube dashboard is
		// restricted, with carol as its editor.
		assertEquals("N", order.getMetaData().get("RESTRICTED"));
		assertEquals(Collections.singletonMap("carol", false), editors(cube));
		assertEquals("Y", cube.getMetaData().get("RESTRICTED"));
	}

	@Test
	public void layoutCodesBecomeLayouts() {
		Map<String, String> layouts = new HashMap<String, String>();
		layouts.put("1x1", "[[{\"width\": 100}]]");
		layouts.put("1x1:1x1", "[[{\"width\": 50},{\"width\": 50}]]");
		layouts.put("1x1:1x1:1x1", "[[{\"width\": 33},{\"width\": 33},{\"width\": 33}]]");
		// Colons separate the cells of a row and commas separate rows. For 1x1:1x1,2x1 the first
		// row has two 50-wide cells and the second one 100-wide cell spanning two columns: three
		// cells in two rows, which getPageLayoutStyle reads as InvT.
		layouts.put("1x1:1x1,2x1", "[[{\"width\": 50},{\"width\": 50}],[{\"width\": 100, \"colSpan\": 2}]]");
		layouts.put("2x1,1x1:1x1", "[[{\"width\": 100, \"colSpan\": 2}],[{\"width\": 50},{\"width\": 50}]]");
		// A malformed first cell, 1x, still gives the same two equal cells as 1x1:1x1.
		layouts.put("1x:1x1", "[[{\"width\": 50},{\"width\": 50}]]");
		for (Map.Entry<String, String> layout : layouts.entrySet()) {
			// The code is the assertion message, so a failure names the layout.
			assertEquals(layout.getKey(), layout.getValue(), MigrationUtil.migrateMonitor61Layout(layout.getKey()));
		}
	}

	@Test
	public void aMissingSchemaGivesTheSqlErrorAndStoresNothing() throws Exception {
		TestDatabase.create("/schema/dashboard-schema.sql", "/data/dashboard-data.sql");
		// A schema that does not exist makes the command return the SQL error text as its result
		// and keep the SQLException, with no space or page stored.
		CommandResultImpl result = runDashboardMigration("NOSUCHSCHEMA");
		assertTrue(String.valueOf(result.getResult()), String.valueOf(result.getResult()).startsWith("java.sql.SQLSyntaxErrorException"));
		assertTrue(result.getException() instanceof java.sql.SQLException);
		assertTrue(PersistenceStore.spaces().isEmpty() && PersistenceStore.pages().isEmpty());
	}

	@Test
	public void aDashboardWithoutLayoutFailsTheMigrationAndStoresNothing() throws Exception {
		// An extra dashboard whose config has no layout makes the run fail with a
		// NullPointerException. The other dashboards then leave no space or page either.
		TestDatabase.create("/schema/dashboard-schema.sql", "/data/dashboard-data.sql").createStatement().executeUpdate(
				"INSERT INTO M611.DASHBOARD_DATA_T (DASHBOARD_OWNER, DASHBOARD_NAME, DASHBOARD_CONFIG) VALUES ('bob', 'Empty dashboard', CAST(X'7B7D' AS BLOB))");
		CommandResultImpl result = runDashboardMigration("M611");
		assertTrue(String.valueOf(result.getResult()), result.getException() instanceof NullPointerException);
		assertTrue(PersistenceStore.spaces().isEmpty() && PersistenceStore.pages().isEmpty());
	}

	@Test
	public void connectionHelperReportsItsSetupAndTakesTheLocalSettings() throws Exception {
		// With no scripts, the empty database only sets bspace.db.url, which the local URL then
		// reuses.
		TestDatabase.create();
		assertTrue(ConnectionHelper.initialize());
		System.setProperty("bspace.local.url", System.getProperty("bspace.db.url"));
		System.setProperty("bspace.local.user", "monitor");
		// The local connection reports the user given in bspace.local.user.
		try (Connection local = ConnectionHelper.getLocalConnection()) {
			assertEquals("monitor", local.getMetaData().getUserName());
		}
	}

	@Test
	public void aMissingMonitorXmlGivesTheCommandException() throws Exception {
		TestDatabase.create("/schema/dashboard-schema.sql");
		// Without monitor.xml the command cannot get the schema and returns the CommandException
		// text as its result.
		CommandResultImpl result = runDashboardMigration(null);
		assertEquals("com.ibm.websphere.management.cmdframework.CommandException: Failed to get schema of monitor database.", result.getResult());
	}
}
