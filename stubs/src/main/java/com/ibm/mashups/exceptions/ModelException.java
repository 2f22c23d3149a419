// Stand-in for com.ibm.mashups.exceptions.ModelException (portal runtime API, not available).
package com.ibm.mashups.exceptions;

public class ModelException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModelException() {
	}

	public ModelException(String message) {
		super(message);
	}
}
