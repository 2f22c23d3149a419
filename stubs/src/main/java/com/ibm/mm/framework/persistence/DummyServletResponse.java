// Stand-in for com.ibm.mm.framework.persistence.DummyServletResponse (portal runtime API, not available).
package com.ibm.mm.framework.persistence;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A response that goes nowhere: every method does nothing or gives null, 0 or false.
 */
public class DummyServletResponse extends HttpServletResponseWrapper {

	public DummyServletResponse() {
		super(InertProxy.of(HttpServletResponse.class));
	}
}
