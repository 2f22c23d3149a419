/*
 * Checks BSpaceRuntimeTemplateProvider, which reads a page's columns JSON and its index HTML. From
 * the columns JSON it picks a layout template name under the filestore path and a column count.
 * parseIndexHtml collects widgets and wires from the HTML. getContainers and getContainer then
 * place each widget in the containers of a navigation model. In the full test the column count is
 * set on the static LmImportUtil before the HTML is parsed and containers are resolved.
 */
package com.ibm.bspace.exporteddatamigration;

import static org.junit.Assert.assertEquals;

import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mm.framework.model.SimpleNavigationModel;
import com.ibm.mm.framework.rest.next.layout.utils.LmImportUtil;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class BSpaceRuntimeTemplateProviderTest {

	/**
	 * Prefix shared by every runtime template name.
	 */
	private static final String TEMPLATES = "dav:filestore/layout-templates/";

	/**
	 * The lambda answers only the "columns" name with the given JSON and gives null for any other
	 * name.
	 */
	private static String templateFor(String columns) throws Exception {
		return new BSpaceRuntimeTemplateProvider().getRuntimeTemplateName(name -> "columns".equals(name) ? columns : null);
	}

	@Test
	public void placesEachWidgetOfAnImportedPageInItsContainer() throws Exception {
		String columns = "{\"columnNumber\":3,\"style\":\"T\"}";
		String html;
		try (InputStream in = getClass().getResourceAsStream("/layout/index.html")) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		BSpaceRuntimeTemplateProvider provider = new BSpaceRuntimeTemplateProvider();
		assertEquals(TEMPLATES + "T", provider.getRuntimeTemplateName(name -> "columns".equals(name) ? columns : null));
		// The count read from this JSON, 3, is stored on the static LmImportUtil before parsing
		// and container lookup.
		LmImportUtil.setNumberOfColumns(provider.getNumberOfColumns(columns));
		provider.parseIndexHtml(html);
		// The model offers main, left, right and hidden containers; every widget in the HTML
		// resource should map onto one of them.
		SimpleNavigationModel layout = new SimpleNavigationModel("ibmMainContainer", "left", "right", "ibmHiddenWidgets");
		HashMap<String, LayoutContainer> containers = provider.getContainers(layout, SimpleNavigationModel.page("p1"));

		// TreeMaps sort by widget id, so the string comparisons do not depend on HashMap order.
		Map<String, String> placement = new TreeMap<String, String>();
		Map<String, Object> preferences = new TreeMap<String, Object>();
		for (HashMap<String, Object> widget : provider.getWidgets().values()) {
			placement.put((String) widget.get("widgetid"), provider.getContainer(containers, widget).toString());
			preferences.put((String) widget.get("widgetid"), widget.get("portletPreference"));
		}
		assertEquals("{w1=ibmMainContainer, w2=left, w3=right, w4=ibmHiddenWidgets, w5=ibmMainContainer}", placement.toString());
		// A widget with no preferences gives null rather than an empty map.
		assertEquals("{w1={refreshRate=30}, w2=null, w3={pageSize=15}, w4=null, w5=null}", preferences.toString());
		assertEquals(1, provider.getWires().size());
		assertEquals("{sourceeventname=kpiSelected, sourcewidgetid=w1, targeteventname=showInstances, targetwidgetid=w2}",
				new TreeMap<String, String>(provider.getWires().get(0)).toString());
	}

	@Test
	public void templateNameFollowsTheColumnCountAndStyle() throws Exception {
		// A missing or zero columnNumber gives freeform even with a style, 1 gives 1Column and 2
		// gives 2ColumnEqual. With 3 the style decides: T gives T, revT gives InvertedT and equal
		// gives 3ColumnEqual. A count of 4 gives I.
		assertEquals(TEMPLATES + "freeform", templateFor("{\"columnNumber\":0}"));
		assertEquals(TEMPLATES + "1Column", templateFor("{\"columnNumber\":1}"));
		assertEquals(TEMPLATES + "2ColumnEqual", templateFor("{\"columnNumber\":2}"));
		assertEquals(TEMPLATES + "T", templateFor("{\"columnNumber\":3,\"style\":\"T\"}"));
		assertEquals(TEMPLATES + "InvertedT", templateFor("{\"columnNumber\":3,\"style\":\"revT\"}"));
		assertEquals(TEMPLATES + "3ColumnEqual", templateFor("{\"columnNumber\":3,\"style\":\"equal\"}"));
		assertEquals(TEMPLATES + "I", templateFor("{\"columnNumber\":4}"));
		assertEquals(TEMPLATES + "freeform", templateFor("{\"style\":\"T\"}"));
		// The bare undefined, which is not valid JSON, does not stop the name from being read.
		assertEquals(TEMPLATES + "InvertedT", templateFor("{\"columnNumber\":3,\"style\":\"revT\",\"width\":undefined}"));
	}

	@Test
	public void readsWidgetsWithoutIdOrTrailingSemicolonsAndWithEmptyAnchors() {
		BSpaceRuntimeTemplateProvider provider = new BSpaceRuntimeTemplateProvider();
		// The first widget has an id, a "layout:" prefix on layoutdata and a height inside
		// locationstyle. The second has no id, a trailing semicolon on layoutdata and an empty
		// icon anchor.
		provider.parseIndexHtml("<html><body><span class=\"mm_iWidget iWidgetSkin\" id=\"w1\" layoutdata=\"layout:freeform\""
				+ " locationstyle=\"top:4px; height: 90px\"><span class=\"mm_ItemSet\" title=\"idescriptor\">"
				+ "<a href=\"#icon\">a.gif</a></span><a>x</a></span><span class=\"mm_iWidget iWidgetSkin\" layoutdata=\"layout:freeform;\""
				+ " skin=\"Default\"><span class=\"mm_ItemSet\" title=\"idescriptor\"><a href=\"#icon\"></a></span></span></body></html>");
		HashMap<String, Object> first = provider.getWidgets().get("widget1");
		HashMap<String, Object> second = provider.getWidgets().get("widget2");
		// The "layout:" prefix is dropped, the height is taken from locationstyle and the icon URL
		// comes from the anchor text under the idescriptor item set.
		assertEquals("[w1, freeform, 90px, a.gif]", Arrays.asList(first.get("widgetid"), first.get("layoutdata"),
				first.get("widget-body-height"), first.get("iconUrl")).toString());
		// A missing id reads as null, and an empty anchor gives an empty string.
		assertEquals("[null, ]", Arrays.asList(second.get("widgetid"), second.get("iconUrl")).toString());
	}

	@Test
	public void columnsHoldingUndefinedStillGiveTheirCount() {
		// An undefined width does not stop columnNumber from being read.
		assertEquals(2, new BSpaceRuntimeTemplateProvider().getNumberOfColumns("{\"columnNumber\":2,\"width\":undefined}"));
	}
}
