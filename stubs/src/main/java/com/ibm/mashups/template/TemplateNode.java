// Stand-in for com.ibm.mashups.template.TemplateNode (portal runtime API, not available).
package com.ibm.mashups.template;

public interface TemplateNode {
}
