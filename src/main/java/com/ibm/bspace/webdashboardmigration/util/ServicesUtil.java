/*
 * Static helpers that make IDs and normalise locale strings. Space and widget IDs are plain
 * 32-hex-digit random UUIDs. Page IDs put a millisecond timestamp in front of a UUID and use a
 * synchronized class-level lastTimestamp, so no two page IDs share a timestamp. getFormattedLocale
 * reduces a locale string to "ab" or "ab_CD" form and logs a warning for lengths it does not
 * expect.
 */
package com.ibm.bspace.webdashboardmigration.util;

import com.ibm.bspace.webdashboardmigration.logging.LoggingUtil;

import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServicesUtil {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";

	public static final String UUID_DELIMITER = "-";
	public static final String ID_DELIMITER = "_";
	
	public static final String EMPTY_STRING = "";
	
	private static final String CLASSNAME = ServicesUtil.class.getName();
    private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);
	
    /**
     * Shared static state, guarded by generatePageID's class lock.
     */
    private static Long lastTimestamp = 0L;

    /**
     * A random UUID string has 36 characters including four hyphens. Removing the hyphens leaves
     * 32 hex digits.
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString().replace(UUID_DELIMITER, EMPTY_STRING);
    }
    
    public static String generateSpaceID() {
    	return ServicesUtil.generateUUID();
    }
    
    /**
     * The synchronized class lock serialises the read and write of lastTimestamp, so two threads
     * cannot both take the same millisecond.
     */
    public static synchronized String generatePageID() {    	
    	// We need to ensure unique page ids are generated even if they are generated very rapidly.
    	Long timestamp = System.currentTimeMillis();
    	// Busy-waits until the clock moves past the value given to the previous caller. Only an
    	// exact repeat is rejected.
    	while(timestamp.equals(lastTimestamp)) {
    		timestamp = System.currentTimeMillis();
    	}
    	lastTimestamp = timestamp;
        // The result has the form "<millis>_<32 hex digits>".
        return timestamp.toString() + ID_DELIMITER + ServicesUtil.generateUUID();
    }

    public static String generateWidgetID() {
        // Use a GUID to avoid the possibility of generating the same ID
        // for two or more widgets.
        return ServicesUtil.generateUUID();
    }
    
	/**
	 * The letters at indexes 0–1 are lowercased and those at indexes 3–4 are uppercased; the
	 * character at index 2 is ignored. For example, "EN" gives "en", and "en-us" gives "en_US".
	 * "en_US_x" gives "en_US" with a warning, and "e" or null gives "" with a warning.
	 */
	public static String getFormattedLocale(String locale) {
		final String methodName = "getFormattedLocale()";
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");
		String formattedLocale = EMPTY_STRING;
		if(locale != null) {
			int localeLength = locale.length();
			int minLength = "ab".length();
			int fullLength = "ab_CD".length();
			
			if(localeLength >= minLength) { // "ab"
				formattedLocale = locale.substring(0, 2).toLowerCase();
				if(localeLength >= fullLength) { // "ab_CD"
					formattedLocale += "_" + locale.substring(3, 5).toUpperCase();
				}
				// Lengths 3 or 4 keep only the two-letter language part. Lengths of 6 or more keep
				// "ab_CD". Both cases log a warning.
				if(localeLength != minLength && localeLength != fullLength) {
					LoggingUtil.logWarning(logger, CLASSNAME, methodName, "Unrecognized locale string: \"" + locale + "\".");
				}
			}
			else {
				LoggingUtil.logWarning(logger, CLASSNAME, methodName, "Unrecognized locale string: \"" + locale + "\".");
			}
		}
		else {
			LoggingUtil.logWarning(logger, CLASSNAME, methodName, "Locale string is NULL.");
		}
		if(logger.isLoggable(Level.FINE)) {
			StringBuilder strb = new StringBuilder();
			strb.append("locale: \"").append(locale).append("\" formatted as: \"").append(
					formattedLocale).append("\".");
			LoggingUtil.logFine(logger, CLASSNAME, methodName, strb.toString());
		}
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
		return formattedLocale;
	}

}
