// Stand-in for com.ibm.websphere.management.cmdframework.CommandException (application server admin API, not available).
package com.ibm.websphere.management.cmdframework;

public class CommandException extends Exception {

	public CommandException(String message) {
		super(message);
	}
}
