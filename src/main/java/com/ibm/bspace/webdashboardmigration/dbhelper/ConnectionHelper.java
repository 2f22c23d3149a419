package com.ibm.bspace.webdashboardmigration.dbhelper;

import com.ibm.bspace.datamigration.util.LoggingUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Class responsible for creating database connections.
 */
public class ConnectionHelper {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";

	// Context used for obtaining JNDI resources
	private static InitialContext fgInitialContext = null;

	private static String JNDI_NAME = null;
	private static String SCHEMA_NAME = null;
	/**
	 * DataSource to get connections from. This value is assigned by the JNDI
	 * lookup in initialize().
	 */
	private static DataSource fgDataSource = null;
	// Maintain state indicating whether this is an Oracle
	// or DB2 deployment, so that we can sort out the SQL dialects
	private static boolean fgIsDB2 = false;
	private static boolean fgIsOracle = false;

	// Standard class identification data for logging:
	private static final String CLASSNAME = ConnectionHelper.class.getName();
	/**
	 * The logger comes from the datamigration LoggingUtil imported above, not the one in the
	 * logging package.
	 */
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

	/**
	 * Looks up the data source and detects the database platform.
	 * 
	 * @throws Exception
	 *             If the initialize fails.
	 */
	public static boolean initialize() throws Exception {
		LoggingUtil.logFiner(logger, CLASSNAME, "initialize()",
				"Entry");

		boolean isInitialized = false;
		// The data source must be bound under this JNDI name in the server.
		JNDI_NAME = "jdbc/wbm/MonitorDatabase"; // TODO change to a constant

		if (logger.isLoggable(Level.FINE)) {
			LoggingUtil.logFine(logger, CLASSNAME,
					"initialize()", "JNDI_NAME = " + JNDI_NAME);
		}
		Connection con = null;
		try {
			// A failed lookup leaves fgDataSource null. Every later connection request then fails
			// with the "error creating the data source" exception.
			fgInitialContext = new javax.naming.InitialContext();
			fgDataSource = (DataSource) fgInitialContext.lookup(JNDI_NAME);
			// This connection is opened only to read metadata. It is closed in the inner finally
			// whether the platform check succeeds or not.
			con = fgDataSource.getConnection();

			/*
			 * Check the platform that we're using.
			 */
			try {
				
				DatabaseMetaData dbmdata = con.getMetaData();
				String dbProductName = dbmdata.getDatabaseProductName();
				// Check the database product name:
				if ((dbProductName.contains("Oracle"))
						|| (dbProductName.contains("ORACLE"))
						|| (dbProductName.contains("oracle"))) {
					fgIsOracle = true;
				} else if ((dbProductName.contains("DB2"))
						|| (dbProductName.contains("db2"))) {
					fgIsDB2 = true;
				}
				isInitialized = true;
			} catch (SQLException ex) {
				LoggingUtil.reportException(ex, CLASSNAME,
						"initialize()",152);
				LoggingUtil.logSevere(logger, CLASSNAME,
						"initialize()", ex,
						"Exception querying the database platform, Cause = "
								+ ex.getCause());
			} finally {
				close(con);
			}
		} catch (NamingException ex) {
			LoggingUtil.reportException(ex, CLASSNAME,
					"initialize()",163);
			LoggingUtil.logSevere(logger, CLASSNAME,
					"initialize()", ex,
					"Exception looking up JNDI resource "
							+ JNDI_NAME + ", Cause = " + ex.getCause());
		} catch (SQLException ex) {
			final String methodName = "initialize()";
			LoggingUtil.reportException(ex, CLASSNAME, methodName,169);
			LoggingUtil.logSevere(
					logger,
					CLASSNAME,
					methodName,
					ex,
					"Unable to connect to the Monitor database. Possible causes are "
							+ "the database was down, database connectivity was lost, network error, incorrect or insufficient "
							+ "credentials to connect to the database.");
			logSqlError(ex);
		} // end-catch

		LoggingUtil.logFiner(logger, CLASSNAME, "initialize()",
				"Exit");
		return isInitialized;
	} // end-method initialize

	// Return a connection to the Monitor database (type 0).
	public static Connection getConnection() throws SQLException {
		return createConnection(0);
	}// end-method
	
	public static Connection getLocalConnection() throws SQLException {
		String driver = "com.ibm.db2.jcc.DB2Driver";
		String url = System.getProperty("bspace.local.url", "jdbc:db2://203.0.113.10:50000/M611");
		String user = System.getProperty("bspace.local.user", "db2admin"); 
		String password = System.getProperty("bspace.local.password", "<password>");
		try{
			Class.forName(driver).newInstance();
		}catch(IllegalAccessException iae){
			iae.printStackTrace();
		}catch(InstantiationException ie){
			ie.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		
		
		return DriverManager.getConnection(url,user,password);
		
	}

	// Return a connection to the Monitor database (type 1).
	public static Connection getReadOnlyConnection() throws SQLException {
		return createConnection(1);
	}// end-method

	// Return a connection to the Monitor database (type 2).
	public static Connection getRestrictedConnection() throws SQLException {
		return createConnection(2);
	}// end-method

	/**
	 * Returns null until something assigns SCHEMA_NAME.
	 */
	public static String getSchema() {
		return SCHEMA_NAME;
	}// end-method

	/**
	 * Return a Connection to the database if possible.
	 * 
	 * @param type
	 *            Connection type; only used in the logged method name.
	 */
	private static Connection createConnection(int type) throws SQLException {

		// Standard class identification data for logging:
		final StringBuilder builder = new StringBuilder();
		builder.append("createConnection(");
		builder.append(" type=");
		builder.append(Integer.toString(type));
		builder.append(" )");
		final String methodName = builder.toString();

		Connection result = null;

		if (fgDataSource != null) {
			try {
				result = fgDataSource.getConnection();

				// The FINE check comes first because getAutoCommit makes a call on the connection,
				// which is worth skipping when FINE is off.
				if (logger.isLoggable(Level.FINE)) {
					final StringBuilder msg = new StringBuilder();

					/*
					 * Log the state of the auto-commit flag.
					 */
					msg.append("Connection created with auto-commit ");
					msg.append(result.getAutoCommit() ? "enabled" : "disabled");

					LoggingUtil.logFine(logger, CLASSNAME, methodName,
							msg.toString());
				}
			} catch (SQLException ex) {
				LoggingUtil.reportException(ex, CLASSNAME, methodName,255);
				LoggingUtil
						.logSevere(
								logger,
								CLASSNAME,
								methodName,
								ex,
								"The datasource was found but a database exception occurred. Possible causes are the "
										+ "database was down, database connectivity was lost, network error, incorrect or insufficient "
										+ "credentials to connect to the database.");
				logSqlError(ex);
				// The exception is rethrown after logging, so callers still see the original
				// SQLException.
				throw ex;
			}
		} else {
			throw new SQLException(
					"Cannot obtain the connection: error creating the data source.");
		}

		return result;

	}// end-method createConnection

	/*
	 * Logs the specified SQLException object, starting with the error
	 * message, followed by the SQL error and state code, and then the cause
	 * of the exception (if any).
	 */
	private static void logSqlError(SQLException sqlex) {
		final StringBuilder msg = new StringBuilder();
		msg.append(sqlex.getMessage());
		msg.append("\n");
		msg.append("SQL Error code = ");
		msg.append(sqlex.getErrorCode());
		msg.append(", SQLState = ");
		msg.append(sqlex.getSQLState());
		msg.append(", Cause = ");
		msg.append(sqlex.getCause());
		LoggingUtil.logSevere(logger, msg.toString());

	}// end-method logSqlError

	/**
	 * Function for determining whether the monitor datastore is an Oracle
	 * installation.
	 * 
	 * @return boolean
	 */
	public static boolean isOracle() {
		return fgIsOracle;
	}

	/**
	 * Function for determining whether the monitor datastore is a DB2
	 * installation.
	 * 
	 * @return boolean
	 */
	public static boolean isDB2() {
		return fgIsDB2;
	}

	/**
	 * Closes both the <code>ResultSet</code> and the <code>Statement</code>.
	 */
	public static void close(Statement st, ResultSet rs) {

		// Close order runs from the innermost resource out: result set, then statement, then
		// connection. Every overload below keeps this order.
		close(rs);
		close(st);
	}// end-method

	/**
	 * Closes the <code>ResultSet</code>, the <code>Prepared Statement</code>,
	 * and the <code>Connection</code>.
	 */
	public static void close(PreparedStatement pst, ResultSet rs, Connection con) {
		close(rs);
		close(pst);
		close(con);
	}// end-method

	/**
	 * Closes the <code>Prepared Statement</code> and the <code>Connection</code>.
	 */
	public static void close(PreparedStatement pst, Connection con) {

		close(pst);
		close(con);
	}// end-method

	/**
	 * Closes the <code>Statement</code> and the <code>Connection</code>.
	 */
	public static void close(Connection con, Statement st) {

		close(st);
		close(con);
	}// end-method

	/**
	 * Closes the <code>ResultSet</code>, the <code>Statement</code>, and the
	 * <code>Connection</code>.
	 */
	public static void close(Connection con, Statement st, ResultSet rs) {

		close(rs);
		close(st);
		close(con);
	}// end-method

	/**
	 * Closes the <code>ResultSet</code>.
	 */
	public static void close(ResultSet rs) {

		// A null argument is allowed and ignored, so callers can pass resources that were never
		// opened.
		if (null != rs) {
			try {
				rs.close();
			} catch (SQLException ex) {
				LoggingUtil.reportException(ex, CLASSNAME, "close()",343);
				LoggingUtil.logSevere(logger, CLASSNAME, "close()", ex,
						"Error closing result set");
				logSqlError(ex);

			}
		}
	}// end-method

	/**
	 * Closes the <code>Statement</code>.
	 */
	public static void close(Statement st) {

		if (null != st) {
			try {
				st.close();
			} catch (SQLException ex) {
				LoggingUtil.reportException(ex, CLASSNAME,	"close()",357);
				LoggingUtil.logSevere(logger, CLASSNAME, "close()", ex,
						"Error closing statement");
				logSqlError(ex);

			}
		}
	}// end-method

	/**
	 * Closes the <code>PreparedStatement</code>.
	 */
	public static void close(PreparedStatement st) {

		// This overload is chosen over close(Statement) whenever the static type is
		// PreparedStatement. Both behave the same apart from the reported code.
		if (null != st) {
			try {
				st.close();
			} catch (SQLException ex) {
				LoggingUtil.reportException(ex, CLASSNAME, "close()",371);
				LoggingUtil.logSevere(logger, CLASSNAME, "close()", ex,
						"Error closing statement");
				logSqlError(ex);

			}
		}
	}// end-method

	/**
	 * Closes the <code>Connection</code>.
	 */
	public static void close(Connection con) {

		// A close failure is logged, never thrown, so these methods are safe to call from finally
		// blocks without hiding the primary exception.
		if (null != con) {
			try {
				con.close();
			} catch (SQLException ex) {
				LoggingUtil.reportException(ex, CLASSNAME,"close()", 385);
				LoggingUtil.logSevere(logger, CLASSNAME, "close()", ex,
						"Error closing connection");
				logSqlError(ex);

			}
		}
	}// end-method

} // end-class
