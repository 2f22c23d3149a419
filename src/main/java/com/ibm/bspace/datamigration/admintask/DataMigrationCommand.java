/*
 * Admin command that runs the Business Space data migration when it is invoked as
 * bspaceDataMigrationService. execute checks the name; executeDBDataMigrate then stores the
 * server, node and cluster parameters in static fields and runs MigrationHandler.migrateAllData
 * with system credentials. It then publishes a command result that holds either the success text
 * or the exception that was thrown.
 */
package com.ibm.bspace.datamigration.admintask;

import com.ibm.bspace.datamigration.MigrationHandler;
import com.ibm.websphere.management.cmdframework.CommandLoadException;
import com.ibm.websphere.management.cmdframework.CommandNotFoundException;
import com.ibm.websphere.management.cmdframework.CommandValidationException;
import com.ibm.websphere.management.cmdframework.InvalidParameterNameException;
import com.ibm.websphere.management.cmdframework.commanddata.CommandData;
import com.ibm.websphere.management.cmdframework.commandmetadata.CommandMetadata;
import com.ibm.websphere.management.cmdframework.provider.AbstractAdminCommand;
import com.ibm.websphere.management.cmdframework.provider.CommandResultImpl;
import com.ibm.ws.security.core.SecurityContext;

import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataMigrationCommand extends
		AbstractAdminCommand {
	public final static String COPYRIGHT = "Copyright IBM Corporation 2009, 2011.";
	public static String ABX_VERSION = "";
	private static final String CLASS_NAME = DataMigrationCommand.class
			.getName();

	private static final Logger logger = Logger.getLogger(CLASS_NAME);

	/**
	 * System file separator, or "/" when the property is unset.
	 */
	public final static String SLASH = System.getProperty("file.separator", "/");

	public static final int MIGRATE = 3;
	private int command = 0;

	protected String commandName = null;

	protected CommandResultImpl commandResult = new CommandResultImpl();

	/**
	 * Called by MigrationCommandProvider.createCommand; the name passed in decides whether execute
	 * does any work.
	 */
	public DataMigrationCommand(CommandMetadata metadata, String name) throws CommandNotFoundException {
		super(metadata);
		commandName = name;
	}

	public DataMigrationCommand(CommandData data, final String name)
			throws CommandNotFoundException, CommandLoadException {
		super(data);
		commandName = name;
	}

	public void validate() throws CommandValidationException {
	}

	public void execute() {
		logger.entering(CLASS_NAME, "execute()");
		// Under any other name execute does nothing and sets no command result.
		if ("bspaceDataMigrationService".equals(commandName)) {
			this.command = MIGRATE;
			try {
				executeDBDataMigrate();
			} catch (InvalidParameterNameException e) {
				e.printStackTrace();
			}
		}
		logger.exiting(CLASS_NAME, "execute()");
	}	
            public static String serverName = null;
            public static String nodeName = null;
            public static String clusterName = null;
            private void executeDBDataMigrate() throws InvalidParameterNameException {
                    logger.entering(CLASS_NAME, "executeDBDataMigrate()");
                    // The success text is set before the run, so it stands only when no exception
                    // escapes; the catch below replaces it.
                    commandResult.reset();
                    commandResult.setResult("Business Space data migration is complete!");
                    
                    logger.logp(Level.INFO, CLASS_NAME, "executeDBDataMigrate()",
                                    "Data migration from Business Space v6.x to v7.5 Starts!");
                    
                    // These are static fields, so every instance and thread sees the values from
                    // the latest invocation.
                    serverName = (String)super.getParameter("serverName");
                    nodeName = (String)super.getParameter("nodeName");
                    clusterName = (String)super.getParameter("clusterName");
                    
                    try {
                            // run the migration with system credentials
                            SecurityContext.runAsSystem(new PrivilegedExceptionAction() {
                                    @Override
                                    public Object run() throws Exception {
                                            (new MigrationHandler()).migrateAllData();
                                            return null;
                                    }
                           });
                    } catch (Exception e) {
                            logger.logp(Level.FINER, CLASS_NAME, "executeDBDataMigrate()",
                                            "Business Space data migration is failed : " + e.toString());
                            // The result becomes the exception object itself and replaces the
                            // success message set earlier.
                            commandResult.setResult(e);
                    }

                    // Reached on both the success and the failure path, so an invocation of this
                    // method always publishes a result.
                    setCommandResult(commandResult);
                    logger.exiting(CLASS_NAME, "executeDBDataMigrate()");
            }
}
