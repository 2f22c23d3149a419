// Stand-in for com.ibm.mashups.model.TemplateModel (portal runtime API, not available).
package com.ibm.mashups.model;

public interface TemplateModel {
}
