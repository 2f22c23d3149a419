package com.ibm.bspace.datamigration.dbwriter;

import com.ibm.bspace.datamigration.datatype.ObjectIDImpl;
import com.ibm.bspace.datamigration.datatype.TemplateCreateContext;
import com.ibm.bspace.datamigration.datatype.UserImpl;
import com.ibm.bspace.datamigration.util.DataMigrationUtil;
import com.ibm.bspace.datamigration.util.LoggingUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.mashups.model.TemplateModel;
import com.ibm.mashups.model.provider.SpaceModelProvider;
import com.ibm.mashups.model.provider.TemplateModelControllerProvider;
import com.ibm.mashups.model.provider.TemplateModelProvider;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.template.ModifiableTemplateNode;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.template.TemplateType;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.DummyServletRequest;
import com.ibm.mm.framework.persistence.DummyServletResponse;
import com.ibm.mm.framework.persistence.space.SpaceInstance;
import com.ibm.mm.framework.persistence.space.SpaceInstanceHome;
import com.ibm.mm.framework.persistence.template.TemplateInstance;
import com.ibm.mm.framework.persistence.template.TemplateInstanceHome;

import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * <p>
 * This class includes method <code>migrateTemplatesData(<b>JSONArray</b> templateJSONs)</code> to migrate the 
 * template records specified by <code>templateJSONs</code>.
 * </p>
 * <p>
 * This class makes use of some methods in class <code>DataMigrationUtil</code> and of the template and space
 * persistence and model APIs.
 * </p>
 */
public class TemplateDataMigration {

	public static final String COPYRIGHT = "(C) Copyright Example Ltd 2009, 2011.";
	private static final String CLASSNAME = TemplateDataMigration.class.getName();
	private static final Logger logger = LoggingUtil.getLoggerFor(CLASSNAME);

	/**
	 * <p>
	 * This method will migrate and write the templates data which specified by parameter <code>templateJSONs</code> to the database.
	 * </p>
	 * Templates whose owner does not exist are skipped.
	 * 
	 * @param templateJSONs
	 * @throws Exception
	 */
	public void migrateTemplatesData(JSONArray templateJSONs) throws Exception{

		LoggingUtil.logFiner(logger, CLASSNAME, "migrateTemplatesData()", "Entry");

		TemplateInstanceHome templateInstanceHome = (TemplateInstanceHome) Activator
				.getPersistenceHandlerProvider("com.ibm.mm.framework.model.template").getResourceHome();

		SpaceInstanceHome spaceInstanceHome =  (SpaceInstanceHome) Activator
				.getPersistenceHandlerProvider("com.ibm.mm.framework.model.space").getResourceHome();

		for (int index = 0; index < templateJSONs.size(); index++) {
			JSONObject templateJSON = (JSONObject) templateJSONs.get(index);

			// Template IDs get the same "M" prefix as spaces; a space stored under that same ID is
			// what the template content is built from.
			String oldTemplateID = (String) templateJSON.get("ID");
			String templateID = "M" + oldTemplateID; //add "M"
			LoggingUtil.logFiner(logger, CLASSNAME, "migrateTemplatesData()", "Template Migration starts, template " + templateID + " = " + templateJSON.serialize());

			String ownerShortName = (String) templateJSON.get("OWNER");
			LoggingUtil.logFiner(logger, CLASSNAME, "migrateTemplatesData()", "owner short name is " + ownerShortName);
			String ownerUid = DataMigrationUtil.getIdByType(ownerShortName, "user", "uid");
			LoggingUtil.logFiner(logger, CLASSNAME, "migrateTemplatesData()", "owner uid is " + ownerUid);

			// with security enabled, an unresolved uid equal to the short name means the owner is unknown
			if (DataMigrationUtil.checkServerSecurityEnabled() && (ownerShortName.equalsIgnoreCase(ownerUid))) {
				LoggingUtil.logFiner(logger, CLASSNAME, "migrateTemplatesData()", "owner is not existed!");
				continue;
			}

			String isLocalized = (String) templateJSON.get("ISLOCALIZED");
			String templateName = (String) templateJSON.get("NAME");
			String templateDesc = (String) templateJSON.get("DESCRIPTION");

			ObjectIDImpl templateObjectID = new ObjectIDImpl(templateID, "");
			ObjectIDImpl owner = new ObjectIDImpl(ownerUid, "");
			UserImpl ownerUser = new UserImpl(owner);

			TemplateInstance templateInstance = templateInstanceHome.create();
			templateInstance.setObjectID(templateObjectID);

			templateInstance.setTemplateType(TemplateType.USER);

			// default name & description in "en":
			Locale defaultLocale = new Locale("en");
			templateInstance.addLocale(defaultLocale, templateName, templateDesc);

			// As in the space path, a record with ISLOCALIZED "Y" but no NLS keeps only its "en" name.
			if ("Y".equalsIgnoreCase(isLocalized) && templateJSON.get("NLS") != null) {
				JSONObject templateNLSs = (JSONObject) templateJSON.get("NLS");
				// there is multi-lang data about template in this document.
				for (Iterator iterator = templateNLSs.keySet()
						.iterator(); iterator.hasNext();) {
					String localeString = (String) iterator.next();
					JSONObject templateNLS = (JSONObject) templateNLSs
							.get(localeString);
					String templateNLSName = (String) templateNLS.get("NAME");
					String templateNLSDesc = (String) templateNLS.get("DESCRIPTION");
					templateInstance.addLocale(new Locale(localeString), templateNLSName, templateNLSDesc);
				}
			}
			// dummy request/response acting as the owner, used for the model handles
			HttpServletRequest servletRequest = new DummyServletRequest(ownerShortName);
			// The model providers read the acting user from the "mashupsUser" request attribute,
			// so the dummy request carries the owner.
			servletRequest.setAttribute("mashupsUser", ownerUser);
			DummyServletResponse servletResponse = new DummyServletResponse();

			SpaceModelProvider spaceModelProvider = (SpaceModelProvider) com.ibm.mm.framework.model.Activator.getModelProvider("com.ibm.mashups.model.space");

			// The space with the template's own ID supplies the content, so that space must
			// already exist when this runs, and it is removed once the template is stored.
			SpaceNode spaceNode = (SpaceNode) spaceModelProvider.getSpaceModel(servletRequest, servletResponse).getLocator().findByID(templateObjectID);

			TemplateCreateContext context = new TemplateCreateContext(ownerUser, spaceNode, false, false);
			TemplateModelProvider templateModelProvider = (TemplateModelProvider) com.ibm.mm.framework.model.Activator.getModelProvider("com.ibm.mashups.model.template");

			TemplateModel templateModel = templateModelProvider.getTemplateModel(servletRequest, servletResponse);
			TemplateModelControllerProvider controllerProvider = (TemplateModelControllerProvider) com.ibm.mm.framework.model.Activator.getModelControllerProvider("com.ibm.mashups.model.template");

			// build the template content from the space with the same ID
			ModifiableTemplateNode templateNode = (ModifiableTemplateNode) controllerProvider
					.createTemplateModelController(servletRequest, servletResponse, templateModel)
					.create(TemplateNode.class, context);

			templateInstance.setContent(templateNode.getContent());
			// The template is stored before the source space is deleted, so a failure in between
			// leaves the space in place rather than losing its content.
			templateInstance.store();

			// delete the space instance used to created the template.
			SpaceInstance spaceInst = spaceInstanceHome.find(ownerUser, null, templateObjectID);
			// If no space matched the template ID, nothing is deleted and the template keeps
			// whatever content the controller produced.
			if (spaceInst != null) {
				spaceInst.delete();
			}

			LoggingUtil.logFiner(logger, CLASSNAME, "migrateTemplatesData()", "Template " + templateID + " Migrated");
		}

		LoggingUtil.logFiner(logger, CLASSNAME, "migrateTemplatesData()", "All Templates Migrated Successfully");

		LoggingUtil.logFiner(logger, CLASSNAME, "migrateTemplatesData()", "Exit");
	}
}
