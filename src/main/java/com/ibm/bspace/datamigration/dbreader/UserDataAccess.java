package com.ibm.bspace.datamigration.dbreader;

import com.ibm.bspace.datamigration.util.ConnectionUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * This class is provides access to user data stored in business space tables.
 */
public class UserDataAccess {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT = "(C) Copyright Acme Software 2009, 2011.";

	/** Fully-qualified name of the class */
	private static final String CLASSNAME = UserDataAccess.class.getName();

	// Make sure that the class name is used in the call to getLogger
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

	/**
	 * Gets user data and extension information.
	 * 
	 * @param userId
	 * @return A JSONObject with the possible fields EXTENSION, USER_CONFIG,
	 *         IS_SUPER_USER and USER_ID. An empty object means the user data
	 *         of this user doesn't exist.
	 * @throws SQLException
	 */
	public JSONObject getUserData(String userId) throws SQLException,
			IOException, Exception {
		String methodName = "getUserData(user=" + userId + ")";

		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");

		String queryString = "SELECT * from USER_DATA_T WHERE USER_ID = ?";
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Query: "
				+ queryString);

		Connection connection = ConnectionUtil.getConnection();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		JSONObject userDataJSON = null;
		try {
			statement = connection.prepareStatement(queryString);
			// Set the parameter marker in the select statement
			statement.setString(1, userId);
			LoggingUtil.logFiner(logger, CLASSNAME, methodName,
					"Parameter markers = " + userId);

			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				userDataJSON = new JSONObject();

				// Get the extensions (user preferences)
				Blob extBlob = resultSet.getBlob("EXTENSION");
				if (extBlob != null) {
					InputStream binstream = extBlob.getBinaryStream();
					try {
						userDataJSON.put("EXTENSION", streamToString(binstream));
					} finally {
						binstream.close();
					}
				}

				String config = resultSet.getString("USER_CONFIG");
				// An empty USER_CONFIG is treated the same as a null one, and the key is then left
				// out.
				if (config != null && config.length() != 0) {
					userDataJSON.put("USER_CONFIG", config);
				}

				// Get whether the user is a super user
				String isSuperUser = resultSet.getString("IS_SUPER_USER");
				// A null or empty IS_SUPER_USER becomes "N", so that key is always present in a
				// non-empty result.
				if (isSuperUser == null || isSuperUser.length() == 0) {
					isSuperUser = "N";
					LoggingUtil.logFiner(logger, CLASSNAME, methodName,
							"User is not a super user");
				}
				userDataJSON.put("IS_SUPER_USER", isSuperUser);

				// Put the user ID back
				userDataJSON.put("USER_ID", userId);

				// Return the JSONified data
				LoggingUtil.logFiner(logger, CLASSNAME, methodName,
						"User data JSON being returned = " + userDataJSON);
			} else {
				// Empty object, not null, marks a user with no data; callers tell the cases apart
				// by emptiness.
				userDataJSON = new JSONObject();
			}
		} catch (SQLException sqlex) {
			LoggingUtil.reportException(sqlex, CLASSNAME, methodName, 91);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqlex, null);
			throw sqlex;
		} catch (IOException ioex) {
			LoggingUtil.reportException(ioex, CLASSNAME, methodName, 96);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, ioex, null);
			throw ioex;
		} catch (Exception ex) {
			LoggingUtil.reportException(ex, CLASSNAME, methodName, 101);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, ex, null);
			throw ex;
		} finally {
			// Statement and result set are closed before the connection on every path, including
			// rethrown exceptions.
			ConnectionUtil.close(statement, resultSet);
			ConnectionUtil.close(connection);
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
		}
		return (userDataJSON);
	}

	/**
	 * Gets All user data and extension information.
	 * 
	 * @return A JSONArray with one JSONObject per user, each with the possible
	 *         fields EXTENSION, USER_CONFIG, IS_SUPER_USER and USER_ID.
	 * @throws SQLException
	 */
	public JSONArray getAllUsersData() throws SQLException, IOException,
			Exception {
		String methodName = "getUserAllData()";

		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");

		String queryString = "SELECT * from USER_DATA_T";
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Query: "
				+ queryString);

		Connection connection = ConnectionUtil.getConnection();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		JSONObject userDataJSON = null;
		JSONArray userDataArray = new JSONArray();

		try {
			statement = connection.prepareStatement(queryString);
			resultSet = statement.executeQuery();
			// Builds one object per row with the same rules as getUserData; with no rows the array
			// comes back empty.
			while (resultSet.next()) {
				userDataJSON = new JSONObject();

				// Get the extensions (user preferences)
				Blob extBlob = resultSet.getBlob("EXTENSION");
				if (extBlob != null) {
					InputStream binstream = extBlob.getBinaryStream();
					try {
						userDataJSON.put("EXTENSION", streamToString(binstream));
					} finally {
						binstream.close();
					}
				}

				String config = resultSet.getString("USER_CONFIG");
				if (config != null && config.length() != 0) {
					userDataJSON.put("USER_CONFIG", config);
				}

				// Get whether the user is a super user
				String isSuperUser = resultSet.getString("IS_SUPER_USER");
				if (isSuperUser == null || isSuperUser.length() == 0) {
					isSuperUser = "N";
					LoggingUtil.logFiner(logger, CLASSNAME, methodName,
							"User is not a super user");
				}
				userDataJSON.put("IS_SUPER_USER", isSuperUser);

				// Put the user ID back
				userDataJSON.put("USER_ID", resultSet.getString("USER_ID"));

				// Return the JSONified data
				userDataArray.add(userDataJSON);
				LoggingUtil.logFiner(logger, CLASSNAME, methodName,
						"User data JSON being returned = " + userDataJSON);
			}
		} catch (SQLException sqlex) {
			LoggingUtil.reportException(sqlex, CLASSNAME, methodName, 91);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqlex, null);
			throw sqlex;
		} catch (IOException ioex) {
			LoggingUtil.reportException(ioex, CLASSNAME, methodName, 96);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, ioex, null);
			throw ioex;
		} catch (Exception ex) {
			LoggingUtil.reportException(ex, CLASSNAME, methodName, 101);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, ex, null);
			throw ex;
		} finally {
			ConnectionUtil.close(statement, resultSet);
			ConnectionUtil.close(connection);
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
		}
		return (userDataArray);
	}

	/**
	 * Delete the user data with the specific userId.
	 * 
	 * @param userId
	 * @throws SQLException
	 */
	public static void deleteUserData(String userId) throws SQLException {
		String methodName = "deleteUserData(user=" + userId + ")";
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");

		Connection connection = ConnectionUtil.getConnection();
		PreparedStatement statement = null;
		try {
			// Prepare query to delete the user data.
			statement = connection
					.prepareStatement("DELETE FROM USER_DATA_T WHERE USER_ID = ?");
			// Removes every row whose USER_ID matches; no row matching is not an error.
			statement.setString(1, userId);

			// execute deletion
			statement.executeUpdate();
		} catch (SQLException sqlex) {
			LoggingUtil.reportException(sqlex, CLASSNAME, methodName, 223);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqlex, null);
			throw sqlex;
		} finally {
			ConnectionUtil.close(statement, connection);
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
		}
	}

	/**
	 * Delete the user data of all users.
	 * 
	 * @throws SQLException
	 */
	public static void deleteAllUsersData() throws SQLException {
		String methodName = "deleteUserData()";

		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");

		Connection connection = ConnectionUtil.getConnection();
		PreparedStatement statement = null;
		try {
			// Prepare query to delete all user data.
			statement = connection
					.prepareStatement("DELETE FROM USER_DATA_T");

			// execute deletion
			statement.executeUpdate();
		} catch (SQLException sqlex) {
			LoggingUtil.reportException(sqlex, CLASSNAME, methodName, 223);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqlex, null);
			throw sqlex;
		} finally {
			ConnectionUtil.close(statement, connection);
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
		}
	}

	/**
	 * Checks if user exists.
	 * 
	 * @param userId
	 * @return true is the user exists, otherwise false
	 * @throws SQLException
	 */
	public static boolean userDataExists(String userId) throws SQLException {
		String methodName = "userDataExists(user=" + userId + ")";
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");

		Connection connection = ConnectionUtil.getConnection();

		PreparedStatement selectStatement = null;
		ResultSet resultSet = null;
		String queryString = "SELECT USER_ID FROM USER_DATA_T WHERE USER_ID = ?";
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Query: "
				+ queryString);

		try {
			selectStatement = connection.prepareStatement(queryString);
			selectStatement.setString(1, userId);
			LoggingUtil.logFiner(logger, CLASSNAME, methodName,
					"Parameter markers = " + userId);

			resultSet = selectStatement.executeQuery();
			// Only checks whether a first row exists; duplicate rows still give true.
			if (resultSet.next()) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException sqlex) {
			LoggingUtil.reportException(sqlex, CLASSNAME, methodName, 262);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqlex, null);
			throw sqlex;
		} finally {
			ConnectionUtil.close(selectStatement, resultSet);
			ConnectionUtil.close(connection);
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
		}
	}

	/**
	 * Gets all of the userId for existing user data entry.
	 * 
	 * @return an array of userId.
	 * @throws SQLException
	 */
	public static JSONArray getAllUsers() throws SQLException {
		String methodName = "getAllUsers()";
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");

		Connection connection = ConnectionUtil.getConnection();
		PreparedStatement selectStatement = null;
		ResultSet resultSet = null;

		try {
			JSONArray allUsers = new JSONArray();
			String request = "SELECT USER_ID FROM USER_DATA_T";
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Query: "
					+ request);
			selectStatement = connection.prepareStatement(request);
			resultSet = selectStatement.executeQuery();
			while (resultSet.next()) {
				// Column 1 is USER_ID, the only selected column.
				allUsers.add(resultSet.getString(1));
			}
			return allUsers;
		} catch (SQLException sqlex) {
			LoggingUtil.reportException(sqlex, CLASSNAME, methodName, 300);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqlex, null);
			throw sqlex;
		} finally {
			ConnectionUtil.close(selectStatement, resultSet);
			ConnectionUtil.close(connection);
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
		}
	}

	/**
	 * Create a user data in business space 7.
	 * 
	 * @param userDN
	 *            user id
	 * @param userData
	 *            in JSON
	 * @throws SQLException
	 * @throws IOException
	 */
	public static void createUserData(String userDN, JSONObject userData)
			throws SQLException, IOException {
		// The method name string carries the whole serialized user data, so FINER logs will
		// contain it.
		String methodName = "createUserData(userDN=" + userDN + ", data = "
				+ userData + ")";
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");

		// Need to clean out any existing user Data first:
		if (userDataExistsIn7(userDN)) {
			deleteUserDataIn7(userDN);
		}

		Connection connection = ConnectionUtil.getConnection();
		PreparedStatement statement = null;
		try {
			// Only USER_DN and EXTENSION are written; the whole JSON object goes into EXTENSION as
			// bytes.
			String request = "INSERT INTO BSP_USER_DATA_T (USER_DN, EXTENSION) VALUES (?, ?)";
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, "sql: "
					+ request);
			// Prepare query to insert user data.
			statement = connection.prepareStatement(request);
			statement.setString(1, userDN);

			String dataString = userData.serialize();
			// length in bytes, as written by stringToStream
			statement.setBinaryStream(2, WidgetDataAccess
					.stringToStream(dataString), dataString.getBytes().length);

			// execute DB insertion
			statement.executeUpdate();
		} catch (SQLException sqlex) {
			LoggingUtil.reportException(sqlex, CLASSNAME, methodName, 192);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqlex, null);
			throw sqlex;
		} finally {
			ConnectionUtil.close(statement);
			ConnectionUtil.close(connection);
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
		}
	}

	/**
	 * Checks if user data entry exists in business space 7.
	 * 
	 * @param userId
	 * @return true is the user data for the user exists, otherwise false.
	 * @throws SQLException
	 */
	public static boolean userDataExistsIn7(String userId) throws SQLException {
		// Looks up the BSP_USER_DATA_T table by USER_DN, not USER_DATA_T by USER_ID.
		String methodName = "userDataExistsIn7()";
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");

		Connection connection = ConnectionUtil.getConnection();
		PreparedStatement selectStatement = null;
		ResultSet resultSet = null;
		String queryString = "SELECT USER_DN FROM BSP_USER_DATA_T WHERE USER_DN = ?";
		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Query: "
				+ queryString);

		try {
			selectStatement = connection.prepareStatement(queryString);
			selectStatement.setString(1, userId);

			LoggingUtil.logFiner(logger, CLASSNAME, methodName,
					"Parameter markers = " + userId);

			resultSet = selectStatement.executeQuery();
			if (resultSet.next()) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException sqlex) {
			LoggingUtil.reportException(sqlex, CLASSNAME, methodName, 262);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqlex, null);
			throw sqlex;
		} finally {
			ConnectionUtil.close(selectStatement, resultSet);
			ConnectionUtil.close(connection);
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
		}
	}

	/**
	 * Delete user data in business space 7 with the userId.
	 * 
	 * @param userId
	 * @throws SQLException
	 */
	public static void deleteUserDataIn7(String userId) throws SQLException {
		String methodName = "deleteUserDataIn7()";

		LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Entry");

		Connection connection = ConnectionUtil.getConnection();
		PreparedStatement statement = null;
		try {
			// Prepare query to delete the user data.
			statement = connection
					.prepareStatement("DELETE FROM BSP_USER_DATA_T WHERE USER_DN = ?");
			// Removes every row whose USER_DN matches; no row matching is not an error.
			statement.setString(1, userId);

			// execute deletion
			statement.executeUpdate();
		} catch (SQLException sqlex) {
			LoggingUtil.reportException(sqlex, CLASSNAME, methodName, 223);
			LoggingUtil.logSevere(logger, CLASSNAME, methodName, sqlex, null);
			throw sqlex;
		} finally {
			ConnectionUtil.close(statement, connection);
			LoggingUtil.logFiner(logger, CLASSNAME, methodName, "Exit");
		}
	}

	/**
	 * Convert an input stream to a String.
	 * 
	 * @param is
	 *            The stream to be converted
	 * @return string containing the contents of the input stream
	 */

	static String streamToString(InputStream is) throws IOException {
		// Decodes the whole stream at once with the platform default charset. The stream is not
		// closed here.
		final String METHODNAME = "streamToString()";

		LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");

		StringBuilder sb = new StringBuilder();
		try {
			// All bytes are decoded together, so a multi-byte character is never split, and
			// only the ends of the whole text are trimmed.
			sb.append(new String(is.readAllBytes()).trim());

		} catch (IOException ioex) {
			LoggingUtil.reportException(ioex, CLASSNAME, METHODNAME, 494);
			LoggingUtil
					.logSevere(logger, CLASSNAME, METHODNAME, ioex, null);
			throw ioex;
		} finally {
			LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
		}
		return (sb.toString());
	}

}
