// Stand-in for com.ibm.mashups.model.provider.TemplateModelProvider (portal runtime API, not available).
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.TemplateModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface TemplateModelProvider {

	TemplateModel getTemplateModel(HttpServletRequest request, HttpServletResponse response);
}
