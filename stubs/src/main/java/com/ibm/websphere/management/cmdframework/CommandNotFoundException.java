// Stand-in for com.ibm.websphere.management.cmdframework.CommandNotFoundException (application server admin API, not available).
package com.ibm.websphere.management.cmdframework;

public class CommandNotFoundException extends Exception {

	public CommandNotFoundException(String message) {
		super(message);
	}
}
