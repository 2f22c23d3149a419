// Stand-in for com.ibm.mashups.model.provider.TemplateModelControllerProvider (portal runtime API, not available).
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.TemplateModel;
import com.ibm.mashups.model.TemplateModelController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface TemplateModelControllerProvider {

	TemplateModelController createTemplateModelController(HttpServletRequest request, HttpServletResponse response,
			TemplateModel model);
}
