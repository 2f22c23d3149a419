/*
 * Walks an exported page's HTML through Swing parser callbacks and collects each widget span into
 * a definition map and each received-event block into a wire map. The parser calls handleStartTag,
 * handleText and handleEndTag in document order. These share boolean flags and "current" fields
 * that record which span or anchor is open: start tags set state, text fills the open map, and end
 * tags store it and clear the flag. A widget's map is filed under "widget1", "widget2" and so on
 * when its span closes, and wires go into a vector. Two property maps loaded in the constructor
 * rewrite definition URLs, icon links and event names before they are stored.
 */
package com.ibm.bspace.exporteddatamigration;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.rest.next.IIndexHtmlParser;
import com.ibm.mm.framework.Platform;
import com.ibm.mm.framework.services.IBlobConfigService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.xml.sax.SAXException;

public class IndexHtmlParser extends HTMLEditorKit.ParserCallback implements IIndexHtmlParser {

	public static final String PARSE_LAYOUT_TEMPLATE = "parse.layout.template";
	public static final String GET_RUNTIME_CONTENT = "get.runtime.content";
	public static final String CREATE_LAYOUT_MODEL_FROM_TEMPLATE = "create.layout.model.from.template";
	public static final String SWITCH_LAYOUT = "switch.layout";
	private static final String FREEFORM = "freeform";
	private static final String COLUMNLAYOUT = "columnlayout";
	public static final String NON_BREAK_SPACE = "__non_break_space__";
	
	private StringBuilder content;
	private String lowercaseContent;
	private HttpServletRequest request;
	private HttpServletResponse response;
	private LayoutModel layoutModel;
	private LayoutNode root;

	private String event = "";
	
	private IBlobConfigService blobConfigService = null;

	/**
	 * Keys are URL-decoded definition hrefs and icon link texts; a matching value replaces the key
	 * as widgetUrl or iconUrl. The map stays empty when widgetUrlMap.xml has no stream, so raw
	 * values pass through.
	 */
	protected Properties _widgetUrlMap = new Properties();
	/**
	 * Maps event names read from anchor or span text to the names stored in a wire; unmapped names
	 * are kept as read.
	 */
	protected Properties _widgetEventNameMap = new Properties();
	
	private String layout;
	private String iconLink;
	private String skin;
	private String id; //the iwidget's ID in some exported pages
	private String locationStyle;
	private String isVisible;
	
	private String currentClass = null;
	private String currentLocale = null;
	private String currentSpanTitle = null;
	private String currentPreferenceName = null;
	private String currentPreferenceValue = null;
	/**
	 * Wire being built, with keys sourcewidgetid, targetwidgetid, sourceeventname and
	 * targeteventname; reset to null once it is added to wires.
	 */
	private HashMap<String, String> currentWire = null;
	private String widgetRef;
	
	/**
	 * Locale, taken from the latest value span, mapped to text; a new map is made at each #title
	 * or #description anchor and stored when that anchor closes.
	 */
	HashMap<String, String> titles = null;
	HashMap<String, String>descriptions = null;
	Vector <HashMap<String, String> > wires = null;
	HashMap<String, String> portletPreferences = null;
	
	/**
	 * Keyed "widget" plus a running count starting at 1; values hold keys such as layoutdata,
	 * locationstyle, column, visible, skin, widgetid, widgetUrl, iconUrl, titles, descriptions and
	 * portletPreference.
	 */
	HashMap <String, HashMap<String, Object>> widgets = null;

	private int widgetCount;
	private String currentWidgetKey = null;
	/**
	 * Any start tag creates this map when it is null, so the map in use before a widget span opens
	 * is the one that widget is stored with.
	 */
	HashMap<String, Object> currentWidgetDefinition = null;
		
	/**
	 * isSpanTag and isATag follow the latest start tag. The isIn* flags mark the enclosing widget,
	 * item set, item, descriptor, preference block and wire. The remaining flags mark the anchor
	 * or span whose text is awaited.
	 */
	private boolean isSpanTag = false;
	private boolean isInWidget = false;
	private boolean isInItemSet = false;
	private boolean isInItem = false;
	private boolean isInDescriptor = false;
	private boolean isInPortletPreference = false;
	private boolean isATag = false;
	private boolean skipEndTag = false;
	private boolean isIcon = false;
	private boolean isTitle = false;
	private boolean isDescription = false;
	private boolean isSourceEvent = false;
	private boolean isTargetEvent = false;
	private boolean isInAWire = false;

	public IndexHtmlParser() throws TransformerConfigurationException, ModelException, URISyntaxException, IOException, TransformerException, TransformerFactoryConfigurationError, SAXException {
		initialize();
	}

	private void initialize() throws TransformerConfigurationException,
			ModelException, URISyntaxException, IOException,
			TransformerException, TransformerFactoryConfigurationError,
			SAXException {		
		
		widgets = new HashMap<String, HashMap<String, Object>>();
		wires = new Vector<HashMap<String, String>>();
		widgetCount = 0;

		blobConfigService  = (IBlobConfigService) Platform.getInstance().getPlatformService("com.ibm.mashups.service.blobconfig"); 
		
		// load widget url map and widget event name map
		InputStream urlMapStream = blobConfigService.getResourceAsStream("widgetUrlMap.xml"); //$NON-NLS-1$
		InputStream eventNameMapStream = blobConfigService.getResourceAsStream("widgetEventNameMap.xml"); //$NON-NLS-1$
		// A missing resource leaves its map empty, so every lookup falls back to the raw value.
		if (urlMapStream != null) {
			_widgetUrlMap.loadFromXML(urlMapStream);
		}
		if(eventNameMapStream != null){
			_widgetEventNameMap.loadFromXML(eventNameMapStream);
		}
	}
		
	public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {	  				 	 	
		// Both flags follow only the most recent start tag, so text after a nested tag is judged
		// by that tag rather than the outer one.
		setSpanTag(tag == HTML.Tag.SPAN);
		setATag(tag == HTML.Tag.A);
		setSkipEndTag(false);
				
		if(currentWidgetDefinition == null){
			currentWidgetDefinition = new HashMap<String, Object>();
		}
		
		if (portletPreferences == null){
			portletPreferences = new HashMap<String, String>();
		}
		
		// Spans inside an open widget mark item sets, localized values and wire parts; a widget
		// span is recognized only while no widget is open.
		if (isSpanTag && isInWidget){
			currentClass = getCurrentClass(attributes);
			if (currentClass != null) {
				currentClass = currentClass.trim();
			}
			// An item set titled idescriptor holds the title and description anchors; one titled
			// attributes holds the portlet preferences.
			if(currentClass != null && currentClass.equals("mm_ItemSet")){
				isInItemSet = true;
				currentSpanTitle = this.getTitle(attributes).toString().trim();
				if(currentSpanTitle != null && currentSpanTitle.equals("idescriptor")){
					isInDescriptor = true;
				}
				if(currentSpanTitle != null && currentSpanTitle.equals("attributes")){
					isInPortletPreference = true;
				}
			}
			// A value span sets the locale used as the key in titles and descriptions; a span with
			// an empty class does the same when a locale value is found.
			if(currentClass != null && (currentClass.equals("mm_Value") || currentClass.equals("iw-Value"))){
				isInItem = true;
				currentLocale = this.getLocale(attributes).toString();
			}else if(currentClass != null && currentClass.equals("")){
					currentLocale = this.getLocale(attributes).toString();
					if (currentLocale != null){
						isInItem = true;
					}
			}
			else if(currentClass != null && currentClass.equals("mm_ReceivedEvent")){
				isInAWire = true;
				currentWire = new HashMap<String, String>();					
				currentWidgetDefinition.put("isTargetEvent", "true");					
				
			}else if(currentClass != null && currentClass.equals("mm_TargetEvent")){
				isTargetEvent = true;
			}
		} 
		
		else if(isSpanTag){
			currentClass = this.getCurrentClass(attributes);
			if(currentClass != null && (currentClass.equals("mm_iWidget iWidgetSkin") || currentClass.equals("iw_iWidget iWidgetSkin"))){
				System.out.println("begin of widget");
				isInWidget = true;
				layout = (String)attributes.getAttribute("layoutdata");
				String region = "";
				if (layout != null && layout.trim().length() > 0){
					int firstColon = layout.indexOf(":");
					int firstSemiColon = layout.indexOf(";");
					// Takes the text between the first ':' and the first ';', or the end when
					// there is no ';'. If the ';' comes before the ':', substring throws and the
					// whole parse fails.
					if (firstSemiColon == -1){
						firstSemiColon = layout.length();
					}
					region = layout.substring(firstColon + 1, firstSemiColon).toLowerCase().trim();
		
				} else{
					layout = "";
				}
				
				locationStyle = (String)attributes.getAttribute("locationstyle"); 
				String bodyHeight = null;
				int heightStartingIndex = -1;
				if (locationStyle != null && locationStyle.trim().length() > 0){
					heightStartingIndex = locationStyle.indexOf("height");
				} 
				
				if (heightStartingIndex != -1){
					String height = locationStyle.substring(heightStartingIndex);
					int colon = height.indexOf(":");
					int semicolon = height.indexOf(";");
					// Same rule as the region: the height value runs to the next ';' or the end.
					// With locationstyle "top:4px; height: 200px;" this gives "200px".
					if (semicolon == -1){
						semicolon = height.length();
					}
					bodyHeight = height.substring(colon + 1, semicolon).toLowerCase().trim();
				}
				
				// Absent attributes are still put into the map, as null values.
				isVisible = (String)attributes.getAttribute("visible");
				skin = (String)attributes.getAttribute("skin");
				id = (String) this.getID(attributes);

				
				currentWidgetDefinition.put("layoutdata", region);
				
				// A freeform widget keeps the whole locationstyle; a columnlayout widget keeps
				// only its height, rewritten as "height: <value>".
				if (region.equals(FREEFORM)){
					currentWidgetDefinition.put("locationstyle", locationStyle);					
					
				} else if (region.equals(COLUMNLAYOUT)){
					// The column is the layoutdata text from a fixed offset up to the next ';'. A
					// ';' at the very start of that text is not cut, and layoutdata shorter than
					// the offset makes substring throw.
					String column = layout.substring(27, layout.length());
					int endIndex = column.indexOf(";");
					if (endIndex > 0){
						column = column.substring(0, endIndex);
					}
					currentWidgetDefinition.put("column", column);

					//save location style height info
					if (bodyHeight != null){
						String height = "height: " + bodyHeight;
						currentWidgetDefinition.put("locationstyle", height);	
					}
				}

				// The height is also stored on its own for every region, not just columnlayout.
				if (bodyHeight != null){
					currentWidgetDefinition.put("widget-body-height", bodyHeight);
				}
				
				currentWidgetDefinition.put("visible", isVisible);												
				currentWidgetDefinition.put("skin", skin);
				
				//Keep the iwidget's id in some exported pages
	    		currentWidgetDefinition.put("widgetid", id);
			}
		} else if (isATag){						
			currentClass = getCurrentClass(attributes);
			if(currentClass != null && currentClass.equals("mm_Definition")) {
				widgetRef = getHref(attributes).toString();
				
				//Decode the URL
				try {
					// If decoding throws, the catch leaves widgetRef as the undecoded href.
					widgetRef = URLDecoder.decode(widgetRef, "UTF-8");
				} catch(Exception e){
					
				}
				//map the widget definition to its url, if mapped
				String url = _widgetUrlMap.getProperty(widgetRef);
				if(url != null){
					currentWidgetDefinition.put("widgetUrl", url);
				} else{
					currentWidgetDefinition.put("widgetUrl", widgetRef);
				}
			} else if (currentClass != null && currentClass.equals("mm_SourceEvent")){
					// The href names the source widget; its first character is dropped, so "#w2"
					// yields "w2".
					String sourceWidgetId = getHref(attributes).toString();	
					System.out.println("source widget id is " + sourceWidgetId);

					if (sourceWidgetId != null){
						sourceWidgetId = sourceWidgetId.substring(1, sourceWidgetId.length());
						
						// The target of a wire is the widget being parsed, so the widget span,
						// with its id, must already have been opened. Otherwise the target is null.
						String targetWidgetId = (String) currentWidgetDefinition.get("widgetid");	
						System.out.println("target widget id is " + targetWidgetId);
						// Outside a received-event span this wire is never added to wires, and the
						// next received-event span replaces it.
						if (currentWire == null){
							currentWire = new HashMap<String, String>();
						}
						currentWire.put("sourcewidgetid", sourceWidgetId);
						currentWire.put("targetwidgetid", targetWidgetId);
						
						isSourceEvent = true;
					}					
										
			} else{
				// Any other anchor is told apart by its href, with title and description anchors
				// counted only inside the idescriptor item set.
				Object href = getHref(attributes);
				
				//see if it's icon
				if ("#icon".equals(href)){
					isIcon = true;
					iconLink = "";
				}else if (isInDescriptor && "#title".equals(href)){
					isTitle = true;
					titles = new HashMap<String, String>();
				}else if(isInDescriptor && "#description".equals(href)){
					isDescription = true;
					descriptions = new HashMap<String, String>();
				}else if (isInPortletPreference){
					// A leading '#' is stripped, so "#name" yields "name"; the value comes from
					// the text that follows.
					currentPreferenceName = (String) href;
					if (currentPreferenceName != null && currentPreferenceName.startsWith("#")){
						currentPreferenceName = currentPreferenceName.substring(1, currentPreferenceName.length()); 
					}
					
					System.out.println("preference name is " + currentPreferenceName);
				} 
			}
		} 	
	}
	
	/**
	 * Returns the class value. Without one it returns the last attribute's value as a string, and
	 * null when the tag has no attributes.
	 */
	private String getCurrentClass(MutableAttributeSet attributes){
		Enumeration<?> attrNames = attributes.getAttributeNames();
		Object key = null;
		String clazz = null;
		
		while (attrNames.hasMoreElements()) {
		key = attrNames.nextElement(); 
		clazz = attributes.getAttribute(key).toString();	
		if (key instanceof HTML.Attribute && key == HTML.Attribute.CLASS){
				return clazz;
		}
		}
		return clazz;
	}
	
	/**
	 * Same fallback as getCurrentClass: with no href, the value of the last attribute comes back,
	 * and null for an anchor with no attributes.
	 */
	private Object getHref(MutableAttributeSet attributes) {
		Enumeration<?> attrNames = attributes.getAttributeNames();
		Object key = null;
		Object href = null;
		
		while (attrNames.hasMoreElements()) {
		key = attrNames.nextElement(); 
		href = attributes.getAttribute(key);	
		if (key instanceof HTML.Attribute && key == HTML.Attribute.HREF){
				return href;
		}
		}
		return href;
	}
	
	/**
	 * Unlike the other lookups, this returns null when there is no id attribute rather than the
	 * last attribute's value.
	 */
	private Object getID(MutableAttributeSet attributes) {
		Enumeration<?> attrNames = attributes.getAttributeNames();
		Object key = null;
		Object id = null;
		
		while (attrNames.hasMoreElements()) {
		key = attrNames.nextElement(); 
		id = attributes.getAttribute(key);	
		if (key instanceof HTML.Attribute && key == HTML.Attribute.ID){
				return id;
		}
		}
		return null;
	}
	
	/**
	 * Returns the lang value, else the last attribute's value, and null for a tag with no
	 * attributes.
	 */
	private Object getLocale(MutableAttributeSet attributes){
		Enumeration<?> attrNames = attributes.getAttributeNames();
		Object key = null;
		Object locale = null;
		
		while (attrNames.hasMoreElements()) {
		key = attrNames.nextElement(); 
		locale = attributes.getAttribute(key);	
		if (key instanceof HTML.Attribute && key == HTML.Attribute.LANG){
				return locale;
		}
		}
		return locale;

	}

	/**
	 * Replace occurrences of %20 with a space 
	 * @param string
	 * @return string with %20 values replaced with space
	 */
	private String getNormalizedString(String string)  {
		return string.replaceAll("%20", " ");
	}
	
	/**
	 * Same fallback as getCurrentClass; used to name item sets.
	 */
	private Object getTitle(MutableAttributeSet attributes) {
		Enumeration<?> attrNames = attributes.getAttributeNames();
		Object key = null;
		Object title = null;
		
		while (attrNames.hasMoreElements()) {
		key = attrNames.nextElement(); 
		title = attributes.getAttribute(key);	
		if (key instanceof HTML.Attribute && key == HTML.Attribute.TITLE){
				return title;
		}
		}
		return title;
	}


	public void handleEndTag(HTML.Tag tag, int pos) {
		setSkipEndTag(false);
		
		if (HTML.Tag.SPAN == tag) {			
			setSpanTag(false);
	
			// Checks run innermost first: a value span, then an item set, then a wire's
			// target-event span, then the received-event span, and last the widget span. Each
			// closing span therefore clears only the deepest open state.
			if (isInItem){
				isInItem = false;				
			}else if (isInItemSet){
				isInItemSet = false;
				if(isInDescriptor){
					isInDescriptor = false;					
				} else if(isInPortletPreference){
					isInPortletPreference = false;
					currentWidgetDefinition.put("portletPreference", portletPreferences);
				}
			}  else if (isInAWire && isTargetEvent){
				isTargetEvent = false;
			}else if (isInAWire && isTargetEvent == false){
				if (wires != null) {
					wires.add(currentWire);
					currentWire = null;
				}
				isInAWire = false;
			}else if (isInWidget){
				System.out.println("end of widget");
				isInWidget = false;
								
				if(widgets != null){
					widgetCount += 1;
				
					currentWidgetKey = "widget" + new Integer(widgetCount).toString();
					widgets.put(currentWidgetKey, currentWidgetDefinition);
				
					System.out.println("widget " + widgetCount + " found. # of widgets are " + widgets.size() + " key is " + this.currentWidgetKey);
				}
				
				currentWidgetDefinition = null;
				portletPreferences = null;
			}				
		
		}
		
		if (HTML.Tag.A == tag){
			setATag(false);
					
			// The icon link is mapped through the widget URL map, falling back to the text read.
			if (isIcon){
				isIcon = false;
				String url = _widgetUrlMap.getProperty(iconLink);
				if (url!=null){
					currentWidgetDefinition.put("iconUrl", url);
				} else{
					currentWidgetDefinition.put("iconUrl", iconLink);
				}
			} else if (isTitle) {
				isTitle = false;
				currentWidgetDefinition.put("titles", titles);				
			} else if (isDescription){
				isDescription = false;
				currentWidgetDefinition.put("descriptions", descriptions);
			} else if (isInPortletPreference){
				// A blank value is neither stored nor cleared, so later text is appended to it. A
				// stored value resets to null, and a repeated name overwrites the earlier entry.
				if (currentPreferenceValue != null && (currentPreferenceValue.trim().equals("") == false)){
					portletPreferences.put(currentPreferenceName, currentPreferenceValue);		
					currentPreferenceValue = null;
				}
			} else if (isInAWire && isSourceEvent){
				isSourceEvent = false;
			}
		}
		
	}
		
	/**
	 * Only the first matching flag receives the text, in this order: icon link, preference value,
	 * title, description, source event name, target event name.
	 */
	public void handleText(char[] characters, int pos) {			
		String text =  new String(characters);
		String eventName;
		
		if (isIcon){
			// Each chunk replaces the previous one, so the last text inside the icon anchor
			// becomes the link.
			iconLink = text;
			
		} else if (isInPortletPreference) {
			// Any text inside the attributes item set lands here. The first chunk is kept as is
			// and later ones are appended trimmed, so " 10" then " px" gives " 10px".
			if(currentPreferenceValue != null){
				currentPreferenceValue += text.trim();
			}else{
				currentPreferenceValue = text;
			}
			
			System.out.println("currentPreferenceValue is " + text);

		} else if (isSpanTag && isTitle) {
			// A %20 in the text becomes a space; a second text for the same locale overwrites the
			// first.
			titles.put(currentLocale, getNormalizedString(text));
		}	else if (isSpanTag && isDescription){
			descriptions.put(currentLocale, getNormalizedString(text));

		} 
		
		else if (isATag && isSourceEvent){
			// The event name goes through the event name map, keeping the raw text when it is
			// unmapped.
			eventName = _widgetEventNameMap.getProperty(text);
			if(eventName == null){
				eventName = text;
			}
			
			currentWire.put("sourceeventname", eventName);
			
			System.out.println("source event is " + eventName);
		} else if (isSpanTag && isTargetEvent){
			eventName = _widgetEventNameMap.getProperty(text);
			if (eventName == null){
				eventName = text;
			}
			
			currentWire.put("targeteventname", eventName);
			System.out.println("target event is " + eventName);

		}
		
		return;
	}
	
		
	
	public StringBuilder getContent() {
		return content;
	}

	/**
	 * The content must be non-null, since a lowercased copy is taken at once.
	 */
	public void setContent(StringBuilder content) {
		this.content = content;
		lowercaseContent = content.toString().toLowerCase();
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public LayoutModel getLayoutModel() {
		return layoutModel;
	}

	public void setLayoutModel(LayoutModel layoutModel) {
		this.layoutModel = layoutModel;
	}

	public LayoutNode getRoot() {
		return root;
	}

	public void setRoot(LayoutNode root) {
		this.root = root;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * Returns the live map, not a copy; later parsing keeps adding to it.
	 */
	public HashMap <String, HashMap<String, Object>> getWidgets() {
		return widgets;
	}

	/**
	 * Returns the live vector of wire maps, in the order their received-event spans closed.
	 */
	public Vector getWires() {
		return wires;
	}

	public boolean isSpanTag() {
		return isSpanTag;
	}

	public void setSpanTag(boolean isSpanTag) {
		this.isSpanTag = isSpanTag;
	}

	public boolean isATag() {
		return isATag;
	}

	public void setATag(boolean isATag) {
		this.isATag = isATag;
	}

	public boolean isSkipEndTag() {
		return skipEndTag;
	}

	public void setSkipEndTag(boolean skipEndTag) {
		this.skipEndTag = skipEndTag;
	}

	/**
	 * Skin attribute of the most recently opened widget span.
	 */
	public Object getSkin() {
		return skin;
	}

}
