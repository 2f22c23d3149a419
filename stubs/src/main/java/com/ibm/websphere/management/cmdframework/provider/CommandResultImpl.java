// Stand-in for com.ibm.websphere.management.cmdframework.provider.CommandResultImpl (application server admin API, not available).
package com.ibm.websphere.management.cmdframework.provider;

/**
 * Holds the last result and the last exception of a command run.
 */
public class CommandResultImpl {

	private Object result;
	private Throwable exception;

	public void setResult(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return result;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	public Throwable getException() {
		return exception;
	}

	/**
	 * Clears both the result and the exception.
	 */
	public void reset() {
		result = null;
		exception = null;
	}

	/**
	 * True when no exception is set. A failure stored with setResult alone counts as a success.
	 */
	public boolean isSuccessful() {
		return exception == null;
	}
}
