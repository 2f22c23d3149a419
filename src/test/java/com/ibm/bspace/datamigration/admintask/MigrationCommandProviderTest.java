/*
 * Checks that the migration command provider picks the command class from the supplied name alone,
 * for both createCommand and loadCommand. It also checks that the console resource bundle holds
 * the text describing the dashboard schema parameter.
 */
package com.ibm.bspace.datamigration.admintask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ResourceBundle;

import org.junit.Test;

public class MigrationCommandProviderTest {

	@Test
	public void createsEachCommandByItsNameOnly() throws Exception {
		MigrationCommandProvider provider = new MigrationCommandProvider();
		assertTrue(provider.createCommand(() -> "bspaceDataMigrationService") instanceof DataMigrationCommand);
		assertTrue(provider.createCommand(() -> "wbmMigrateWebDashboardService") instanceof MigrateDashboardCommand);
		assertTrue(provider.loadCommand(() -> "bspaceDataMigrationService") instanceof DataMigrationCommand);
		// A name the provider does not know yields null rather than a command or an exception.
		assertNull(provider.createCommand(() -> "otherService"));
	}

	@Test
	public void consoleBundleDescribesTheDashboardSchemaParameter() {
		assertEquals("Schema of Web Dashboard of Monitor v6.1", ResourceBundle.getBundle(
				"com.ibm.bspace.datamigration.admintask.nls.Resources").getString("COMMAND.WBMMIGRATEWEBDASHBOARDSERVICE.SCHEMA.DESCRIPTION"));
	}
}
