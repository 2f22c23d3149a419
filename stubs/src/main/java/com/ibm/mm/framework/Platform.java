// Stand-in for com.ibm.mm.framework.Platform (portal runtime API, not available).
package com.ibm.mm.framework;

import com.ibm.mm.framework.services.IBlobConfigService;
import com.ibm.mm.framework.services.IConfigService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Config services read system properties: getConfigService(name).getString(key) is the value of
 * the property "name.key", or null. The blob config service opens files in the folder named by
 * the system property bspace.blobconfig.dir.
 */
public final class Platform {

	/** System property naming the folder of the blob config service's resources. */
	public static final String BLOBCONFIG_DIR_PROPERTY = "bspace.blobconfig.dir";

	private static final Platform INSTANCE = new Platform();

	private static final IBlobConfigService BLOB_CONFIG = name -> {
		String dir = System.getProperty(BLOBCONFIG_DIR_PROPERTY);
		if (dir == null || name == null) {
			return null;
		}
		File file = new File(dir, name);
		try {
			return file.isFile() ? new FileInputStream(file) : null;
		} catch (FileNotFoundException e) {
			return null;
		}
	};

	private Platform() {
	}

	public static Platform getInstance() {
		return INSTANCE;
	}

	public Object getConfigService(String name) {
		return (IConfigService) key -> System.getProperty(name + "." + key);
	}

	/** The blob config service for "com.ibm.mashups.service.blobconfig"; null for any other name. */
	public Object getPlatformService(String name) {
		return "com.ibm.mashups.service.blobconfig".equals(name) ? BLOB_CONFIG : null;
	}
}
