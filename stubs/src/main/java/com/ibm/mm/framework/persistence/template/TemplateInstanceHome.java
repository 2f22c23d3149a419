// Stand-in for com.ibm.mm.framework.persistence.template.TemplateInstanceHome (portal runtime API, not available).
package com.ibm.mm.framework.persistence.template;

public interface TemplateInstanceHome {

	TemplateInstance create();
}
