package com.ibm.bspace.datamigration.util;

import com.ibm.ws.ffdc.FFDCFilter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thin wrappers over java.util.logging; each checks isLoggable first so nothing is passed to the
 * logger when the level is off.
 */
public class LoggingUtil {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";
	public static final String ENTRY = "Entry";
	public static final String EXIT = "Exit";

	/**
	 * Sends the throwable to FFDC with the caller named "className.methodName" and the probe ID
	 * passed as text.
	 */
	public static void reportException(Throwable ex, String className,
			String methodName, int probeID) {
		StringBuilder caller = new StringBuilder(className);
		caller.append(".").append(methodName);
		FFDCFilter.processException(ex, caller.toString(), String
				.valueOf(probeID));
	}

	/**
	 * Same as the overload above, but also hands FFDC one extra object to record with the failure.
	 */
	public static void reportException(Throwable ex, String className,
			String methodName, int probeID, Object parameter) {
		StringBuilder caller = new StringBuilder(className);
		caller.append(".").append(methodName);
		FFDCFilter.processException(ex, caller.toString(), String
				.valueOf(probeID), parameter);
	}

	/**
	 * The component ID is the dot-delimited class name, e.g.
	 * "com.ibm.portal.search.crawler".
	 * 
	 * @param componentId
	 * @return the Logger for the given component.
	 */
	public static Logger getLoggerFor(String componentId) {
		return Logger.getLogger(componentId);
	}

	/**
	 * Get a logger for the given class.
	 * 
	 * @param o
	 *            the object for which to get a logger.
	 * @return the Logger for the given object's class.
	 */
	public static Logger getLoggerFor(Object o) {
		// Uses the runtime class of o, so a subclass instance gets the subclass's logger; o must
		// not be null.
		return getLoggerFor(o.getClass().getName());
	}

	/**
	 * Log at info level.
	 * 
	 * @param logger
	 * @param message
	 */
	public static void logInfo(Logger logger, String message) {
		// The level check comes before the call, so a message built by the caller is only passed
		// on when INFO is enabled.
		if (logger.isLoggable(Level.INFO)) {
			logger.info(message);
		}
	}

	/**
	 * Log at info level.
	 * 
	 * @param logger
	 * @param message
	 */
	public static void logInfo(Logger logger, String sourceClass,
			String sourceMethod, String message) {
		if (logger.isLoggable(Level.INFO)) {
			// logp takes the source class and method from the arguments instead of inferring them
			// from the call stack.
			logger.logp(Level.INFO, sourceClass, sourceMethod, message);
		}
	}

	/**
	 * Log at warning level.
	 * 
	 * @param logger
	 * @param message
	 */
	public static void logWarning(Logger logger, String message) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.warning(message);
		}
	}

	/**
	 * Log at warning level.
	 * 
	 * @param logger
	 * @param message
	 */
	public static void logWarning(Logger logger, String sourceClass,
			String sourceMethod, String message) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.logp(Level.WARNING, sourceClass, sourceMethod, message);
		}
	}

	/**
	 * Log at severe level.
	 * 
	 * @param logger
	 * @param message
	 */
	public static void logSevere(Logger logger, String message) {
		if (logger.isLoggable(Level.SEVERE)) {
			logger.severe(message);
		}
	}

	/**
	 * Log at severe level.
	 * 
	 * @param logger
	 * @param message
	 */
	public static void logSevere(Logger logger, String sourceClass,
			String sourceMethod, String message) {
		if (logger.isLoggable(Level.SEVERE)) {
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, message);
		}
	}

	/**
	 * Log a throwable at severe level.
	 * 
	 * @param logger
	 * @param t
	 * @param message
	 */
	public static void logException(Logger logger, Throwable t, String message) {
		// The message may be null, as the call in ExtensionBlobUtil passes; the throwable is still
		// logged.
		if (logger.isLoggable(Level.SEVERE)) {
			logger.log(Level.SEVERE, message, t);
		}
	}

	/**
	 * Log a throwable at severe level.
	 * 
	 * @param logger
	 * @param t
	 * @param message
	 */
	public static void logSevere(Logger logger, String sourceClass,
			String sourceMethod, Throwable t, String message) {
		if (logger.isLoggable(Level.SEVERE)) {
			// Variant of logException that also records the source class and method.
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, message, t);
		}
	}

	/**
	 * Log at fine level.
	 * 
	 * @param logger
	 * @param message
	 */
	public static void logFine(Logger logger, String sourceClass,
			String sourceMethod, String message) {
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, sourceClass, sourceMethod, message);
		}
	}

	/**
	 * Log at finer level.
	 * 
	 * @param logger
	 * @param message
	 */
	public static void logFiner(Logger logger, String sourceClass,
			String sourceMethod, String message) {
		// ExtensionBlobUtil reports read and parse failures at this level, so those failures only
		// appear when FINER is enabled.
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, sourceClass, sourceMethod, message);
		}
	}

	/**
	 * Log at finest level.
	 * 
	 * @param logger
	 * @param message
	 */
	public static void logFinest(Logger logger, String sourceClass,
			String sourceMethod, String message) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, sourceClass, sourceMethod, message);
		}
	}

	/**
	 * Log at the given level.
	 * 
	 * @param logger
	 * @param level
	 * @param sourceClass
	 * @param sourceMethod
	 * @param message
	 */
	public static void log(Logger logger, Level level, String sourceClass,
			String sourceMethod, String message) {
		// The level is supplied by the caller, so the check uses that same level rather than a
		// fixed one.
		if (logger.isLoggable(level)) {
			logger.logp(level, sourceClass, sourceMethod, message);
		}
	}

	/**
	 * Log at the given level.
	 * 
	 * @param logger
	 * @param level
	 * @param message
	 */
	public static void log(Logger logger, Level level, String message) {
		if (logger.isLoggable(level)) {
			logger.log(level, message);
		}
	}
}
