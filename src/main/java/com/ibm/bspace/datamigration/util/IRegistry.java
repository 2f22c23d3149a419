/*
 * Collects the string keys, type values, actions, locale and ordering defaults shared by the
 * widget, category and endpoint registry code. The WR_ constants name widget fields and endpoint
 * references. The CR_ constants name category fields that CategoryEntry and CategoryLangInfo read
 * and write, and the ER_ constants name endpoint fields used by EndpointEntry and
 * EndpointLangInfo. Several keys, such as id, name and languageInfo, use the same string across
 * groups, so a key's meaning depends on which kind of object it is read from.
 */
package com.ibm.bspace.datamigration.util;

/**
 * A utility interface for widget registry and document handling.
 */
public interface IRegistry {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2010."; //$NON-NLS-1$

	public static final String REGISTRY_TNS = "http://com.ibm.bspace/BusinessSpaceRegistry";

	public static final String ACTION_ADDUPDATE = "addUpdate"; //$NON-NLS-1$
	public static final String ACTION_ADD = "add"; //$NON-NLS-1$
	public static final String ACTION_UPDATE = "update"; //$NON-NLS-1$
	public static final String ACTION_DELETE = "delete"; //$NON-NLS-1$

	/**
	 * The default action is the add-or-update action, not a separate value.
	 */
	public static final String ACTION_DEFAULT = ACTION_ADDUPDATE;

	public static final String LOCALE_EN_US = "en_US"; //$NON-NLS-1$
	/**
	 * Aliases the en_US constant, so changing LOCALE_EN_US also changes the default.
	 */
	public static final String LOCALE_DEFAULT = LOCALE_EN_US;

	/**
	 * CategoryEntry starts fOrder at this value, which lies between ORDER_FIRST and ORDER_LAST.
	 */
	public static final int ORDER_DEFAULT = 50;
    public static final int ORDER_FIRST = 1;
    public static final int ORDER_LAST = 100;
    
	// widget extensions

	public static final String WR_WIDGET = "Widget";
	public static final String WR_WIDGET_ACTION_ATTR = "action";
	public static final String WR_WIDGET_ID = "id";
	public static final String WR_WIDGET_VERSION = "version";
	public static final String WR_WIDGET_TYPE = "type";
	/**
	 * Widget type values are a namespace in braces followed by a local name.
	 */
	public static final String WR_WIDGET_TYPE_VALUE_SWIDGET = "{com.ibm.bspace}sWidget";
	public static final String WR_WIDGET_TYPE_VALUE_IWIDGET = "{com.ibm.bspace}iWidget";
	public static final String WR_WIDGET_TYPE_VALUE_SPACEEXTENSION = "{com.ibm.bspace}spaceExtension";
	@Deprecated
	public static final String WR_WIDGET_TYPE_VALUE_MWIDGET = "{com.ibm.bspace}mWidget";
	public static final String WR_WIDGET_TYPE_VALUE_UNKNOWN = "{com.ibm.bspace}unknown";
	public static final String WR_WIDGET_ENDPOINT_ID = "widgetEndpointId";
	public static final String WR_WIDGET_URL = "url";
	public static final String WR_WIDGET_ENDPOINT = "widgetEndpoint";

	/** The root URL of the service endpoint. */
    @Deprecated
    public static final String WR_SERVICE_URL_ROOT_ID = "serviceUrlRootId"; //$NON-NLS-1$
    /** The root URL of the widget endpoint. */
    @Deprecated
    public static final String WR_WIDGET_URL_ROOT_ID = "widgetUrlRootId"; //$NON-NLS-1$
    public static final String WR_SERVICE_ENDPOINTS = "serviceEndpoints";
    public static final String WR_SERVICE_ENDPOINT_REFS = "serviceEndpointRefs";
    public static final String WR_SERVICE_ENDPOINT_REF = "serviceEndpointRef";
    
    public static final String WR_ENDPOINT_REFNAME = "name";
    /**
     * Endpoint references use the refId, refType and refVersion keys, which are distinct from the
     * plain id, type and version of an endpoint entry itself.
     */
    public static final String WR_ENDPOINT_ID = "refId";
    public static final String WR_ENDPOINT_TYPE = "refType";
    public static final String WR_ENDPOINT_VERSION = "refVersion";
    /**
     * EndpointIdRef reads this key as a boolean or a string and writes it only when the value is
     * false.
     */
    public static final String WR_ENDPOINT_REQUIRED_ATTR = "required";
    public static final String WR_ENDPOINT_URL = "urlRoot";
    public static final String WR_ENDPOINT_DESCRIPTION = "description";

    public static final String WR_VIEW_URL = "viewUrl";
    public static final String WR_EDIT_URL = "editUrl";
    public static final String WR_IS_ATTACHABLE = "attachable";
    public static final String WR_ATTACHMENT_URL = "attachmentUrl";
    
    public static final String WR_CATEGORY_ID = "categoryId";

    public static final String WR_ORDER = "order";
    public static final String WR_LANGUAGE_INFO = "languageInfo";
    public static final String WR_LOCALE_INFO = "localeInfo";
    public static final String WR_LOCALE = "locale";
    /**
     * Same string as WR_ENDPOINT_REFNAME; the two apply to different objects.
     */
    public static final String WR_WIDGET_NAME = "name";
    public static final String WR_WIDGET_DESCRIPTION = "description";
    public static final String WR_TOOLTIP_TEXT = "tooltip";
    public static final String WR_HELP_URL = "helpUrl";
    public static final String WR_ICON_URL = "iconUrl";
    public static final String WR_PREVIEW_URL = "previewUrl";
    public static final String WR_PREVIEW_THUMBNAIL_URL = "previewThumbnailUrl";
    public static final String WR_OWNER_NAME = "owner";
    public static final String WR_CONTACT_EMAIL = "email";
    @Deprecated
    public static final String WR_SERVICE_URL_ROOT = "serviceUrlRoot";
    @Deprecated
    public static final String WR_WIDGET_URL_ROOT = "widgetUrlRoot";
    public static final String WR_IWIDGET_XML_URL = "iWidgetDefinition";

    public static final String WR_IS_DISABLED = "disabled";
    public static final String WR_CATEGORY_NAME = "category";
    public static final String WR_LAST_CHANGE = "lastChange";

	// widget category extensions

	public static final String CR_CATEGORY = "Category";
	public static final String CR_CATEGORY_ACTION_ATTR = "action";
	/**
	 * These keys must differ from the CR_ language keys below, because CategoryEntry reads and
	 * writes both sets in the same top-level object; id, order and lastChange do not clash with
	 * locale, name, description or tooltip.
	 */
	public static final String CR_CATEGORY_ID = "id";
    public static final String CR_ORDER = "order";
    public static final String CR_LANGUAGE_INFO = "languageInfo";
    public static final String CR_LOCALE_INFO = "localeInfo";
    public static final String CR_LOCALE = "locale";
    public static final String CR_CATEGORY_NAME = "name";
    public static final String CR_CATEGORY_DESCRIPTION = "description";
    public static final String CR_TOOLTIP_TEXT = "tooltip";
    public static final String CR_LAST_CHANGE = "lastChange";
	
	// endpoints extensions

	public static final String ER_ENDPOINT = "Endpoint";
	public static final String ER_ENDPOINT_ACTION_ATTR = "action";
	/**
	 * The ER_ entry keys id, type, url, version and lastChange stay apart from the language keys
	 * locale, name and description, which EndpointEntry merges into the same object.
	 */
	public static final String ER_ENDPOINT_ID = "id";
	public static final String ER_ENDPOINT_TYPE = "type";
    public static final String ER_URL = "url";
    public static final String ER_VERSION = "version";
	public static final String ER_LANGUAGE_INFO = "languageInfo";
    public static final String ER_LOCALE_INFO = "localeInfo";
	public static final String ER_LOCALE = "locale";
	public static final String ER_ENDPOINT_NAME = "name";
	public static final String ER_ENDPOINT_DESCRIPTION = "description";
    public static final String ER_LAST_CHANGE = "lastChange";

}
