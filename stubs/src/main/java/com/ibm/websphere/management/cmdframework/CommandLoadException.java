// Stand-in for com.ibm.websphere.management.cmdframework.CommandLoadException (application server admin API, not available).
package com.ibm.websphere.management.cmdframework;

public class CommandLoadException extends Exception {

	public CommandLoadException(String message) {
		super(message);
	}
}
