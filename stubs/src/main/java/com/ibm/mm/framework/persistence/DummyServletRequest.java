// Stand-in for com.ibm.mm.framework.persistence.DummyServletRequest (portal runtime API, not available).
package com.ibm.mm.framework.persistence;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A request acting as the given user. It keeps attributes and answers getRemoteUser; every other
 * method gives null, 0 or false.
 */
public class DummyServletRequest extends HttpServletRequestWrapper {

	private final String user;

	private final Map<String, Object> attributes = new LinkedHashMap<>();

	public DummyServletRequest(String user) {
		super(InertProxy.of(HttpServletRequest.class));
		this.user = user;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public Enumeration<String> getAttributeNames() {
		return Collections.enumeration(attributes.keySet());
	}

	public void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	public String getRemoteUser() {
		return user;
	}
}
