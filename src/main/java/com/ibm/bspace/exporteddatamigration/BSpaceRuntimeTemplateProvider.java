package com.ibm.bspace.exporteddatamigration;

import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONObject;
import com.ibm.mashups.MetaData;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.rest.next.IRuntimeTemplateProvider;
import com.ibm.mm.framework.rest.next.layout.utils.LmImportUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.text.html.HTMLEditorKit;

/**
 * This class gives the runtime template to the Portal to load a layout node based on layout properties such as columns and styles.
 */
public class BSpaceRuntimeTemplateProvider implements IRuntimeTemplateProvider {

	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2011."; //$NON-NLS-1$

	private static final String CLASSNAME = BSpaceRuntimeTemplateProvider.class.getName();

	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

	private static final String FREEFORM = "freeform";   //$NON-NLS-1$

	private static final String COLUMNLAYOUT = "columnlayout"; //$NON-NLS-1$

	private static final String CONTAINER_METADATA_NAME = "com.ibm.portal.layoutnode.localname"; //$NON-NLS-1$

	/**
	 * Both fields are static, so every instance shares them; getRuntimeTemplateName writes
	 * layoutStyle and getContainer reads it, so each page must be fully handled before the next
	 * one starts.
	 */
	private static String layoutStyle = null;
	private static IndexHtmlParser iParser = null;

	/*
	 * (non-Javadoc)
	 * This API provides the unique name of calling component
	 * @see com.ibm.mashups.rest.next.IRuntimeTemplateProvider#getCaller()
	 */
	public String getCaller() {
		return "bspace"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * This API given the definition name of container returns qualified name of container
	 * 
	 * @see com.ibm.mashups.rest.next.IRuntimeTemplateProvider#getContainer(java.lang.String)
	 */
	public String getContainer(String definitionName) {
		return "bspace";//$NON-NLS-1$
	}

	/*
	 * (non-Javadoc) This API is used to return the runtime template name
	 * 
	 * @see com.ibm.mashups.rest.next.IRuntimeTemplateProvider#getRuntimeTemplateName(com.ibm.mashups.MetaData)
	 */
	public String getRuntimeTemplateName(MetaData metadata)
			throws ObjectNotFoundException {

		LoggingUtil.logFiner(logger, CLASSNAME,
				"getRuntimeTemplateName()", "Entry"); //$NON-NLS-1$

		int intLayout = 0;
		String style = null;

		try {

			String js = metadata.getValue("columns"); // get columns
			LoggingUtil.logFiner(logger, CLASSNAME,
					"getRuntimeTemplateName()",
					"Bspace page layout metadata is " + js);//$NON-NLS-1$
			// Parse columns only if it is a column layout
			if (js != null) {
				intLayout = getNumberOfColumns(js);
				JSONObject jobjLayout = null;
				if (intLayout > 2) {
					// Get the style for layout 3 and above, with undefined and Infinity values
					// quoted as getNumberOfColumns does
					jobjLayout = JSONObject
							.parse(js.replace(":undefined", ":\"undefined\"").replace(":Infinity", ":\"Infinity\""));
				}
				if (jobjLayout != null) {
					style = (String) jobjLayout.get("style"); // get style 
					layoutStyle = style;
				} else {
					layoutStyle = "";
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		LoggingUtil.logFiner(logger, CLASSNAME,
				"getRuntimeTemplateName()",
				"Bspace page column number is " + intLayout);//$NON-NLS-1$

		LoggingUtil.logFiner(logger, CLASSNAME,
				"getRuntimeTemplateName()",
				"Bspace page style is " + style);//$NON-NLS-1$


		// Column counts map to templates this way: 0 is freeform, 1 and 2 are fixed, 3 picks T,
		// InvertedT or equal by style, 4 or more is I. Negative counts reach the final
		// empty-string return.
		if (intLayout == 0) {
			return "dav:filestore/layout-templates/" + FREEFORM; //$NON-NLS-1$
		} else if (intLayout == 1) {
			return "dav:filestore/layout-templates/1Column"; //$NON-NLS-1$
		} else if (intLayout == 2) {
			return "dav:filestore/layout-templates/2ColumnEqual"; //$NON-NLS-1$

		} else if (intLayout == 3) {
			if ("T".equalsIgnoreCase(style)) {
				return "dav:filestore/layout-templates/T"; //$NON-NLS-1$
			} else if ("revT".equalsIgnoreCase(style)) {
				return "dav:filestore/layout-templates/InvertedT"; //$NON-NLS-1$
			}
			return "dav:filestore/layout-templates/3ColumnEqual"; //$NON-NLS-1$

		} else if (intLayout > 3) {

			return "dav:filestore/layout-templates/I"; //$NON-NLS-1$
		}
		// Only negative column counts get here, so the exit trace is logged for that case alone.
		LoggingUtil.logFiner(logger, CLASSNAME,
				"getRuntimeTemplateName()", "Exit"); //$NON-NLS-1$		
		return ""; //$NON-NLS-1$
	}

	/**
	 * Get number of columns from the page metadata
	 * @param pageCols the columns metadata of the page as JSON text
	 * @return the column number, or 1 if the metadata cannot be parsed
	 */
	public int getNumberOfColumns(String pageCols) {
		LoggingUtil.logFiner(logger, CLASSNAME,
				"getNumberOfColumns()", "Entry"); //$NON-NLS-1$
		int columnNumber = 0;
		try {
			String js = null; // page metadata
			JSONObject jobjLayout = null;
			js = pageCols;
			LoggingUtil.logFiner(logger, CLASSNAME,
					"getNumberOfColumns()",
					"Bspace page columns metadata is " + js);//$NON-NLS-1$

			// Parse columns only if it is a column layout
			if (js != null) {
				// Correct format to parse
				int undefinedIndex = js.indexOf("undefined");
				// The check uses > 0 so the substring never starts at -1; only the first
				// occurrence is tested, but every occurrence is quoted once it matches. For
				// example {"w":undefined} becomes {"w":"undefined"} so the JSON parser accepts it.
				if (undefinedIndex > 0) {
					if (":".equals(js.substring(undefinedIndex - 1,
							undefinedIndex))) {
						js = js.replace("undefined", "\"undefined\"");
					}
				}

				// Infinity gets the same treatment, e.g. {"max":Infinity} becomes
				// {"max":"Infinity"}.
				int infinityIndex = js.indexOf("Infinity");
				if (infinityIndex > 0) {
					if (":".equals(js.substring(infinityIndex - 1,
							infinityIndex))) {
						js = js.replace("Infinity", "\"Infinity\"");
					}
				}

				Long columNumberObj = null;
				jobjLayout = JSONObject
						.parse(js);
				columNumberObj = (Long) jobjLayout
						.get("columnNumber");
				// Metadata without a column number counts as no columns, like missing metadata.
				if (columNumberObj != null) {
					columnNumber = columNumberObj.intValue();
				}
				LoggingUtil.logFiner(logger, CLASSNAME,
						"getNumberOfColumns()",
						"columnNumber is " + columnNumber);//$NON-NLS-1$

			}
		} catch (IOException e) {
			// Unparsable metadata falls back to one column, which getRuntimeTemplateName maps to
			// the 1Column template.
			return 1;
		}

		return columnNumber;
	}


	/* 
	 * (non-Javadoc)
	 * @see com.ibm.mashups.rest.next.IRuntimeTemplateProvider#parseIndexHtml(java.lang.String)
	 */
	@Override
	public void parseIndexHtml(String indexHtml) {
		LoggingUtil.logFiner(logger, CLASSNAME,
				"parseIndexHtml()", "Entry"); //$NON-NLS-1$
		String parserClass = IndexHtmlParser.class.getName(); //$NON-NLS-1$
		try {
			HTMLEditorKit.Parser p = new HTMLParser().getParser();

			StringReader is = new StringReader(indexHtml);
			
			//create a new instance of IndexHtmlParser
			
			iParser = (IndexHtmlParser) Class
					.forName(parserClass)
					.newInstance();
			
			//set IndexHtml content to instance of IndexHtmlParser
			iParser.setContent(new StringBuilder(indexHtml));
			//get all widgets inserted in the index.html file.
			p.parse(is, iParser, false);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LoggingUtil.logFiner(logger, CLASSNAME,
				"parseIndexHtml()", "Exit"); //$NON-NLS-1$
	}

	@Override
	public HashMap<String, HashMap<String, Object>> getWidgets() {
		
		return iParser.getWidgets();
	}

	@Override
	public Vector<HashMap<String, String>> getWires() {
		return iParser.getWires();
	}

	@Override
	public LayoutContainer getContainer(HashMap<String, LayoutContainer> containerMap,
			HashMap<String,Object> aWidget) {
		LoggingUtil.logFiner(logger, CLASSNAME,
				"getContainer()", "Entry"); //$NON-NLS-1$
		LayoutContainer container = null;
		Object objvisible = aWidget.get("visible"); //$NON-NLS-1$
		String visible = null;
		//get visibility property from a widget.
		if (objvisible != null) {
			visible = aWidget.get("visible").toString(); //$NON-NLS-1$
		}
		//get layoutData property from a widget.
		String layoutData = (String) aWidget.get("layoutdata"); //$NON-NLS-1$

		// Hidden wins over layout: a widget with visible "false" always goes to the hidden
		// container, whatever its layout data.
		if (visible!=null && visible.equals("false")) { //$NON-NLS-1$
			//If the property visible is set to false then add to hidden container
			container = containerMap
					.get("hidden"); //$NON-NLS-1$
		} else if (layoutData != null && layoutData.equals(FREEFORM)) {
			//	If the property layoutData is set to freeform and is visible then add to main container
			if (visible != null && visible.equals("true")) {
			container = containerMap
					.get("main"); //$NON-NLS-1$
			} else
			//	If the property layoutData is set to freeform and is not visible then add to hidden container
			{
				container = containerMap
						.get("hidden"); //$NON-NLS-1$
			}
		}

		else if (layoutData != null && layoutData.equals(COLUMNLAYOUT)) {
			// get number of columns from Universal template
			int numCols = LmImportUtil.getNumberOfColumns();
			LoggingUtil.logFiner(logger, CLASSNAME,
					"getContainer()",
					"Bspace page LmImportUtil.getNumberOfColumns() is "
							+ numCols);//$NON-NLS-1$
			//Get column property from widget
			String columnValue = (String) aWidget.get("column"); //$NON-NLS-1$
			// A column-layout widget that is not explicitly visible gets no container here and
			// falls through to main below.
			if (visible != null && visible.equals("true")) {//Get the actual layout node to add the widget
				if (columnValue != null && columnValue.equals("1")) {//from universal template if columnnumber value is 1 then add to container 'ibmMainContainer'
					container = containerMap
							.get("main"); //$NON-NLS-1$
					LoggingUtil.logFiner(logger, CLASSNAME,
							"getContainer()",
							"Bspace page container is main");//$NON-NLS-1$
				} else if (columnValue != null && columnValue.equals("2")) {
					//from universal template if columnnumber value is 2 then add to container 'middle' or 'right' based on style
					if (numCols == 2) {
						// In a two-column layout, column value 2 means right
						// column.
						container = containerMap
								.get("right"); //$NON-NLS-1$
						LoggingUtil.logFiner(logger, CLASSNAME,
								"getContainer()",
								"Bspace page container is right");//$NON-NLS-1$
					} else {
						// With three or more columns, column 2 goes left for T and I, right for
						// revT, and middle otherwise.
						if ("T".equalsIgnoreCase(layoutStyle)) { //$NON-NLS-1$
							// add to left column
							container = containerMap
									.get("left"); //$NON-NLS-1$
							LoggingUtil.logFiner(logger, CLASSNAME,
									"getContainer()",
									"Bspace page container is left");//$NON-NLS-1$
						} else if ("revT".equalsIgnoreCase(layoutStyle)) { //$NON-NLS-1$
							container = containerMap
									.get("right"); //$NON-NLS-1$
							LoggingUtil.logFiner(logger, CLASSNAME,
									"getContainer()",
									"Bspace page container is right");//$NON-NLS-1$
						} else if ("I".equalsIgnoreCase(layoutStyle)) { //$NON-NLS-1$
							// define left column as main
							container = containerMap
									.get("left"); //$NON-NLS-1$
							LoggingUtil.logFiner(logger, CLASSNAME,
									"getContainer()",
									"Bspace page container is left");//$NON-NLS-1$
						} else {
							// define middle as main
							container = containerMap
									.get("middle"); //$NON-NLS-1$
							LoggingUtil.logFiner(logger, CLASSNAME,
									"getContainer()",
									"Bspace page container is middle");//$NON-NLS-1$
						}
					}
				} else if (columnValue != null && columnValue.equals("3")) {
					//from universal template if columnnumber value is 3 then add to container 'right' or 'bottom' based on style
					if ("revT".equalsIgnoreCase(layoutStyle)) { //$NON-NLS-1$
						// add to bottom row
						container = containerMap
								.get("bottom"); //$NON-NLS-1$
						LoggingUtil.logFiner(logger, CLASSNAME,
								"getContainer()",
								"Bspace page container is bottom");//$NON-NLS-1$
					} else {
						container = containerMap
								.get("right"); //$NON-NLS-1$
						LoggingUtil.logFiner(logger, CLASSNAME,
								"getContainer()",
								"Bspace page container is right");//$NON-NLS-1$
					}
				} else if (columnValue != null && columnValue.equals("4")) {
					//from universal template if columnnumber value is 4 then add to container 'bottom...'
					container = containerMap
							.get("bottom"); //$NON-NLS-1$
					LoggingUtil.logFiner(logger, CLASSNAME,
							"getContainer()",
							"Bspace page container is bottom");//$NON-NLS-1$
				} else {
					// for unknown columnvalue add to ibmMainContainer
					container = containerMap
							.get("main"); //$NON-NLS-1$
					LoggingUtil.logFiner(logger, CLASSNAME,
							"getContainer()",
							"Bspace page container is main");//$NON-NLS-1$
				}

			}
		}

		// The map may lack the chosen key, since getContainers adds left, middle, right and bottom
		// only when found, so a missing container falls back to main. That value can itself be
		// null when the page has no containers.
		if (container == null) {
			//if the container is null add to ibmMainContainer
			container = containerMap
					.get("main"); //$NON-NLS-1$
			LoggingUtil.logFiner(logger, CLASSNAME,
					"getContainer()",
					"Bspace page container is main");//$NON-NLS-1$
		}
		LoggingUtil.logFiner(logger, CLASSNAME,
				"getContainer()", "Exit"); //$NON-NLS-1$
		return container;
	}
	
	@Override
	
	//Get the Layout Containers which are inbuilt in the layout node 
	public HashMap<String, LayoutContainer> getContainers(
			NavigationModelController nmControler, NavigationPage page)
			throws ModelException, IOException {
		LoggingUtil.logFiner(logger, CLASSNAME,
				"getContainers()", "Entry"); //$NON-NLS-1$
		HashMap<String, LayoutContainer> containers = new HashMap<String, LayoutContainer>();
		LayoutNode root = (LayoutNode) nmControler
				.getLayoutModelController(page.getObjectID()).getRoot();
		//get all containers inside layout node root.
		Iterator it = nmControler.getLayoutModel(
				page.getObjectID()).getChildren(root).iterator();
		LayoutContainer main = null;
		LayoutContainer defaultContainer = null;
		LayoutContainer hiddenContainer = null;
		LayoutContainer leftContainer = null;
		LayoutContainer middleContainer = null;
		LayoutContainer rightContainer = null;
		LayoutContainer bottomContainer = null;
		while (it.hasNext()) {
			LayoutNode aNode = (LayoutNode) it.next();
			if (aNode instanceof LayoutContainer) {
				LayoutContainer lc = (LayoutContainer) aNode;
				// The first container in child order becomes the fallback main when none is named
				// ibmMainContainer.
				if (defaultContainer == null) {
					defaultContainer = lc;
				}
				//get metadata of each container present in the layoutnode root to find all containers.
				MetaData lcNodeMetaData = lc.getMetaData();
				String localName =  lcNodeMetaData
						.getValue(CONTAINER_METADATA_NAME);
				//container 'ibmMainContainer'
				if (localName != null && "ibmMainContainer".equals(localName)) {
					main = lc;
				}
				//container 'ibmHiddenWidgets'
				if (localName != null&& "ibmHiddenWidgets".equals(localName)) {
					hiddenContainer = lc;
				}
				//container 'left'
				if (localName != null && "left".equals(localName)) {
					leftContainer = lc;
				}
				//container 'middle'
				if (localName != null&& "middle".equals(localName)) {
					middleContainer = lc;
				}
				//container 'right'
				if (localName != null&& "right".equals(localName)) {
					rightContainer = lc;
				}
				//container 'bottom'
				if (localName != null&& "bottom".equals(localName)) {
					bottomContainer = lc;
				}
			}
		}

		if (main == null) {
			//If the Main container is not present.
			//and if all containers are not present then use the default container.
			main = defaultContainer;
		}
		// Always add main and hidden containers to the list
		containers.put("main", main); //$NON-NLS-1$
		// The hidden key is always present but can map to null when no ibmHiddenWidgets container
		// exists; getContainer then falls back to main.
		containers.put("hidden", hiddenContainer); //$NON-NLS-1$
		if (leftContainer != null) {
			containers.put("left", leftContainer); //$NON-NLS-1$
		}

		if (middleContainer != null) {
			containers.put("middle", middleContainer); //$NON-NLS-1$
		}

		if (rightContainer != null) {
			containers.put("right", rightContainer); //$NON-NLS-1$
		}

		if (bottomContainer != null) {
			containers.put("bottom", bottomContainer); //$NON-NLS-1$
		}
		LoggingUtil.logFiner(logger, CLASSNAME,
				"getContainers()",
				"Bspace page containers size are " + containers.size());
		LoggingUtil.logFiner(logger, CLASSNAME,
				"getContainers()", "Exit"); //$NON-NLS-1$

		return containers;
	}

}
