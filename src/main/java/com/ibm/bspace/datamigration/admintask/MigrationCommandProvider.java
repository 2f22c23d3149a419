/*
 * Command provider that maps the two admin command names to their command classes:
 * wbmMigrateWebDashboardService to MigrateDashboardCommand and bspaceDataMigrationService to
 * DataMigrationCommand. createCommand builds a new command from metadata, and loadCommand builds
 * one from saved command data by the same name matching.
 */
package com.ibm.bspace.datamigration.admintask;

import com.ibm.websphere.management.cmdframework.CommandLoadException;
import com.ibm.websphere.management.cmdframework.CommandNotFoundException;
import com.ibm.websphere.management.cmdframework.commanddata.CommandData;
import com.ibm.websphere.management.cmdframework.commandmetadata.CommandMetadata;
import com.ibm.websphere.management.cmdframework.provider.AbstractAdminCommand;
import com.ibm.websphere.management.cmdframework.provider.CommandProvider;

import java.util.logging.Logger;

public class MigrationCommandProvider extends CommandProvider {

    public final static String COPYRIGHT = "Copyright IBM Corporation 2009, 2011.";
    public final static String MIGRATE = "wbmMigrateWebDashboardService";
    public final static String DATAMIGRATE = "bspaceDataMigrationService";
    /**
     * Defines constant for TRACE.
     */
    private final static String CLASS_NAME = MigrationCommandProvider.class
                    .getName();

    /**
     * Defines constant for TRACE.
     */
    private final static Logger logger = Logger.getLogger(CLASS_NAME);

    public AbstractAdminCommand createCommand(CommandMetadata metadata)
                    throws CommandNotFoundException {
            logger.entering(CLASS_NAME, "createCommand", metadata);
            AbstractAdminCommand command = null;
            // The two names differ, so at most one branch matches; an unknown name returns null
            // and throws no CommandNotFoundException.
            if (metadata.getName().equals(MIGRATE)) {
                    // The constant is passed on as the command name, and the command's execute
                    // compares it again before it runs.
                    command = new MigrateDashboardCommand(metadata, MIGRATE);
            }
            if (metadata.getName().equals(DATAMIGRATE)) {
                    command = new DataMigrationCommand(metadata, DATAMIGRATE);
            }
            logger.exiting(CLASS_NAME, "createCommand", command);
            return command;
    }

    public AbstractAdminCommand loadCommand(CommandData data)
    throws CommandNotFoundException, CommandLoadException {
logger.entering(CLASS_NAME, "loadCommand", data);
AbstractAdminCommand command = null;
// Same matching as createCommand, so both paths give the same command class for a given name.
if (data.getName().equals(MIGRATE)) {
    command = new MigrateDashboardCommand(data, MIGRATE);
}
if (data.getName().equals(DATAMIGRATE)) {
    command = new DataMigrationCommand(data, DATAMIGRATE);
}
logger.exiting(CLASS_NAME, "loadCommand", command);
return command;
}

}
