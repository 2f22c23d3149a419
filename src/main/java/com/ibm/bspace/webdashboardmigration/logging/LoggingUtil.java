package com.ibm.bspace.webdashboardmigration.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thin wrappers over java.util.logging. Each method checks isLoggable first so the JDK call is
 * skipped when the level is off. Message strings are still built by the caller before the check.
 */
public class LoggingUtil {

  /** Copyright string. */
  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2008, 2011.";


  /** Static literal used by trace methods for write trace entry records to the
   * log when the subject method is being entered. */
  public static final String ENTRY = "Entry";

  /** Static literal used by trace methods for write trace exit records to the
   * log when the subject method is being exited. */
  public static final String EXIT = "Exit";

  /**
   * Get a logger instance for the specified "caller" object. The logger name
   * will be set according to the fully-qualified classname of the specified object.
   *
   * @param  callerGiven  The "caller object" for which we're going to obtain a logger.
   *
   * @return The logger for the caller.
   */
  public static Logger getLoggerFor(Object callerGiven)
  {
    // Call the other version:
    return getLoggerFor(callerGiven.getClass().getName());
  }// end-method: getLoggerFor


  /**
   * Get a logger instance for the specified "caller" classname.
   *
   * @param  callerGiven  The "caller class" for which we're going to obtain a logger.
   *
   * @return The logger for the caller.
   */
  public static Logger getLoggerFor(String callerGiven)
  {
    // Just delegate to the underlying JDK Logger.
    return Logger.getLogger(callerGiven);
  }// end-method: getLoggerFor


  /**
   * The single-message forms let the JDK infer the source class and method. The cName/mName forms
   * use logp and record the names given instead.
   */
  public static void logInfo(Logger log, String msg)
  {
    if (log.isLoggable(Level.INFO)) {
      log.info(msg);
    }
  }//end:logInfo


  public static void logInfo(Logger log, String cName, String mName, String msg)
  {
    if (log.isLoggable(Level.INFO)) {
      log.logp(Level.INFO, cName, mName, msg);
    }
  }//end:logInfo


  public static void logWarning(Logger log, String msg)
  {
    if (log.isLoggable(Level.WARNING)) {
      log.warning(msg);
    }
  }//end:logWarning


  public static void logWarning(Logger log, String cName, String mName, String msg)
  {
    if (log.isLoggable(Level.WARNING)) {
      log.logp(Level.WARNING, cName, mName, msg);
    } 
  }//end:logWarning

  
  public static void logSevere(Logger log, String msg)
  {
    if (log.isLoggable(Level.SEVERE)) {
      log.severe(msg);
    }
  }//end:logSevere

  
  public static void logSevere(Logger log, String cName, String mName, String msg)
  {
    if (log.isLoggable(Level.SEVERE)) {
      log.logp(Level.SEVERE, cName, mName, msg);
    }
  }//end:logSevere
  
  
  /**
   * Logs at SEVERE with the throwable attached, so the stack trace is included. Unlike logSevere,
   * no class or method name is recorded.
   */
  public static void logException(Logger log, Throwable t, String msg)
  {
   if (log.isLoggable(Level.SEVERE)) {
      log.log(Level.SEVERE, msg, t);
    }
  }//end:logException

  
  /**
   * This is the overload ConnectionHelper uses for exceptions. It logs the message and the
   * exception's stack trace together.
   */
  public static void logSevere(Logger log, String cName, String mName, Throwable ex, String msg)
  {
    if (log.isLoggable(Level.SEVERE)) {
      log.logp(Level.SEVERE, cName, mName, msg, ex);
    }
  }//end:logSevere

  
  public static void logFine(Logger log, String cName, String mName, String msg)
  {
    if (log.isLoggable(Level.FINE)) {
      log.logp(Level.FINE, cName, mName, msg);
    }
  }//end:logFine
  
  
  /**
   * FINER is the level used for the ENTRY and EXIT trace records.
   */
  public static void logFiner(Logger log, String cName, String mName, String msg)
  {
    if (log.isLoggable(Level.FINER)) {
      log.logp(Level.FINER, cName, mName, msg);
    }
  }//end:logFiner
 
  
  public static void logFinest(Logger log, String cName, String mName, String msg)
  {
    if (log.isLoggable(Level.FINEST)) {
      log.logp(Level.FINEST, cName, mName, msg);
    }
  }//end:logFinest
  
  
  /**
   * Use these when the level is only known at run time. A null severity makes isLoggable throw.
   */
  public static void log(Logger log, Level severity, String cName, String mName, String msg)
  {
    if (log.isLoggable(severity)) {
      log.logp(severity, cName, mName, msg);
    }
  }//end:log  
  
  
  public static void log(Logger log, Level severity, String msg)
  {
    if (log.isLoggable(severity)) {
      log.log(severity, msg);
    }
  }//end:log  
  
}//end-class: LoggingUtil
