// Stand-in for com.ibm.mashups.template.TemplateType (portal runtime API, not available).
package com.ibm.mashups.template;

public enum TemplateType {
	USER
}
