/*
 * Admin command that migrates Monitor web dashboards into Business Space when it is invoked as
 * wbmMigrateWebDashboardService. It finds the cell's monitor.xml under the profile's config
 * directory and reads the monitor database schema from the schemaQualifier attribute of the root
 * element. It then passes that schema to DashboardMigrationHandler.migrateDashboard. Failures in
 * these steps are caught and become a command result that carries the exception's text and the
 * exception, and this result is published in place of the success text.
 */
package com.ibm.bspace.datamigration.admintask;

import com.ibm.bspace.webdashboardmigration.DashboardMigrationHandler;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.cmdframework.CommandException;
import com.ibm.websphere.management.cmdframework.CommandLoadException;
import com.ibm.websphere.management.cmdframework.CommandNotFoundException;
import com.ibm.websphere.management.cmdframework.CommandValidationException;
import com.ibm.websphere.management.cmdframework.commanddata.CommandData;
import com.ibm.websphere.management.cmdframework.commandmetadata.CommandMetadata;
import com.ibm.websphere.management.cmdframework.provider.AbstractAdminCommand;
import com.ibm.websphere.management.cmdframework.provider.CommandResultImpl;

import java.io.File;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MigrateDashboardCommand extends AbstractAdminCommand {
	public final static String COPYRIGHT = "Copyright IBM Corporation 2009, 2011.";
	public static String ABX_VERSION = "";
	private static final String CLASS_NAME = MigrateDashboardCommand.class
			.getName();

	private static final Logger logger = Logger.getLogger(CLASS_NAME);

	public final static String SLASH = System.getProperty("file.separator", "/");

	public static final int MIGRATE = 3;
	private int command = 0;

	protected String commandName = null;

	protected CommandResultImpl commandResult = new CommandResultImpl();

	public MigrateDashboardCommand(CommandMetadata metadata, String name) throws CommandNotFoundException {
		super(metadata);
		commandName = name;
	}

	public MigrateDashboardCommand(CommandData data, final String name)
			throws CommandNotFoundException, CommandLoadException {
		super(data);
		commandName = name;
	}

	public void validate() throws CommandValidationException {
	}

	public void execute() {
		logger.entering(CLASS_NAME, "execute()");
		// Only this name starts the migration; under any other name no command result is set.
		if ("wbmMigrateWebDashboardService".equals(commandName)) {
			this.command = MIGRATE;
			executeWebDashboardMigrate();
		}
		logger.exiting(CLASS_NAME, "execute()");
	}

	private void executeWebDashboardMigrate() {
		logger.entering(CLASS_NAME, "executeWebDashboardMigrate()");
		String schema ="";
		commandResult.reset();
		// Default success text; each catch below resets it and overwrites it.
		commandResult.setResult("Migration of Web Dashboard of Monitor v6.1 to Business Space v7 was successful!");
		try {
			// If user.install.root is unset, profilePath is null and the StringBuilder constructor
			// below throws a NullPointerException, which the general catch reports.
			String profilePath = System.getProperty("user.install.root");
			logger.logp(Level.FINER, CLASS_NAME, "executeWebDashboardMigrate()", "Current profile path is :" + profilePath);
			String cellName = System.getProperty("local.cell");
			logger.logp(Level.FINER, CLASS_NAME, "executeWebDashboardMigrate()", "Current Cell Name is :" + cellName);
			// Fall back to the admin service when the cell name system property is missing
			if(cellName == null){
				logger.logp(Level.FINER, CLASS_NAME, "executeWebDashboardMigrate()", "Look up cell name using admin service!");
				// Reached only when local.cell is absent; the admin service supplies the cell of
				// the running process.
				AdminService adminService = AdminServiceFactory.getAdminService();
                cellName = adminService.getCellName();
			}
			logger.logp(Level.FINER, CLASS_NAME, "executeWebDashboardMigrate()", "Current Cell Name is :" + cellName);
			StringBuilder builder = new StringBuilder(profilePath);
			// Example: a profilePath of /opt/profiles/p1 and a cellName of cell01, with "/" as
			// separator, give /opt/profiles/p1/config/cells/cell01/monitor.xml.
			builder.append(File.separator).append("config").append(File.separator).append("cells").append(File.separator).append(cellName).append(File.separator).append("monitor.xml");
			String monitorxmlPath = builder.toString();
			logger.logp(Level.FINER, CLASS_NAME, "executeWebDashboardMigrate()", "Location of monitor.xml is :" + monitorxmlPath);
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			try{
				// do not resolve external entities while reading monitor.xml
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder documentBuilder = docBuilderFactory.newDocumentBuilder();
				Document document = documentBuilder.parse(monitorxmlPath);
				Element element = document.getDocumentElement();
				logger.logp(Level.FINER, CLASS_NAME, "executeWebDashboardMigrate()", "Schema of monitor database is :" + schema);
				// The DOM getAttribute returns an empty string when schemaQualifier is absent, so
				// the migration goes on with an empty schema and does not fail here.
				schema = element.getAttribute("schemaQualifier");
				logger.logp(Level.FINER, CLASS_NAME, "executeWebDashboardMigrate()", "Schema of monitor database is :" + schema);
			}
			catch (Exception e) {
				logger.logp(Level.FINER, CLASS_NAME, "executeWebDashboardMigrate()", "Failed to get schema of monitor database. Exception is : " + e.toString());
				// Any parse failure, including a missing file, becomes a CommandException with a
				// fixed message; the original exception's text is kept only in the FINER log. The
				// general catch below then reports it.
				throw new CommandException("Failed to get schema of monitor database.");
			}
			DashboardMigrationHandler dashboardMigrationHandler = new DashboardMigrationHandler();
			// An SQLException from the migration goes to the dedicated catch below; any other
			// exception goes to the general one.
			dashboardMigrationHandler.migrateDashboard(schema);
			// The schema fills the {0} placeholder of the log message.
			logger.logp(Level.FINER, CLASS_NAME, "executeWebDashboardMigrate()",
					"Monitor schema qualifier is {0}.", schema);
		} catch(SQLException e) {
		
			logger.logp(Level.FINER, CLASS_NAME, "executeWebDashboardMigrate()", "Some database exception occurred during migration of web dashboard, please check source monitor database connection and Business Space connection. Exception is:" + e.toString());
			// The reset drops the success text, so the result and the exception both describe only
			// the failure.
			commandResult.reset();
			commandResult.setResult(e.toString());
			commandResult.setException(e);
		}
		catch(Exception e) {
			logger.logp(Level.FINER, CLASS_NAME, "executeWebDashboardMigrate()", "Internal exception occurred. Exception is:" + e.toString());
			commandResult.reset();
			commandResult.setResult(e.toString());
			commandResult.setException(e);
		}
		

		// Reached on success and failure alike, so each run publishes exactly one result.
		setCommandResult(commandResult);
		logger.exiting(CLASS_NAME, "executeWebDashboardMigrate()");
	}

}
