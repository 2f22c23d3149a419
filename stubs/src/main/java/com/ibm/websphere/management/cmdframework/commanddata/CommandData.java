// Stand-in for com.ibm.websphere.management.cmdframework.commanddata.CommandData (application server admin API, not available).
package com.ibm.websphere.management.cmdframework.commanddata;

/**
 * Saved data of a command; only its name is read.
 */
public interface CommandData {

	String getName();
}
