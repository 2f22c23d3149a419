// Stand-in for com.ibm.websphere.security.WSSecurityException (application server security API, not available).
package com.ibm.websphere.security;

public class WSSecurityException extends Exception {

	public WSSecurityException(String message) {
		super(message);
	}
}
