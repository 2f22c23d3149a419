// Stand-in for com.ibm.websphere.management.cmdframework.provider.CommandProvider (application server admin API, not available).
package com.ibm.websphere.management.cmdframework.provider;

import com.ibm.websphere.management.cmdframework.CommandLoadException;
import com.ibm.websphere.management.cmdframework.CommandNotFoundException;
import com.ibm.websphere.management.cmdframework.commanddata.CommandData;
import com.ibm.websphere.management.cmdframework.commandmetadata.CommandMetadata;

/**
 * Makes the commands of a command group, either new (from metadata) or restored (from saved data).
 */
public abstract class CommandProvider {

	public abstract AbstractAdminCommand createCommand(CommandMetadata metadata)
			throws CommandNotFoundException;

	public abstract AbstractAdminCommand loadCommand(CommandData data)
			throws CommandNotFoundException, CommandLoadException;
}
