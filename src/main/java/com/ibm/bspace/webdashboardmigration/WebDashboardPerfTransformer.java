package com.ibm.bspace.webdashboardmigration;

import com.ibm.bspace.webdashboardmigration.logging.LoggingUtil;

import java.util.logging.Logger;

/**
 * Transforms the preferences of an old dashboard application's v6.1 Instances widget for the
 * new portal runtime.
 * Nothing in the migration shows the old filter annotation format, so the preferences are
 * returned as they are given.
 */
public class WebDashboardPerfTransformer {

	private static final String CLASSNAME = WebDashboardPerfTransformer.class.getName();
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

	/**
	 * Returns the given text unchanged, null included; only entry and exit are logged.
	 */
	public static String transformWebData(String prefsJson) {
		LoggingUtil.logFiner(logger, CLASSNAME, "transformWebData()", LoggingUtil.ENTRY);
		LoggingUtil.logFiner(logger, CLASSNAME, "transformWebData()", LoggingUtil.EXIT);
		return prefsJson;
	}
}
