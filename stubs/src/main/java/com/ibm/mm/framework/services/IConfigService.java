// Stand-in for com.ibm.mm.framework.services.IConfigService (portal runtime API, not available).
package com.ibm.mm.framework.services;

public interface IConfigService {

	String getString(String key);
}
