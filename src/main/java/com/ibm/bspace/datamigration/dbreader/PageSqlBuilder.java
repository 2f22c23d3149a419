package com.ibm.bspace.datamigration.dbreader;

import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.websphere.security.WSSecurityException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers that build and bind prepared SELECT statements for migration reads; the caller
 * owns and closes each statement it gets back.
 */
public class PageSqlBuilder {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT = "(C) Copyright Acme Software 2009, 2011.";

	/** Fully-qualified name of the class */
	private static final String CLASSNAME = PageSqlBuilder.class.getName();

	// Make sure that the class name is used in the call to getLogger
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

	/** Constructor */

	private PageSqlBuilder() {
	}

	/**
	 * Builds a prepared statement that selects pages, optionally filtered by
	 * template flag and space id.
	 * 
	 * @param spaceId
	 *            The space id to filter by, or null for all spaces.
	 * @return A prepared statement with all parameter markers filled in
	 */

	public static PreparedStatement getSqlForPagesInSpaces(String spaceId,
			boolean realPage, boolean tree, boolean dumpExtension,
			Connection con) throws SQLException, RemoteException,
			WSSecurityException {
		final String METHODNAME = "getSqlForPagesInSpaces()";

		PreparedStatement selectStatement = null;

		LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");

		String queryString = "SELECT * FROM PAGE";

		// TEMPLATE is filtered only when exactly one of realPage and tree is true; with both or
		// neither, template and non-template pages are returned alike.
		boolean filterByTemplate = realPage ^ tree;

		StringBuilder whereClause = new StringBuilder();

		if (filterByTemplate) {
			whereClause.append(" WHERE TEMPLATE = ?");

			if (spaceId != null) {
				whereClause.append(" AND SPACEID = ?");
			}
		} else if (spaceId != null) {
			whereClause.append(" WHERE SPACEID = ?");
		}

		queryString += whereClause.toString();

		LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "New query: "
				+ queryString);
		selectStatement = con.prepareStatement(queryString);

		// Fill in the parameter markers.
		int paramCount = 1;

		// With realPage true the marker gets "Y", otherwise "N"; the value is bound only when
		// filterByTemplate holds, so with tree alone it binds "N".
		String templateValue = realPage ? "Y" : "N";

		// Markers must be bound in the order they were appended to the WHERE clause: template
		// first, then space id. Both spaceId checks must stay in step with the clause built above.
		if (filterByTemplate) {
			selectStatement.setString(paramCount++, templateValue);
		}

		if (spaceId != null) {
			selectStatement.setString(paramCount++, spaceId);
		}

		LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
		return (selectStatement);
	}

	/**
	 * Builds one IN list covering the IDs of every object in every inner array of widgetIds.
	 * Returns null when no IDs are found, so callers must check before executing.
	 */
	public static PreparedStatement getSqlForWidgets(JSONArray widgetIds,
			Connection con) throws SQLException, RemoteException {
		final String METHODNAME = "getSqlForWidgets()";

		PreparedStatement selectStatement = null;

		LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Entry");

		// First pass only counts markers, because the SQL text has to be complete before any value
		// can be bound. Each element must be a JSONArray or the cast fails.
		int size = 0;
		Iterator<?> iterator = widgetIds.iterator();
		while (iterator.hasNext()) {
			JSONArray row = (JSONArray) iterator.next();
			size += row.size();
		}
		LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, String
				.valueOf(size)
				+ " widget(s) in: " + widgetIds.toString());

		String queryString = null;

		// An empty IN list is not valid SQL, so with zero IDs no query is built and the logged
		// query text is null.
		if (size != 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * FROM WIDGET WHERE ID IN (");
			// Writes size-1 markers with commas and then a last one without, so three IDs give "(
			// ?, ?, ? )".
			for (int i = 1; i < size; i++)
				sb.append(" ?,");
			sb.append(" ?");
			sb.append(" )");
			queryString = sb.toString();
		}

		LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "New query: "
				+ queryString);

		if (size != 0) {
			selectStatement = con.prepareStatement(queryString);

			// Fill in the parameter markers.
			int paramCount = 1;
			// Second pass walks the arrays in the same order as the count, so markers 1..size get
			// the IDs in array order. Each object needs an "ID" entry, otherwise toString throws.
			iterator = widgetIds.iterator();
			while (iterator.hasNext()) {
				JSONArray row = (JSONArray) iterator.next();
				Iterator<?> it = row.iterator();
				while (it.hasNext()) {
					JSONObject widget = (JSONObject) it.next();
					selectStatement.setString(paramCount++, widget.get("ID")
							.toString());
				}
			}

			// The ID list is built only when FINER is enabled, which avoids a third walk over the
			// arrays in normal runs.
			if (logger.isLoggable(Level.FINER)) {
				StringBuilder sb = new StringBuilder();
				sb.append("Parameter markers = ");
				boolean first = true;
				iterator = widgetIds.iterator();
				while (iterator.hasNext()) {
					JSONArray row = (JSONArray) iterator.next();
					Iterator<?> it = row.iterator();
					while (it.hasNext()) {
						JSONObject widget = (JSONObject) it.next();
						if (!first) {
							sb.append(", ");
						}
						sb.append(widget.get("ID").toString());
						first = false;
					}
				}
				LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, sb
						.toString());
			}
		}

		LoggingUtil.logFiner(logger, CLASSNAME, METHODNAME, "Exit");
		return (selectStatement);
	}

}
