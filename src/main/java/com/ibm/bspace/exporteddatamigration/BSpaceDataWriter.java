/*
 * Drives an import in two steps: validate checks the caller and hands the bytes to a
 * BSpaceDataReader, then importData or importTemplate converts the loaded data and writes it
 * through the migration classes. Both later calls read reader.versionAndType and the reader's
 * holders, so validate must have run far enough to set that key, or indexOf throws on null. The
 * status of the last step is kept in the result field, while the import methods return null for
 * every failure and the migration's own result otherwise. The user sits in a static field, so
 * every writer in the process sees the one most recently validated.
 */
package com.ibm.bspace.exporteddatamigration;

import com.ibm.bspace.datamigration.dbwriter.PageDataMigration;
import com.ibm.bspace.datamigration.dbwriter.SpaceDataMigration;
import com.ibm.bspace.datamigration.dbwriter.TemplateDataMigration;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONObject;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.Activator;

import java.util.logging.Logger;

public class BSpaceDataWriter {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2009, 2011.";
	private static final String CLASSNAME = BSpaceDataWriter.class.getName();
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

	/**
	 * Each writer owns its own reader, so a validate call and the import that follows must use the
	 * same writer instance.
	 */
	BSpaceDataReader reader = new BSpaceDataReader();
	/**
	 * Last status text; on exceptions it becomes "Fail : " plus the message in importData, and
	 * plain "Fail" in importTemplate.
	 */
	String result = null;
	/**
	 * Static and public, so it is shared by all writers and threads and replaced by each call to
	 * validate with a non-null user.
	 */
	static public User user = null;
	/**
	 * Set by validate and passed to the format conversion in both import methods.
	 */
	String ipAndPort = null;

	/**
	 * Looked up once, when the class is loaded.
	 */
	public static IdentificationService idService = Activator.getIdentificationService();

	public BSpaceDataWriter() {
	}

	/**
	 * A null user fails at once without parsing; otherwise the user and address are stored before
	 * the data is read, and the reader's "Success", "Fail" or null is returned unchanged.
	 */
	public String validate(byte[] data, User user, String ipAndPort) {
		LoggingUtil.logFiner(logger, CLASSNAME, "validate()", "user = " + (user == null ? null : user.getObjectID().getIdentifier()));
		LoggingUtil.logFiner(logger, CLASSNAME, "validate()", "ip and port = " + ipAndPort);
		LoggingUtil.logFiner(logger, CLASSNAME, "validate()", "Entry");
		if (user == null) {
			LoggingUtil.logFiner(logger, CLASSNAME, "validate()", "the value of user is null.");
			LoggingUtil.logFiner(logger, CLASSNAME, "validate()", "Exit");
			return "Fail";
		}
		BSpaceDataWriter.user = user;
		this.ipAndPort = ipAndPort;
		result = reader.storeAndValidate(data);
		LoggingUtil.logFiner(logger, CLASSNAME, "validate()", result);
		LoggingUtil.logFiner(logger, CLASSNAME, "validate()", "Exit");
		return result;
	}

	/**
	 * endPointContext reaches only the page conversion; the space path uses it just for logging.
	 */
	public String importData(String endPointContext) {
		String funcSig = "importData( " + endPointContext + " )";
		LoggingUtil.logFiner(logger, CLASSNAME, funcSig, "Entry");

		if (reader.versionAndType.indexOf("space") != -1) {
			try {
				// A conversion status starting with "Fail" stops the import before anything is
				// written; a null status would throw here and be caught, also giving null.
				result = reader.spaceData.changeDataFormat(ipAndPort);
				if (result.startsWith("Fail")) {
					LoggingUtil.logFiner(logger, CLASSNAME, funcSig, result);
					LoggingUtil.logFiner(logger, CLASSNAME, funcSig, "Exit");
					return null;
				}
				// The space result is what gets returned; the page migration for the space's pages
				// runs regardless of that value, and its own result is not kept.
				result = (new SpaceDataMigration()).migrateSpacesData(reader.spaceData.spaces);
				new PageDataMigration().migratePagesData(reader.spaceData.pages);
				LoggingUtil.logFiner(logger, CLASSNAME, funcSig, result);
				LoggingUtil.logFiner(logger, CLASSNAME, funcSig, "Exit");
				return result;

			} catch (Exception e) {
				e.printStackTrace();
				result = "Fail : " + e.getMessage();
				LoggingUtil.logFiner(logger, CLASSNAME, funcSig, result);
				LoggingUtil.logFiner(logger, CLASSNAME, funcSig, "Exit");
				return null;
			}
		} else if (reader.versionAndType.indexOf("page") != -1) {
			try {
				// The page path passes endPointContext to the conversion along with the address.
				result = reader.pageData.changDataFormat(ipAndPort, endPointContext);
				if (result.startsWith("Fail")) {
					LoggingUtil.logFiner(logger, CLASSNAME, funcSig, result);
					LoggingUtil.logFiner(logger, CLASSNAME, funcSig, "Exit");
					return null;
				}
				result = (new PageDataMigration()).migratePagesData(reader.pageData.pages);
				LoggingUtil.logFiner(logger, CLASSNAME, funcSig, result);
				LoggingUtil.logFiner(logger, CLASSNAME, funcSig, "Exit");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				result = "Fail : " + e.getMessage();
				LoggingUtil.logFiner(logger, CLASSNAME, funcSig, result);
				LoggingUtil.logFiner(logger, CLASSNAME, funcSig, "Exit");
				return null;
			}
		} else {
			result = "Fail";
			LoggingUtil.logFiner(logger, CLASSNAME, funcSig, result);
			LoggingUtil.logFiner(logger, CLASSNAME, funcSig, "Exit");
			return null;
		}
	}

	/**
	 * Only space exports are accepted and a page export returns null; spaces and their pages are
	 * written as in importData, with template records added afterward.
	 */
	public String importTemplate() {
		LoggingUtil.logFiner(logger, CLASSNAME, "importTemplate()", "Entry");
		if (reader.versionAndType.indexOf("space") != -1) {
			try {
				result = reader.spaceData.changeDataFormat(ipAndPort);
				if (result.startsWith("Fail")) {
					LoggingUtil.logFiner(logger, CLASSNAME, "importTemplate()", result);
					LoggingUtil.logFiner(logger, CLASSNAME, "importTemplate()", "Exit");
					return null;
				}
				result = (new SpaceDataMigration()).migrateSpacesData(reader.spaceData.spaces);
				new PageDataMigration().migratePagesData(reader.spaceData.pages);
				// Templates are migrated only when the first space's TEMPLATE equals "Y" ignoring
				// case, and other spaces' flags are not examined; a non-string TEMPLATE makes the
				// cast throw, which the catch turns into null after spaces and pages were already
				// written.
				if (reader.spaceData.spaces.size() > 0 && reader.spaceData.spaces.get(0) instanceof JSONObject
						&& "Y".equalsIgnoreCase((String) ((JSONObject) reader.spaceData.spaces.get(0)).get("TEMPLATE"))) {
					new TemplateDataMigration().migrateTemplatesData(reader.spaceData.spaces);
				}
				LoggingUtil.logFiner(logger, CLASSNAME, "importTemplate()", result);
				LoggingUtil.logFiner(logger, CLASSNAME, "importTemplate()", "Exit");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				result = "Fail";
				LoggingUtil.logFiner(logger, CLASSNAME, "importTemplate()", result);
				LoggingUtil.logFiner(logger, CLASSNAME, "importTemplate()", "Exit");
				return null;
			}
		} else {
			result = "Fail";
			LoggingUtil.logFiner(logger, CLASSNAME, "importTemplate()", result);
			LoggingUtil.logFiner(logger, CLASSNAME, "importTemplate()", "Exit");
			return null;
		}
	}
}
