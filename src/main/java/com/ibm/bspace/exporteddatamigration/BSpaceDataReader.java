/*
 * Turns an exported byte payload into parsed JSON, classifies it as a space export or a page
 * export with its version, and loads it into the SpaceData or PageData holder for later
 * conversion. storeAndValidate drives the flow: getContent decodes and parses the bytes, getType
 * builds a version-plus-type key, and that key picks which holder is filled and checked. The key
 * stays in versionAndType and the filled holders stay on the instance, so callers read them after
 * storeAndValidate returns. Results are the strings "Success" or "Fail", or null when no content
 * could be read.
 */
package com.ibm.bspace.exporteddatamigration;

import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.logging.Logger;

public class BSpaceDataReader {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2009, 2011.";
	private static final String CLASSNAME = BSpaceDataReader.class.getName();
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

	// the version and type of the data to be migrated. For example 6.1.2space
	public String versionAndType = null;
	/**
	 * Filled only by the space branch of storeAndValidate; the same holder instance is reused
	 * across calls on this reader.
	 */
	public SpaceData spaceData = new SpaceData();
	/**
	 * Filled only by the page branch of storeAndValidate; like spaceData, the one instance is
	 * reused across calls.
	 */
	public PageData pageData = new PageData();

	/**
	 * Decodes the bytes as UTF-8, joins all lines with no separator, and parses the text as a JSON
	 * array only when it mentions PAGE_DATA or SPACE_DATA; otherwise the result is null. Any read
	 * or parse exception is logged and also yields null.
	 */
	public JSONObject getContent(byte[] data) {
		LoggingUtil.logFiner(logger, CLASSNAME, "getContent()", "Entry");
		JSONObject content = null;
		JSONArray contentArray = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		BufferedReader br = new BufferedReader(new InputStreamReader(bais, StandardCharsets.UTF_8));
		String line = null;
		String stringData = "";
		try {
			line = br.readLine();
			while (line != null) {
				// Line terminators are dropped, which leaves the JSON structure intact because
				// between tokens they are only whitespace.
				stringData = stringData + line;
				line = br.readLine();
			}
			LoggingUtil.logFiner(logger, CLASSNAME, "getContent()", "content data string = " + stringData);

			// This is a plain substring test on the raw text, so the key name appearing anywhere,
			// even inside a value, is enough to attempt the parse.
			if (stringData.contains("PAGE_DATA") || stringData.contains("SPACE_DATA")) {
				contentArray = JSONArray.parse(stringData);
			}
			if (contentArray != null) {
				// the last JSON object in the array is the content
				Iterator itor = contentArray.iterator();
				// Every JSONObject element overwrites content, so the last one wins and non-object
				// elements are skipped; for ["meta", {"A":1}, {"B":2}] the result is {"B":2}, and
				// an array with no objects gives null.
				while (itor.hasNext()) {
					Object element = itor.next();
					if (element instanceof JSONObject) {
						content = (JSONObject) element;
						LoggingUtil.logFiner(logger, CLASSNAME, "getContent()", "content data JSON= " + content.serialize());
					}
				}
			}
			LoggingUtil.logFiner(logger, CLASSNAME, "getContent()", "Exit");
			return content;
		} catch (Exception e) {
			LoggingUtil.logSevere(logger, CLASSNAME, "getContent()", e, null);
			LoggingUtil.logFiner(logger, CLASSNAME, "getContent()", "Exception : " + e.getMessage());
			LoggingUtil.logFiner(logger, CLASSNAME, "getContent()", "Exit");
			return null;
		}
	}

	/**
	 * Builds the key by appending "space" or "page" to the text of VERSION, e.g. VERSION "6.1.2"
	 * with both SPACE_DATA and PAGES keys gives "6.1.2space". Returns null for null content, a
	 * missing VERSION, or when neither type's keys are present.
	 */
	public String getType(JSONObject content) {
		LoggingUtil.logFiner(logger, CLASSNAME, "setType()", "Entry");
		String version = null;
		String type = null;
		if (content != null) {
			Object contentVersion = content.get("VERSION");
			if (contentVersion == null) {
				return null;
			} else {
				version = contentVersion.toString();
			}
			// The space test runs first, so an object holding SPACE_DATA, PAGES and PAGE_DATA is
			// classed as a space, while SPACE_DATA without PAGES falls through to the page test.
			if (content.containsKey("SPACE_DATA") && content.containsKey("PAGES")) {
				type = "space";
			} else if (content.containsKey("PAGE_DATA")) {
				type = "page";
			} else {
				return null;
			}

			LoggingUtil.logFiner(logger, CLASSNAME, "setType()", "content version = " + version);
			LoggingUtil.logFiner(logger, CLASSNAME, "setType()", "content type = " + type);
			LoggingUtil.logFiner(logger, CLASSNAME, "setType()", "Exit");
			return version + type;
		}
		LoggingUtil.logFiner(logger, CLASSNAME, "setType()", "Exit");
		return null;
	}

	// validate the data
	public String storeAndValidate(byte[] data) {
		// Runs parse, classify, load and check in that order; versionAndType is assigned before
		// the version check, so once content is parsed it holds the detected key even when the
		// result is "Fail".
		LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Entry");
		JSONObject content = null;
		String result = null;
		try {
			// A null content makes serialize throw inside the log call, so this catch turns an
			// unreadable or unrecognised payload into a null return.
			content = this.getContent(data);
			LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "the data = " + content.serialize());
		} catch (Exception e) {
			LoggingUtil.logSevere(logger, CLASSNAME, "storeAndValidate()", e, null);
			LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Exception : " + e.getMessage());
			LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Fail");
			return null;
		}

		if (content == null) {
			LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "the data is null");
			LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Exit");
			return null;
		}

		versionAndType = this.getType(content);

		// check the version and type
		boolean supported = true;
		// Only these four exact keys pass; e.g. "6.2.1space" or "6.2.0Space" fails here before
		// either holder is touched.
		if (versionAndType == null
				|| !(versionAndType.equals("6.2.0space") || versionAndType.equals("6.2.0page")
						|| versionAndType.equals("6.1.2space") || versionAndType.equals("6.1.2page"))) {
			supported = false;
		}
		LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "version and type = " + versionAndType);
		if (supported == false) {
			result = "Fail";
			LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", result);
			LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Exit");
			return result;
		}

		// deal to the data for set the field
		if (versionAndType.indexOf("space") != -1) {
			// set the space and pages
			spaceData.setSpaceAndPagesByJSONData(content);

			// set the version and type for the validate
			if (versionAndType.startsWith("6.2.0")) {
				// The version is taken again from the key prefix so the holder knows which format
				// it holds; the check above guarantees one of the two prefixes matches.
				spaceData.version = "6.2.0";
			} else if (versionAndType.startsWith("6.1.2")) {
				spaceData.version = "6.1.2";
			}

			// validate
			JSONObject checkSpace = spaceData.space_data;
			// Only the space record is checked here; the pages loaded alongside it are not
			// inspected before "Success".
			if (spaceData.space_data == null) { // did not have the space data
				result = "Fail";
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", result);
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "space data is null");
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Exit");
				return result;
			}
			// An ID that is null or the empty string fails; any other value, including a
			// non-string one, passes.
			if (checkSpace.get("ID") == null || checkSpace.get("ID").equals("")) {
				result = "Fail";
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", result);
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "space id is null");
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Exit");
				return result;
			}
			result = "Success";
			LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", result);
			LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Exit");
			return result;
		} else if (versionAndType.indexOf("page") != -1) {
			// set the pages
			pageData.setPagesByJSONData(content);

			// set the version and type for the validate
			if (versionAndType.startsWith("6.2.0")) {
				// Same prefix-to-version mapping as the space branch.
				pageData.version = "6.2.0";
			} else if (versionAndType.startsWith("6.1.2")) {
				pageData.version = "6.1.2";
			}

			// validate
			JSONObject checkPage = (JSONObject) pageData.getPages().get(0);
			// Only the first page entry is validated, and it must hold a PAGE_DATA object with a
			// non-empty ID; later entries are not checked.
			if (checkPage == null) {
				result = "Fail";
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", result);
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "pages are null");
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Exit");
				return result;
			}
			JSONObject checkPageData = (JSONObject) checkPage.get("PAGE_DATA");
			if (checkPageData == null) {
				result = "Fail";
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", result);
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "page data is null");
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Exit");
				return result;
			}
			if (checkPageData.get("ID") == null || checkPageData.get("ID").equals("")) {
				result = "Fail";
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", result);
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "page id is null");
				LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Exit");
				return result;
			}
			result = "Success";
			LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Exit");
			return result;
		}
		result = "Fail";
		LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", result);
		LoggingUtil.logFiner(logger, CLASSNAME, "storeAndValidate()", "Exit");
		return "Fail";
	}

}
