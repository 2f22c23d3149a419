// Stand-in for com.ibm.ws.security.core.SecurityContext (application server security runtime, not available): runs the action on the calling thread.
package com.ibm.ws.security.core;

import java.security.PrivilegedExceptionAction;

public class SecurityContext {

	/**
	 * Runs the action and returns its result; an exception from the action is passed on as is.
	 */
	public static Object runAsSystem(PrivilegedExceptionAction action) throws Exception {
		return action.run();
	}
}
