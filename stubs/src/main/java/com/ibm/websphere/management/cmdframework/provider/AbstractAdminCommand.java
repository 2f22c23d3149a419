// Stand-in for com.ibm.websphere.management.cmdframework.provider.AbstractAdminCommand (application server admin API, not available).
package com.ibm.websphere.management.cmdframework.provider;

import com.ibm.websphere.management.cmdframework.CommandValidationException;
import com.ibm.websphere.management.cmdframework.InvalidParameterNameException;
import com.ibm.websphere.management.cmdframework.commanddata.CommandData;
import com.ibm.websphere.management.cmdframework.commandmetadata.CommandMetadata;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of an admin command. Whoever runs the command sets its parameters, calls validate and
 * execute, and then reads the command result.
 */
public abstract class AbstractAdminCommand {

	private final Map<String, Object> parameters = new HashMap<String, Object>();
	private CommandResultImpl commandResult;

	public AbstractAdminCommand(CommandMetadata metadata) {
	}

	public AbstractAdminCommand(CommandData data) {
	}

	/**
	 * Returns the value set for the name, or null when none was set.
	 */
	public Object getParameter(String name) throws InvalidParameterNameException {
		// Any name works here; WebSphere throws InvalidParameterNameException for names its
		// metadata lacks.
		return parameters.get(name);
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public void setCommandResult(CommandResultImpl commandResult) {
		this.commandResult = commandResult;
	}

	public CommandResultImpl getCommandResult() {
		return commandResult;
	}

	public abstract void validate() throws CommandValidationException;

	public abstract void execute();
}
