// Stand-in for com.ibm.mm.framework.rest.next.layout.utils.LmImportUtil (portal runtime API, not available).
package com.ibm.mm.framework.rest.next.layout.utils;

/**
 * Holds the column count of the page being imported. The runtime (a launcher or a test) sets it
 * with setNumberOfColumns before handing the page to a runtime template provider; it is 0 until set.
 */
public class LmImportUtil {

	private static int numberOfColumns = 0;

	private LmImportUtil() {
	}

	public static int getNumberOfColumns() {
		return numberOfColumns;
	}

	/** Stand-in extra: lets the runtime set the column count. */
	public static void setNumberOfColumns(int columns) {
		numberOfColumns = columns;
	}
}
