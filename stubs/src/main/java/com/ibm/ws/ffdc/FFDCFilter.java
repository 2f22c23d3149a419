// Stand-in for com.ibm.ws.ffdc.FFDCFilter (application server first-failure data capture, not available): logs each report at FINE.
package com.ibm.ws.ffdc;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FFDCFilter {

	private static final Logger logger = Logger.getLogger(FFDCFilter.class.getName());

	/**
	 * Logs only; WebSphere writes FFDC incident reports.
	 */
	public static void processException(Throwable th, String sourceId, String probeId) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "FFDC " + sourceId + " probe " + probeId, th);
		}
	}

	public static void processException(Throwable th, String sourceId, String probeId, Object callerThis) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "FFDC " + sourceId + " probe " + probeId + " data " + callerThis, th);
		}
	}
}
