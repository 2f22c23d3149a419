// Stand-in for com.ibm.mm.framework.services.IBlobConfigService (portal runtime API, not available).
package com.ibm.mm.framework.services;

import java.io.InputStream;

public interface IBlobConfigService {

	/** The named resource, or null when there is none. */
	InputStream getResourceAsStream(String name);
}
