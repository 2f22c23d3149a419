// Stand-in for com.ibm.websphere.management.cmdframework.InvalidParameterNameException (application server admin API, not available).
package com.ibm.websphere.management.cmdframework;

public class InvalidParameterNameException extends Exception {

	public InvalidParameterNameException(String message) {
		super(message);
	}
}
