// Stand-in for com.ibm.websphere.management.cmdframework.commandmetadata.CommandMetadata (application server admin API, not available).
package com.ibm.websphere.management.cmdframework.commandmetadata;

/**
 * Description of a registered command; only its name is read, so a lambda such as
 * {@code () -> "bspaceDataMigrationService"} makes one.
 */
public interface CommandMetadata {

	String getName();
}
