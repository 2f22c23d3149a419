// Stand-in for the template model controller type that TemplateModelControllerProvider.createTemplateModelController returns (portal runtime API, not available; its real name is not visible in the callers).
package com.ibm.mashups.model;

import com.ibm.mashups.space.SpaceExportCreateContext;

import java.io.IOException;

public interface TemplateModelController {

	Object create(Class<?> nodeType, SpaceExportCreateContext context) throws IOException;
}
