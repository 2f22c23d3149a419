/*
 * Holds the English text for the data-migration admin commands as a ListResourceBundle. Each entry
 * pairs a key with a display string, and ListResourceBundle looks keys up through getContents.
 * Keys come in TITLE and DESCRIPTION pairs for a command group, its commands and their parameters.
 */
package com.ibm.bspace.datamigration.admintask.nls;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    public static final String COPYRIGHT = "Copyright IBM Corporation 2009, 2011.";

    /**
     * Public no-argument constructor, which ResourceBundle.getBundle needs in order to create the
     * bundle by reflection.
     */
    public Resources()
    {
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ListResourceBundle#getContents()
     */
    protected Object[][] getContents() {
        // Returns the shared static array itself, so any change to it would show in every lookup.
        return resources;
    }

    private static final Object[][] resources = {
        // Command group
        { "COMMAND.GROUP.MIGRATEBUSINESSSPACEDATA.TITLE", "Business Space Data Migration" },
        { "COMMAND.GROUP.MIGRATEBUSINESSSPACEDATA.DESCRIPTION", "Business Space data migration commands and tasks" },

        { "COMMAND.WBMMIGRATEWEBDASHBOARDSERVICE.TITLE", "Migrate Web Dashboard service" },
        { "COMMAND.WBMMIGRATEWEBDASHBOARDSERVICE.DESCRIPTION", "Migrate the Web Dashboard of Monitor v6.1 to Business Space v7 service" },
        
        { "COMMAND.WBMMIGRATEWEBDASHBOARDSERVICE.SCHEMA.TITLE", "Schema of Web Dashboard of Monitor v6.1" },
        { "COMMAND.WBMMIGRATEWEBDASHBOARDSERVICE.SCHEMA.DESCRIPTION", "Schema of Web Dashboard of Monitor v6.1" },
        
        { "COMMAND.BSPACEDATAMIGRATIONSERVICE.TITLE", "Migrate Business Space Data service" },
        { "COMMAND.BSPACEDATAMIGRATIONSERVICE.DESCRIPTION", "Migrate Data of Business Space v6.x to Business Space v7.5 service" },
        
        { "COMMAND.BSPACEDATAMIGRATIONSERVICE.SERVER.TITLE", "Server Name" },
        { "COMMAND.BSPACEDATAMIGRATIONSERVICE.SERVER.DESCRIPTION", "Server Name" },
        
        { "COMMAND.BSPACEDATAMIGRATIONSERVICE.NODE.TITLE", "Node Name" },
        { "COMMAND.BSPACEDATAMIGRATIONSERVICE.NODE.DESCRIPTION", "Node Name" },
        
        { "COMMAND.BSPACEDATAMIGRATIONSERVICE.CLUSTER.TITLE", "Cluster Name" },
        { "COMMAND.BSPACEDATAMIGRATIONSERVICE.CLUSTER.DESCRIPTION", "Cluster Name" }
        
    };
}
