/*
 * Checks how PageDataMigration turns an exported page into stored page markup. The layout tests
 * check the style code it derives from each row's cells. The full test migrates one page into the
 * static PersistenceStore and reads back which container each widget lands in. It then re-parses
 * that markup with the import-side IndexHtmlParser, checking widget fields, visibility,
 * preferences and the wire built from the exported wire info.
 */
package com.ibm.bspace.datamigration.dbwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.bspace.exporteddatamigration.HTMLParser;
import com.ibm.bspace.exporteddatamigration.IndexHtmlParser;
import com.ibm.json.java.JSONArray;
import com.ibm.mm.framework.persistence.PersistenceStore;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PageDataMigrationTest {

	/**
	 * Parses the layout JSON and passes the size of the column-width list as the column count, so
	 * each style depends on that count and on the row shapes together.
	 */
	private static String style(String layout) throws Exception {
		JSONArray cells = JSONArray.parse(layout);
		return PageDataMigration.getPageLayoutStyle(PageDataMigration.getLayoutColumnWidth(cells).size(), cells);
	}

	@Test
	public void layoutStyleFollowsTheCellsOfEachRow() throws Exception {
		assertEquals("1", style("[[{\"width\":100}]]"));
		assertEquals("2", style("[[{\"width\":50},{\"width\":50}]]"));
		assertEquals("3", style("[[{\"width\":33},{\"width\":33},{\"width\":33}]]"));
		// One full-width row over a two-cell row gives "T", the reverse order gives "InvT", and
		// one, two, one cells give "I".
		assertEquals("T", style("[[{\"width\":100}],[{\"width\":50},{\"width\":50}]]"));
		assertEquals("InvT", style("[[{\"width\":50},{\"width\":50}],[{\"width\":100}]]"));
		assertEquals("I", style("[[{\"width\":100}],[{\"width\":50},{\"width\":50}],[{\"width\":100}]]"));
	}

	@Test
	public void widgetsGoToTheirContainersAndTheWireNamesThePublishersNewId() throws Exception {
		// PersistenceStore is static and shared, so it is emptied first to keep pages from other
		// tests out of the lookup below.
		PersistenceStore.clear();
		String page = "[{\"ID\":\"P9\",\"SPACEID\":\"S9\",\"OWNER\":\"alice\",\"NAME\":\"Orders\","
				+ "\"LAYOUT\":\"[[{\\\"width\\\":50},{\\\"width\\\":50}],[{\\\"width\\\":100}]]\",\"WIDGETS\":["
				+ "[{\"ID\":\"W1\",\"NAME\":\"Chart\",\"DEFINITIONID\":\"{com.acme}chart\",\"WIDGET_URL\":\"acme/chart.xml\",\"PREFERENCES\":{\"type\":\"bar\"}}],"
				+ "[{\"ID\":\"W2\",\"NAME\":\"List\",\"DEFINITIONID\":\"{com.acme}list\",\"PREFERENCES\":\"{\\\"size\\\":\\\"20\\\"}\","
				+ "\"bSpace_wgtWireInfo\":{\"W1\":[{\"pubEventName\":\"selected\",\"subEventName\":\"show\"}]}}],"
				+ "[{\"ID\":\"W3\",\"NAME\":\"Map\",\"DEFINITIONID\":\"{com.acme}map\"},"
				+ "{\"ID\":\"W4\",\"NAME\":\"Log\",\"DEFINITIONID\":\"{com.acme}log\",\"ISHIDDEN\":\"Y\"}]]}]";
		// The stored page id is the exported id with an M prefix, so P9 becomes MP9, and widgets
		// W1 to W4 become MW1 to MW4.
		assertEquals("MP9", new PageDataMigration().migratePagesData(JSONArray.parse(page)));

		String content = PersistenceStore.pages().get("MP9").getContent();
		Map<String, String> containerOf = new HashMap<String, String>();
		// The lazy match stops at the first closing div, so each widget id found in the captured
		// text is credited to the container whose name attribute opened it.
		Matcher m = Pattern.compile("name=\"([a-zA-Z]+)\">(.*?)</div>").matcher(content);
		while (m.find()) {
			Matcher ids = Pattern.compile("mm_iWidget iWidgetSkin\" id=\"(\\w+)\"").matcher(m.group(2));
			while (ids.find()) {
				containerOf.put(ids.group(1), m.group(1));
			}
		}
		Map<String, String> expected = new HashMap<String, String>();
		// W1 fills the first cell of the first row and W2 the second cell, giving main and right.
		// W3, in the full-width second row, goes to bottom. W4 carries ISHIDDEN Y, so it goes to
		// the hidden container.
		expected.put("MW1", "ibmMainContainer");
		expected.put("MW2", "right");
		expected.put("MW3", "bottom");
		expected.put("MW4", "ibmHiddenWidgets");
		assertEquals(expected, containerOf);

		IndexHtmlParser parser = new IndexHtmlParser();
		parser.setContent(new StringBuilder(content));
		// Re-parsing the written markup with the import-side parser proves the migrated page reads
		// back in the form an import expects.
		new HTMLParser().getParser().parse(new StringReader(content), parser, false);
		assertEquals(4, parser.getWidgets().size());
		// The parser keys widgets by its own numbering: here widget2 holds the chart MW1, widget1
		// is the hidden widget and widget3 holds the list's preferences.
		HashMap<String, Object> chart = parser.getWidgets().get("widget2");
		assertEquals("MW1", chart.get("widgetid"));
		assertEquals("acme/chart.xml", chart.get("widgetUrl"));
		// The widget NAME becomes the English entry of the titles map.
		assertEquals("Chart", ((Map<?, ?>) chart.get("titles")).get("en"));
		assertEquals("false", parser.getWidgets().get("widget1").get("visible"));
		// W2's PREFERENCES arrive as a JSON string, not an object, yet its size key still appears,
		// so string-encoded preferences are parsed too.
		assertTrue(((Map<?, ?>) parser.getWidgets().get("widget3").get("portletPreference")).containsKey("size"));
		// W2's wire info is keyed by publisher W1 with events selected and show, so the one wire
		// runs from MW1/selected to MW2/show.
		Map<String, String> wire = new HashMap<String, String>();
		wire.put("sourcewidgetid", "MW1");
		wire.put("sourceeventname", "selected");
		wire.put("targetwidgetid", "MW2");
		wire.put("targeteventname", "show");
		assertEquals(1, parser.getWires().size());
		assertEquals(wire, parser.getWires().get(0));
	}
}
