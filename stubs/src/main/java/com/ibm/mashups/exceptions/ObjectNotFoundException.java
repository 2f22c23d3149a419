// Stand-in for com.ibm.mashups.exceptions.ObjectNotFoundException (portal runtime API, not available).
package com.ibm.mashups.exceptions;

public class ObjectNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException() {
	}

	public ObjectNotFoundException(String message) {
		super(message);
	}
}
