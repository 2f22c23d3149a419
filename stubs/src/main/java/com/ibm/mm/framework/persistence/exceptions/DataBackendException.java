// Stand-in for com.ibm.mm.framework.persistence.exceptions.DataBackendException (portal runtime API, not available).
package com.ibm.mm.framework.persistence.exceptions;

public class DataBackendException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataBackendException() {
	}

	public DataBackendException(String message) {
		super(message);
	}
}
