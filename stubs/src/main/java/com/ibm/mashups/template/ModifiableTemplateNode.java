// Stand-in for com.ibm.mashups.template.ModifiableTemplateNode (portal runtime API, not available).
package com.ibm.mashups.template;

public interface ModifiableTemplateNode extends TemplateNode {

	String getContent();
}
