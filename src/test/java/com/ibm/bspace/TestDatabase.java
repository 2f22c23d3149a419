package com.ibm.bspace;

import static org.junit.Assert.assertEquals;

import com.ibm.mm.framework.persistence.PersistenceStore;
import com.ibm.wbi.utils.configservice.WBIAdminCmdUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.derby.tools.ij;

/**
 * Gives each test a new in-memory Derby database, loaded with ij from the shipped schema and the
 * test's data, and an empty stand-in store.
 */
public class TestDatabase {

	/**
	 * Each call opens a database with a new name, so no test sees another test's data.
	 */
	private static int count = 0;

	public static Connection create(String... scripts) throws Exception {
		String url = "jdbc:derby:memory:test" + (++count) + ";create=true";
		// Later steps read this database's URL back from the property.
		System.setProperty("bspace.db.url", url);
		// The stores are emptied as well, so a second call in one test starts from scratch.
		PersistenceStore.clear();
		WBIAdminCmdUtil.clearInvocations();
		Connection connection = DriverManager.getConnection(url);
		for (String script : scripts) {
			// Called with no scripts, it gives an empty database.
			try (InputStream in = TestDatabase.class.getResourceAsStream(script)) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// ij.runScript returns the number of failed statements; every script must run
				// without error, and ij's output is the failure message.
				assertEquals(out.toString(), 0, ij.runScript(connection, in, "UTF-8", out, "UTF-8"));
			}
		}
		return connection;
	}
}
