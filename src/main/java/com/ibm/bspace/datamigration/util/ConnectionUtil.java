/*
 * Keeps process-wide static database settings and hands out connections set to the configured
 * schema. initialize must run first: it reads the JNDI name and schema with defaults, looks up and
 * caches the DataSource, detects Oracle or DB2 from the product name, builds the schema statement
 * and runs it on a test connection. Every connection getter then goes through createConnection,
 * which applies that statement before returning a connection the caller must close. The close
 * overloads release result sets, statements and connections in that order, logging failures rather
 * than throwing.
 */
package com.ibm.bspace.datamigration.util;

import com.ibm.bspace.base.plugin.BSpaceWCCMConfigHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class ConnectionUtil {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011."; 

	/**
	 * These fields are set by initialize and read by every later call; before it runs the data
	 * source is null and getConnection throws.
	 */
	private static InitialContext fgInitialContext = null;
	private static String JNDI_NAME = null;
	private static String SCHEMA_NAME = null;
	private static DataSource fgDataSource = null;
	private static String fgSetSchemaSql = null;
	/**
	 * Both flags stay false for products that are neither Oracle nor DB2.
	 */
	private static boolean fgIsDB2 = false;
	private static boolean fgIsOracle = false;

	private static final String CLASSNAME = ConnectionUtil.class.getName();
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

	/**
	 * Returns true only when the schema statement succeeded twice on the test connection. Naming
	 * and SQL failures are logged and give false instead of an exception, and the data source
	 * stays cached if the lookup itself worked.
	 */
	public static boolean initialize() throws Exception{
		LoggingUtil.logFiner(logger, CLASSNAME, "initialize()", "Entry");
		boolean ok = false;

		JNDI_NAME = System.getProperty("ibm.businessspace.datasource.jndiName");
		if (JNDI_NAME == null) {
			JNDI_NAME = "jdbc/mashupDS";
		}
		SCHEMA_NAME = BSpaceWCCMConfigHelper.getBSpaceSchema();
		if (SCHEMA_NAME == null) {
			SCHEMA_NAME = "IBMBUSSP";
		}

		if (logger.isLoggable(Level.FINER)) {
			LoggingUtil.logFiner(logger, CLASSNAME, "initialize()", "JNDI_NAME = " + JNDI_NAME);
			LoggingUtil.logFiner(logger, CLASSNAME, "initialize()", "SCHEMA_NAME = " + SCHEMA_NAME);
		}

		try {
			fgInitialContext = new InitialContext();
			fgDataSource = (DataSource) fgInitialContext.lookup(JNDI_NAME);
			Connection connection = fgDataSource.getConnection();
			try {
				String platformName = connection.getMetaData().getDatabaseProductName();
				// The product name is matched in three casings for Oracle and two for DB2, and
				// Oracle is tested first.
				if (platformName.contains("Oracle") || platformName.contains("ORACLE") || platformName.contains("oracle")) {
					fgIsOracle = true;
				} else if (platformName.contains("DB2") || platformName.contains("db2")) {
					fgIsDB2 = true;
				}
				// With the default schema this yields "SET SCHEMA IBMBUSSP", or "ALTER SESSION SET
				// CURRENT_SCHEMA=IBMBUSSP" on Oracle.
				String setSchemaSqlPrefix = "SET SCHEMA ";
				if (isOracle()) {
					setSchemaSqlPrefix = "ALTER SESSION SET CURRENT_SCHEMA=";
				}
				fgSetSchemaSql = setSchemaSqlPrefix + SCHEMA_NAME;

				Statement stmt = null;
				try {
					stmt = connection.createStatement();
					stmt.executeUpdate(fgSetSchemaSql);					

					// A second, separate statement repeats the schema change, and ok turns true
					// only when it succeeds too.
					Statement secondStmt = null;
					try {
						secondStmt = connection.createStatement();
						secondStmt.executeUpdate(fgSetSchemaSql);
						ok = true;
					} catch (SQLException e) {
						LoggingUtil.reportException(e, CLASSNAME, "initialize()", 131);
						LoggingUtil.logSevere(logger, CLASSNAME, "initialize()", e, "Error querying table REGISTERED_WCCM_ENDPOINT in the Business Space database. Possible causes are the table does not exist, the database was down, database connectivity was lost, network error, incorrect or insufficient credentials to connect to the database. If you have migrated from Business Space 6.1.2, be sure you have run scripts to upgrade the database to work with Business Space 6.2.");
						logSqlError(e);
					} finally {
						close( secondStmt);
					} 
				} catch (SQLException e) {
					LoggingUtil.reportException(e, CLASSNAME, "initialize()", 141);
					LoggingUtil.logSevere(logger, CLASSNAME, "initialize()", e, "Error querying table REGISTRY_FILE in the Business Space database. Possible causes are the table does not exist, the database was down, database connectivity was lost, network error, incorrect or insufficient credentials to connect to the database. If you have recently installed Business Space, be sure the Business Space database tables have been created.");
					logSqlError(e);
				} finally {
					close(stmt);
				}
			} catch (SQLException e) {
				LoggingUtil.reportException(e, CLASSNAME, "initialize()", 152);
				LoggingUtil.logSevere(logger, CLASSNAME, "initialize()", e, "Exception querying the database platform, Cause = " + e.getCause());
			} finally {
				// The test connection is always closed, whether or not the checks passed.
				close(connection);
			}
		} catch (NamingException e) {
			LoggingUtil.reportException(e, CLASSNAME, "initialize()", 163);
			LoggingUtil.logSevere(logger, CLASSNAME, "initialize()", e, "Exception looking up JNDI resource " + JNDI_NAME + ", Cause = " + e.getCause());
		} catch (SQLException e) {
			LoggingUtil.reportException(e, CLASSNAME, "initialize()", 169);
			LoggingUtil.logSevere(logger, CLASSNAME, "initialize()", e, "Unable to connect to the Business Space database. Possible causes are the database was down, database connectivity was lost, network error, incorrect or insufficient credentials to connect to the database.");
			logSqlError(e);
		}		

		LoggingUtil.logFiner(logger, CLASSNAME, "initialize()", "Exit");

		return ok;
	}

	/**
	 * This method creates a connection to the Business Space database
	 * @return a Connection to the Business Space database.
	 * @throws SQLException
	 */
	public static Connection getConnection() throws SQLException{

		return createConnection(0);   

	}
	
	public static Connection getReadOnlyConnection() throws SQLException{

		return createConnection(1);

	}
	
	public static Connection getRestrictedConnection() throws SQLException{

		return createConnection(2);

	}
	

	public static String getSchema() {
		return SCHEMA_NAME;
	}

	/**
	 * Helper method to create a Connection to the Business Space database
	 * @param type the connection type
	 * @return a Connection to the Business Space database
	 * @throws SQLException
	 */
	private static Connection createConnection(int type) throws SQLException {
		// The type only goes into the logged signature, so types 0, 1 and 2 produce connections
		// built the same way.
		StringBuilder sb = new StringBuilder();
		sb.append("createConnection( type=");
		sb.append( Integer.toString(type)).append(" )");
		String signature = sb.toString();

		Connection connection = null;
		Statement stmt = null;

		if (fgDataSource == null) {
			throw new SQLException("Cannot obtain the connection: error creating the data source.");
		} else {
			try {
				connection = fgDataSource.getConnection();
				stmt = connection.createStatement();
				// Each new connection gets the schema statement, so unqualified table names in
				// callers resolve to the configured schema.
				stmt.executeUpdate(fgSetSchemaSql);

				if (logger.isLoggable(Level.FINER)) {
					String msg = "Connection created with auto-commit ";
					if (connection.getAutoCommit()) {
						msg = msg + "enabled";
					} else {
						msg = msg + "disabled";
					}
					LoggingUtil.logFiner(logger, CLASSNAME, signature, msg);
				}


			} catch (SQLException e) {
				LoggingUtil.reportException(e, CLASSNAME, signature, 255);
				LoggingUtil.logSevere(logger, CLASSNAME, signature, e, "The datasource was found but a database exception occurred. Possible causes are the database was down, database connectivity was lost, network error, incorrect or insufficient credentials to connect to the database.");
				logSqlError(e);
				// On failure the connection is closed before the exception is rethrown, so callers
				// never receive a half-set-up connection.
				close(connection, stmt);
				throw e;
			} finally {
				close(stmt);
			}
		}

		// The statement is closed but the connection is returned open and belongs to the caller.
		return connection;
	}

	/**
	 * Writes the message, vendor error code, SQLState and cause as one severe log entry.
	 */
	private static void logSqlError(SQLException e) {
		// log the reason
		StringBuilder builder = new StringBuilder();
		builder.append(e.getMessage()).append("\n");
		builder.append("SQL Error code = ").append(e.getErrorCode());
		builder.append(", SQLState = ").append(e.getSQLState());
		builder.append(", Cause = ").append(e.getCause());
		
		LoggingUtil.logSevere(logger, builder.toString());
	}

	public static boolean isOracle()
	{
		return fgIsOracle;
	}

	public static boolean isDB2()
	{
		return fgIsDB2;
	}

	/**
	 * Each multi-argument close releases the result set first, then the statement, then the
	 * connection, and any argument may be null.
	 */
	public static void close(Statement statement, ResultSet resultSet) {
		close(resultSet);
		close(statement);
	}

	public static void close(PreparedStatement statement, ResultSet resultSet, Connection connection) {
		close(resultSet);
		close(statement);
		close(connection);
	}

	public static void close(PreparedStatement statement, Connection connection) {
		close(statement);
		close(connection);
	}

	public static void close(Connection connection, Statement statement) {
		close(statement);
		close(connection);
	}

	public static void close(Connection connection, Statement statement, ResultSet resultSet) {
		close(resultSet);
		close(statement);
		close(connection);
	}

	/**
	 * Null is ignored and a close failure is only logged, so callers can use these in finally
	 * blocks.
	 */
	public static void close(ResultSet resultSet) {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException e) {
			LoggingUtil.reportException(e, CLASSNAME, "close()", 343);
			LoggingUtil.logSevere(logger, CLASSNAME, "close()", e, "Error closing result set");
			logSqlError(e);
		}
	}

	public static void close(Statement statement) {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			LoggingUtil.reportException(e, CLASSNAME, "close()", 357);
			LoggingUtil.logSevere(logger, CLASSNAME, "close()", e, "Error closing statement");
			logSqlError(e);
		}
	}

	public static void close(PreparedStatement statement) {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			LoggingUtil.reportException(e, CLASSNAME, "close()", 371);
			LoggingUtil.logSevere(logger, CLASSNAME, "close()", e, "Error closing statement");
			logSqlError(e);
		}
	}

	public static void close(Connection connection) {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			LoggingUtil.reportException(e, CLASSNAME, "close()", 385);
			LoggingUtil.logSevere(logger, CLASSNAME, "close()", e, "Error closing connection");
			logSqlError(e);
		}
	}
}
