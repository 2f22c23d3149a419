/*
 * Holds one locale's display strings and links for a widget, read from and written back to a JSON
 * object that uses the same keys in both directions. parse copies each string-valued key and
 * clears fIsEmpty when any key matches. getObjectFor uses that flag to return null when none
 * matched, so a widget's top-level object with no such keys gives no default language info.
 * checkIfEmpty recomputes the flag after fields are set directly. asJSON writes only non-null
 * fields, so parsing its output restores the same fields.
 */
package com.ibm.bspace.datamigration.util;

import com.ibm.json.java.JSONObject;

/**
 * This class encapsulates language/locale specific data
 * associated with an iWidget.
 *
 */
public class WidgetLangInfo
{
	public static final String COPYRIGHT =
		"(C) Copyright Example Corporation 2009, 2010."; //$NON-NLS-1$
	
	public String fLocale = null;

	public String fName = null;

	public String fDescription = null;

	public String fTooltipText = null;

	public String fHelpURL = null;

	public String fIconURL = null;

	public String fPreviewURL = null;

	public String fPreviewThumbnailURL = null;

	public String fOwnerName = null;

	public String fContactEmail = null;

	/**
	 * True until parse finds at least one string value; direct field assignment does not change
	 * it, only parse or checkIfEmpty does.
	 */
	public boolean fIsEmpty = true;

	/**
	 * @param j Parsed JSON structure (must not be <code>null</code>).
	 */
	public WidgetLangInfo(JSONObject j)
	{
		// j must be non-null: the assert in parse only fires with assertions enabled, and
		// otherwise the first j.get throws NullPointerException.
		this.parse(j);
	}

	/**
	 * All fields start null and fIsEmpty true; call checkIfEmpty after filling fields to bring the
	 * flag in line.
	 */
	public WidgetLangInfo()
	{
		super();
	}

	/**
	 * For example {"id":"w1","name":"Clock"} gives an instance with only fName set, while
	 * {"id":"w1"} gives null, so callers must handle a null result.
	 */
	public static WidgetLangInfo getObjectFor(JSONObject j)
	{
		WidgetLangInfo rc = new WidgetLangInfo(j);

		if (rc.fIsEmpty)
			rc = null;

		return rc;
	}

	private void parse(JSONObject j)
	{
		assert(j != null);

		// A key that is missing or holds a non-string value (number, boolean, nested object)
		// leaves the field null and the flag unchanged.
		Object lo = j.get("locale"); //$NON-NLS-1$
		if (lo instanceof String)
		{
			this.fLocale = (String)lo;
			this.fIsEmpty = false;
		}

		lo = j.get("name"); //$NON-NLS-1$
		if (lo instanceof String)
		{
			this.fName = (String)lo;
			this.fIsEmpty = false;
		}

		lo = j.get("description"); //$NON-NLS-1$
		if (lo instanceof String)
		{
			this.fDescription = (String)lo;
			this.fIsEmpty = false;
		}

		lo = j.get("tooltip"); //$NON-NLS-1$
		if (lo instanceof String)
		{
			this.fTooltipText = (String)lo;
			this.fIsEmpty = false;
		}

		lo = j.get("helpUrl"); //$NON-NLS-1$
		if (lo instanceof String)
		{
			this.fHelpURL = (String)lo;
			this.fIsEmpty = false;
		}

		lo = j.get("iconUrl"); //$NON-NLS-1$
		if (lo instanceof String)
		{
			this.fIconURL = (String)lo;
			this.fIsEmpty = false;
		}

		lo = j.get("previewUrl"); //$NON-NLS-1$
		if (lo instanceof String)
		{
			this.fPreviewURL = (String)lo;
			this.fIsEmpty = false;
		}

		lo = j.get("previewThumbnailUrl"); //$NON-NLS-1$
		if (lo instanceof String)
		{
			this.fPreviewThumbnailURL = (String)lo;
			this.fIsEmpty = false;
		}
		
		lo = j.get("owner"); //$NON-NLS-1$
		if (lo instanceof String)
		{
			this.fOwnerName = (String)lo;
			this.fIsEmpty = false;
		}

		lo = j.get("email"); //$NON-NLS-1$
		if (lo instanceof String)
		{
			this.fContactEmail = (String)lo;
			this.fIsEmpty = false;
		}
	}

	/**
	 * Stops at the first non-null field, then stores the result in fIsEmpty so later reads of the
	 * flag match the current fields.
	 */
	public boolean checkIfEmpty()
	{
		boolean rc = true;

		if (this.fLocale != null)
			rc = false;
		else if (this.fName != null)
			rc = false;
		else if (this.fDescription != null)
			rc = false;
		else if (this.fTooltipText != null)
			rc = false;
		else if (this.fHelpURL != null)
			rc = false;
		else if (this.fIconURL != null)
			rc = false;
		else if (this.fPreviewURL != null)
			rc = false;
		else if (this.fPreviewThumbnailURL != null)
			rc = false;
		else if (this.fOwnerName != null)
			rc = false;
		else if (this.fContactEmail != null)
			rc = false;

		this.fIsEmpty = rc;

		return rc;
	}

	/**
	 * Null fields are left out, so an empty instance yields an empty object.
	 */
	public JSONObject asJSON()
	{
		JSONObject po = new JSONObject();

		if (this.fLocale != null)
			po.put("locale",this.fLocale); //$NON-NLS-1$
		if (this.fName != null)
			po.put("name",this.fName); //$NON-NLS-1$
		if (this.fDescription != null)
			po.put("description",this.fDescription); //$NON-NLS-1$
		if (this.fTooltipText != null)
			po.put("tooltip",this.fTooltipText); //$NON-NLS-1$
		if (this.fHelpURL != null)
			po.put("helpUrl",this.fHelpURL); //$NON-NLS-1$
		if (this.fIconURL != null)
			po.put("iconUrl",this.fIconURL); //$NON-NLS-1$
		if (this.fPreviewURL != null)
			po.put("previewUrl",this.fPreviewURL); //$NON-NLS-1$
		if (this.fPreviewThumbnailURL != null)
			po.put("previewThumbnailUrl",this.fPreviewThumbnailURL); //$NON-NLS-1$
		if (this.fOwnerName != null)
			po.put("owner",this.fOwnerName); //$NON-NLS-1$
		if (this.fContactEmail != null)
			po.put("email",this.fContactEmail); //$NON-NLS-1$

		return po;
	}
}
