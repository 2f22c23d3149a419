/*
 * Makes the Swing HTML editor kit's protected parser getter callable from outside, by overriding
 * it as public.
 */
package com.ibm.bspace.exporteddatamigration;

import javax.swing.text.html.HTMLEditorKit;

public class HTMLParser extends HTMLEditorKit{

	public javax.swing.text.html.HTMLEditorKit.Parser getParser(){
	     return super.getParser();
	}
}
