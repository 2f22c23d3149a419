// Stand-in for com.ibm.websphere.management.cmdframework.CommandValidationException (application server admin API, not available).
package com.ibm.websphere.management.cmdframework;

public class CommandValidationException extends Exception {

	public CommandValidationException(String message) {
		super(message);
	}
}
