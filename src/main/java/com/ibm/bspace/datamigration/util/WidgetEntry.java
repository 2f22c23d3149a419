package com.ibm.bspace.datamigration.util;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.Date;

/**
 * This class represents the Widget ITEM entry JSON value.
 * 
 * It is used to provide convenient access to
 * characteristics of an individual iWidget.
 *
 */
public class WidgetEntry
{
	public static final String COPYRIGHT =
		"(C) Copyright Example Corporation 2009, 2010."; //$NON-NLS-1$

	public String fID = null;

	public String fVersion = null;

	/**
	 * Kept when the JSON has no string "type", so asJSON always writes a type unless this field is
	 * set to null.
	 */
	public String fType = "{com.ibm.bspace}unknown"; //$NON-NLS-1$

	/**
	 * Still read from and written to JSON only so that older data keeps round-tripping.
	 */
	@Deprecated	
	public String fServiceUrlRootId = null;

	public String fWidgetEndpointId = null;
	
	public EndpointIdRef[] fEndpointIds = null;

	public String fWidgetURL = null;

	public String fViewURL = null;

	public String fEditURL = null;
	
	public boolean fIsAttachable = false;
	
	public String fAttachmentURL = null;
	
	public String fCategoryID = null;

	public Date fLastChange = null;

	public WidgetLangInfo fDefaultLangInfo = null;

	public WidgetLangInfo[] fLangInfo = null;

	/**
	 * Create an instance of this class wrapping the given
	 * parsed JSON data.
	 * @param j Parsed JSON structure (must not be <code>null</code>).
	 */
	public WidgetEntry(JSONObject j)
	{
		this.parse(j);
	}

	/**
	 * Create an empty/placeholder instance.
	 */
	public WidgetEntry()
	{
		super();
	}

	/**
	 * Parse the given JSON representation.
	 * @param j JSONObject containing a parsed iWidget ITEM JSON entry. <code>null</code> is not allowed.
	 */
	private void parse(JSONObject j)
	{
		// Checked only when assertions are enabled; otherwise a null argument fails at the first
		// get call.
		assert (j != null);

		Object ido = j.get("id"); //$NON-NLS-1$
		if (ido instanceof String)
			this.fID = (String)ido;
		Object vo = j.get("version"); //$NON-NLS-1$
		if (vo instanceof String)
			this.fVersion = (String)vo;
		Object to = j.get("type"); //$NON-NLS-1$
		if (to instanceof String)
			this.fType = (String)to;
		Object suri = j.get("serviceUrlRootId"); //$NON-NLS-1$
		if (suri instanceof String)
			this.fServiceUrlRootId = (String)suri;
		// The "widgetEndpointId" key wins. The legacy "widgetUrlRootId" key is read only when the
		// new key is absent or not a string, and asJSON writes both keys with the same value.
		Object weid = j.get("widgetEndpointId"); //$NON-NLS-1$
		if (weid instanceof String)
			this.fWidgetEndpointId = (String)weid;
		else
		{
			weid = j.get("widgetUrlRootId"); //$NON-NLS-1$
			if (weid instanceof String)
				this.fWidgetEndpointId = (String)weid;
		}
		
		Object idrefs = j.get("serviceEndpointRefs"); //$NON-NLS-1$
		if (idrefs instanceof JSONArray)
		{
			this.fEndpointIds = EndpointIdRef.getObjectsFor((JSONArray)idrefs);
		}

		Object wuo = j.get("url"); //$NON-NLS-1$
		if (wuo instanceof String)
			this.fWidgetURL = (String)wuo;
		Object vuo = j.get("viewUrl"); //$NON-NLS-1$
		if (vuo instanceof String)
			this.fViewURL = (String)vuo;
		Object euo = j.get("editUrl"); //$NON-NLS-1$
		if (euo instanceof String)
			this.fEditURL = (String)euo;
		
		// A string attachmentUrl makes the widget attachable and the "attachable" key is then
		// ignored. Otherwise a Boolean or a string is accepted, and the string counts as true only
		// for "true" in any case.
		Object auo = j.get("attachmentUrl"); //$NON-NLS-1$
		if (auo instanceof String)
		{
			this.fAttachmentURL = (String)auo;
			this.fIsAttachable = true;
		}
		else
		{
			auo = j.get("attachable"); //$NON-NLS-1$
			if (auo instanceof Boolean)
				this.fIsAttachable = ((Boolean)auo).booleanValue();
			else if (auo instanceof String)
				this.fIsAttachable = Boolean.parseBoolean((String)auo);
		}
		
		Object cat = j.get("categoryId"); //$NON-NLS-1$
		if (cat instanceof String)
			this.fCategoryID = (String)cat;

		// The value is epoch milliseconds as a decimal string. For example, "60000" is one minute
		// after the epoch. A non-numeric string throws NumberFormatException.
		Object lco = j.get("lastChange"); //$NON-NLS-1$
		if (lco instanceof String)
		{
			Date dt = new Date();
			dt.setTime(Long.parseLong((String)lco));
			this.fLastChange = dt;
		}

		// default/fallback language info is encoded in the
		// top level object
		this.fDefaultLangInfo = WidgetLangInfo.getObjectFor(j);

		// handle additional (nested) internationalization data
		Object lio = j.get("languageInfo"); //$NON-NLS-1$
		if (lio instanceof JSONArray)
		{
			JSONArray data = (JSONArray)lio;

			// Sized for every item, but non-object items are skipped, so the array is trimmed
			// below to the number actually filled.
			this.fLangInfo = new WidgetLangInfo[data.size()];

			// parse data from the array items and store it in
			// our array of translations
			int i = 0;
			for(Object o : data)
			{
				if (o instanceof JSONObject)
				{
					this.fLangInfo[i++] = new WidgetLangInfo((JSONObject)o);
				}
			}
			// verify that we've populated all elements in the array
			if (i < data.size())
			{
				// create a correctly sized array for this entry
				WidgetLangInfo[] oldArr = this.fLangInfo;
				this.fLangInfo = new WidgetLangInfo[i];
				System.arraycopy(oldArr,0,this.fLangInfo,0,i);
			}
		}
	}

	/**
	 * This method will simply update the last change field with the current date/time.
	 */
	public void markChanged()
	{
		// This sets the time to now, which asJSON then writes as the "lastChange" milliseconds
		// string.
		this.fLastChange = new Date();
	}

	/**
	 * Return the JSON representation of this data.
	 * @return Instance of JSONObject
	 */
	public JSONObject asJSON()
	{
		JSONObject pj = new JSONObject();

		if (this.fID != null)
			pj.put("id",this.fID); //$NON-NLS-1$
		if (this.fVersion != null)
			pj.put("version",this.fVersion); //$NON-NLS-1$
		if (this.fType != null) 
			pj.put("type",this.fType); //$NON-NLS-1$
		// note: serviceUrlRootId is supported for backwards compatibility
		// only, and should therefore not be set.
		if (this.fServiceUrlRootId != null)
			pj.put("serviceUrlRootId",this.fServiceUrlRootId); //$NON-NLS-1$
		if (this.fWidgetEndpointId != null)
		{
			pj.put("widgetEndpointId",this.fWidgetEndpointId); //$NON-NLS-1$
			// deprecated: we provide this for backwards compatibility only
			pj.put("widgetUrlRootId",this.fWidgetEndpointId); //$NON-NLS-1$
		}
		// An empty result leaves the "serviceEndpointRefs" key out entirely.
		JSONArray refs = EndpointIdRef.arrayAsJSON(this.fEndpointIds);
		if (!refs.isEmpty())
			pj.put("serviceEndpointRefs",refs); //$NON-NLS-1$
		if (this.fWidgetURL != null)
			pj.put("url",this.fWidgetURL); //$NON-NLS-1$
		if (this.fViewURL != null)
			pj.put("viewUrl",this.fViewURL); //$NON-NLS-1$
		if (this.fEditURL != null)
			pj.put("editUrl",this.fEditURL); //$NON-NLS-1$
		if (this.fAttachmentURL != null)
		{
			pj.put("attachmentUrl",this.fAttachmentURL); //$NON-NLS-1$
			// note: if we have an attachmentURL, this
			//       implies that the widget is attachable
			pj.put("attachable",Boolean.TRUE); //$NON-NLS-1$
		}
		else if (this.fIsAttachable)
		{
			pj.put("attachable",Boolean.TRUE); //$NON-NLS-1$
		}
		if (this.fCategoryID != null)
			pj.put("categoryId",this.fCategoryID); //$NON-NLS-1$
		
		if (this.fLastChange != null)
			pj.put("lastChange",String.valueOf(this.fLastChange.getTime())); //$NON-NLS-1$

		// merge the default language info into the top level object
		if (this.fDefaultLangInfo != null)
			pj.putAll(this.fDefaultLangInfo.asJSON());

		// append any additional translations
		if (this.fLangInfo != null && this.fLangInfo.length > 0)
		{
			JSONArray ja = new JSONArray();

			for(WidgetLangInfo wli : this.fLangInfo)
				ja.add(wli.asJSON());

			pj.put("languageInfo",ja); //$NON-NLS-1$
		}

		return pj;
	}

	/**
	 * Identity is the id alone, so two entries with null ids are equal. hashCode follows the same
	 * rule.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean rc = false;

		if (this == obj)
			rc = true;
		else if (obj instanceof WidgetEntry)
		{
			WidgetEntry other = (WidgetEntry)obj;
			if (this.fID == null ? other.fID == null : this.fID.equals(other.fID))
				rc = true;
		}
		else
			rc = super.equals(obj);

		return rc;
	}

	@Override
	public int hashCode()
	{
		int hc = 0;

		if (this.fID != null)
			hc = this.fID.hashCode();

		return hc;
	}
}
