// Stand-in for com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException (portal runtime API, not available).
package com.ibm.mm.framework.persistence.exceptions;

public class ConcurrentModificationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConcurrentModificationException() {
	}

	public ConcurrentModificationException(String message) {
		super(message);
	}
}
