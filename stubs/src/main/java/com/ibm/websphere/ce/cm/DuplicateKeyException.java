// Stand-in for com.ibm.websphere.ce.cm.DuplicateKeyException (application server JDBC layer, not available).
package com.ibm.websphere.ce.cm;

import java.sql.SQLException;

/**
 * A database write that broke a unique key.
 */
public class DuplicateKeyException extends SQLException {

	public DuplicateKeyException(String message) {
		super(message);
	}
}
