/*
 * Holds the lookup tables that translate stored widget and endpoint data from old forms to new
 * ones: a list of registered widget ids, three lists of widget ids tied to V7-only REST services,
 * and maps for old-to-new widget ids, widget descriptor paths, icon paths and endpoint ids, plus a
 * map from endpoint ids to URL paths. Every container is a public static final ArrayList or
 * HashMap, and the entries shown are added in the static initializer. That initializer runs once,
 * when the class is first initialized, so readers see the entries in place, but final fixes only
 * the references and the contents stay mutable. List.contains and HashMap.get match strings
 * exactly and case-sensitively, which is why several keys appear in more than one spelling.
 * HashMap iteration order does not follow the order of the put calls, so the grouping below means
 * nothing to code that walks a map.
 */
package com.ibm.bspace.datamigration.constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This file contains the constants that are related to the data migration tool.
 */
public class RegInfoConstant {

	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009, 2011.";

	// The register widgets
	public final static List<String> regWidgets = new ArrayList<String>();

	// The endpoints that have been deleted.
	public final static List<String> removedEndpoints = new ArrayList<String>();

	// Modeler widgets that use V7 only rest services
	public final static List<String> onlyV7RestSvcForModeler = new ArrayList<String>();

	// WPS widgets that use V7 only rest services
	public final static List<String> onlyV7RestSvcForWPS = new ArrayList<String>();

	// HTM widgets that use V7 only rest services
	public final static List<String> onlyV7RestSvcForHTM = new ArrayList<String>();

	// The map contains old widget url-new widget url
	public final static HashMap<String, String> widgetUrlMap = new HashMap<String, String>();

	// The map contains widget icon url mappings
	public final static HashMap<String, String> widgetIconUrlMap = new HashMap<String, String>();

	// The map contains endpoint key-endpoint value (that should be changed)
	public final static HashMap<String, String> endpointUrlMap = new HashMap<String, String>();

	// The map contains endpoint id-endpoint id (old to new)
	public final static HashMap<String, String> endpointIdMap = new HashMap<String, String>();

	// The map contains iWidgetId-iWidgetUrls
	public final static HashMap<String, String> widgetIdToUrlMap = new HashMap<String, String>();

	// The map contains widgetIds (old to new)
	public final static HashMap<String, String> widgetIdMap = new HashMap<String, String>();

	static {
		// WBPM widgets
		regWidgets.add("{com.ibm.bspace}businesscalendar");
		// regWidgets entries mostly use the "{namespace}name" form, but a brace-less monitor id
		// and the dotted myWork names further down use other forms. A contains test must use the
		// exact spelling, so an id that differs only in case or braces is not found.
		regWidgets.add("{com.ibm.bspace}businessvariable");
		// The ids from changeset through fabricRuntimeSpaceExtension have no entry in widgetIdMap,
		// in widgetIdToUrlMap or in the V7-only lists, so this list is the only table here that
		// names them.
		regWidgets.add("{com.ibm.bspace}changeset");
		regWidgets.add("{com.ibm.bspace}GettingStartedAuthoring");
		regWidgets.add("{com.ibm.bspace}BusinessServiceList");
		regWidgets.add("{com.ibm.bspace}ApplicationList");
		regWidgets.add("{com.ibm.bspace}VocabularyList");
		regWidgets.add("{com.ibm.bspace}BusinessServiceDetails");
		regWidgets.add("{com.ibm.bspace}ApplicationDetails");
		regWidgets.add("{com.ibm.bspace}ApplicationFlow");
		regWidgets.add("{com.ibm.bspace}VocabularyDetails");
		regWidgets.add("{com.ibm.bspace}BusinessServiceLifecycleManagement");
		regWidgets.add("{com.ibm.bspace}poaPolicyEditor");
		regWidgets.add("{com.ibm.bspace}fabricSpaceExtension");
		regWidgets.add("{com.ibm.bspace}fabricAdminSpaceExtension");
		regWidgets.add("{com.ibm.bspace}fabricRuntimeSpaceExtension");
		// The calendar and gadget ids here are also keys in widgetIdMap, which moves them to the
		// mm.widget namespace and capitalises the name. For example, googlegadget becomes
		// googleGadget.
		regWidgets.add("{com.ibm.bspace}googlecalendar");
		regWidgets.add("{com.ibm.bspace}googlegadget");
		regWidgets.add("{com.ibm.bspace}hm");								//Health Monitor

		// WBI Monitor widgets
		regWidgets.add("{com.ibm.wbimonitor}kpi");
		// Each id in this monitor group, the brace-less one included, also has a widgetIdMap entry
		// and a widgetIdToUrlMap entry, so it can be both renamed and resolved to a descriptor
		// path.
		regWidgets.add("{com.ibm.wbimonitor}instances");
		regWidgets.add("{com.ibm.wbimonitor}diagrams");
		regWidgets.add("{com.ibm.wbimonitor}alerts");
		regWidgets.add("{com.ibm.wbimonitor}reports");
		regWidgets.add("{com.ibm.wbimonitor}dimensional");
		regWidgets.add("{com.ibm.wbimonitor}kpiManager");
		regWidgets.add("{com.ibm.wbimonitor}alertsSubscription");
		regWidgets.add("{com.ibm.wbimonitor}exportValues");
		// This spelling of exportValues lacks the opening brace and is kept as its own entry.
		// widgetIdMap and widgetIdToUrlMap carry it too, so data holding this spelling still
		// matches. Both spellings rename to com.ibm.wbimonitor.exportValues and share one
		// descriptor path.
		regWidgets.add("com.ibm.wbimonitor}exportValues"); //not unique, thus defined in map also
		regWidgets.add("{com.ibm.wbimonitor}humantask");
		regWidgets.add("{com.ibm.wbimonitor}monitorKPIHistory");

		// Emerald Widgets
		// Webpage Displayer widgets
		regWidgets.add("{com.ibm.bspace}webSiteViewer");
		// The descriptors of these viewer widgets move from the websitedisplayer folder to
		// htmlFragment in widgetUrlMap, and their icons map to themselves in widgetIconUrlMap.
		regWidgets.add("{com.ibm.bspace}presentationViewer");
		regWidgets.add("{com.ibm.bspace}spreadsheetViewer");
		regWidgets.add("{com.ibm.bspace}documentViewer");
		// Feed Reader
		regWidgets.add("{com.ibm.bspace}feedReader");
		// Preview Widget
		regWidgets.add("{com.ibm.bspace}previewWidget");
		// Script Adapter
		regWidgets.add("{com.ibm.bspace}scriptAdapter");

		// Tango widgets
		// Used by PubServer
		// ACL widget
		regWidgets.add("{com.ibm.modeler.pubserver}ACL");

		// jobStatus widget
		regWidgets.add("{com.ibm.modeler.pubserver}jobStatus");
		// gettingStartedPubServer, like the other publishing-server ids above it, has a descriptor
		// path in widgetIdToUrlMap.
		regWidgets.add("{com.ibm.modeler.pubserver}gettingStartedPubServer");

		// comment widget
		regWidgets.add("{com.ibm.modeler.pubserver}Comments");

		// navigator process view dev widget
		regWidgets.add("{com.ibm.modeler.pubserver}draftViewer");
		// navigator process view release widget
		regWidgets.add("{com.ibm.modeler.pubserver}releasedView");
		// admin widget
		regWidgets.add("{com.ibm.modeler.pubserver}PubServerAdmin");
		// adminDraft and adminReleased have no widgetIdToUrlMap entry, unlike the other
		// publishing-server ids, so a get for either returns null.
		regWidgets.add("{com.ibm.modeler.pubserver}adminDraft");
		regWidgets.add("{com.ibm.modeler.pubserver}adminReleased");

		// Security Manager
		regWidgets.add("{com.ibm.bspace}securitymanager");
		
		// Visual Step Process Viewer
		regWidgets.add("{com.ibm.modeler}visualStepProcessViewer");
		// visualStepTrace is in onlyV7RestSvcForModeler and is renamed to visualStepProcessViewer
		// by widgetIdMap. Its trace descriptor and its icon are likewise mapped to processViewer
		// paths in widgetUrlMap and widgetIconUrlMap.
		regWidgets.add("{com.ibm.modeler}visualStepTrace");

		// Team Task List widget
		regWidgets.add("{com.ibm.bspace.widget}teamTaskList");
		// Send Widget
		regWidgets.add("{com.ibm.bspace}messageSWidget");
		// Business Rules 
		regWidgets.add("{com.ibm.bspace}businessrule");

		// Team List Service Based Widgets
		regWidgets.add("{com.ibm.bspace}teamlist");

		// HTM Task List Service Based Widgets
		regWidgets.add("{com.ibm.bspace}myTasksList");
		// These task list ids are also in onlyV7RestSvcForHTM. Their descriptor paths lose the
		// iWidget/widgets/htm folders in widgetUrlMap; for example,
		// iWidget/widgets/htm/myTasksList_iWidget.xml becomes iWidget/myTasksList_iWidget.xml.
		regWidgets.add("{com.ibm.bspace}teamTasksList");
		regWidgets.add("{com.ibm.bspace}taskStatusList");
		regWidgets.add("{com.ibm.bspace}taskLaunchPad");
		// HTM Task Area Widget
		regWidgets.add("{com.ibm.bspace}taskArea");
		// HTM StartProcess Area Widget
		regWidgets.add("{com.ibm.bspace}ProcessView");
		// ACM
		regWidgets.add("{com.ibm.busleader}ProductGettingStarted");
		// The busleader ids have no id, descriptor or endpoint mapping in this class. The only
		// related entry is one icon path in widgetIconUrlMap.
		regWidgets.add("{com.ibm.busleader}SpaceBrowser");
		regWidgets.add("{com.ibm.busleader}UserProfile");
		// RHDS
		regWidgets.add("{com.ibm.busleader}DocumentAccessRequests");
		regWidgets.add("{com.ibm.busleader}DocumentAccessDetails");
		regWidgets.add("{com.ibm.busleader}DocumentEditor");
		regWidgets.add("{com.ibm.busleader}SpaceDescription");
		regWidgets.add("{com.ibm.busleader}RecentDocuments");
		regWidgets.add("{com.ibm.busleader}SpaceTeam");
		regWidgets.add("{com.ibm.busleader}SpaceGettingStarted");
		regWidgets.add("{com.ibm.busleader}businessLeaderSpaceExtension");

		// Health Monitor (HM)
		regWidgets.add("{com.ibm.bspace}polymorphic");
		// Each id in this group is renamed by widgetIdMap from the bspace namespace to a dotted
		// com.ibm.bpm name. moduleHealthWidget becomes com.ibm.bpm.mh, so the new ids are listed
		// one by one and cannot be derived from the old ones by a rule.
		regWidgets.add("{com.ibm.bspace}moduleHealthWidget");
		regWidgets.add("{com.ibm.bspace}modulePropWidget");
		regWidgets.add("{com.ibm.bspace}moduleBrowserWidget");
		regWidgets.add("{com.ibm.bspace}solutionview");
		regWidgets.add("{com.ibm.bspace}smGraph");
		
		// myWork
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.WEBi");
		// These entries are dotted names with no braces, and none of them has a mapping anywhere
		// else in this class, so membership in regWidgets is the only thing recorded for them.
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.Viewer");
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.Toolbar");
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.Inbasket");
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.Header");
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.WorkData");
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.EformData");
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.Attachment");
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.ContentList");
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.StepCompletion");
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.CreateWorkItem");
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.CreateAction");
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.WebPageDisplayer");
		regWidgets.add("com.ibm.im.ecmwidgets.iwidget.ProcessHistory");

		// The ids from TasksList through WorkOrganizer are also in onlyV7RestSvcForHTM. Each has
		// both an iWidget and a lower-case iwidget descriptor spelling as keys in widgetUrlMap.
		regWidgets.add("{com.ibm.bspace}TasksList");
		regWidgets.add("{com.ibm.bspace}TaskDefinitionsList");
		regWidgets.add("{com.ibm.bspace}ProcessesList");
		regWidgets.add("{com.ibm.bspace}ProcessDefinitionsList");
		regWidgets.add("{com.ibm.bspace}WorkOrganizer");

		// Getting started
		regWidgets.add("{com.ibm.wbimonitor}gettingStartedMonitor");
		// widgetIdMap renames businesspolicy to businessvariable, which is also registered above.
		// The maps below move its descriptor, its widget endpoint id and its service endpoint id
		// to the variable and fabric equivalents.
		regWidgets.add("{com.ibm.bspace}businesspolicy");
		
		//--------------------------------------------------------------------------------------------------
		// V7 only rest endpoints

		// Modeler widgets
		onlyV7RestSvcForModeler.add("{com.ibm.modeler}visualStepTrace");
		// onlyV7RestSvcForModeler holds both visual-step ids. Since widgetIdMap renames
		// visualStepTrace to visualStepProcessViewer, the id is found in this list whether it is
		// checked before or after renaming.
		onlyV7RestSvcForModeler.add("{com.ibm.modeler}visualStepProcessViewer");

		// WPS Server v7 REST endpoints
		onlyV7RestSvcForWPS.add("{com.ibm.bspace}teamlist");
		// The two ids listed here after teamlist also appear in onlyV7RestSvcForHTM, so the lists
		// overlap and one widget can match more than one of them.
		onlyV7RestSvcForWPS.add("{com.ibm.bspace.widget}teamTaskList");
		onlyV7RestSvcForWPS.add("{com.ibm.bspace}messageSWidget");

		// HTM Server v7 REST endpoints
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}taskArea");
		// onlyV7RestSvcForHTM covers the task area, the task and process lists, the process view,
		// the work organizer, the send widget and the task list ids. contains compares exact
		// strings, so the {com.ibm.bspace.widget} teamTaskList and the {com.ibm.bspace}
		// teamTasksList are separate entries.
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}TasksList");
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}TaskDefinitionsList");
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}ProcessesList");
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}ProcessDefinitionsList");
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}ProcessView");
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}EscalationsList");
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}WorkOrganizer");
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}messageSWidget");
		onlyV7RestSvcForHTM.add("{com.ibm.bspace.widget}teamTaskList");
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}myTasksList");
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}teamTasksList");
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}taskStatusList");
		onlyV7RestSvcForHTM.add("{com.ibm.bspace}taskLaunchPad");

		// --------------------------------------------------------------------------------------------------
		// Map for widget id old to new
		widgetIdMap.put("{com.ibm.bspace}feedReader", "{com.ibm.mm.widget}feedReader");
		// widgetIdMap keys are old widget ids and its values are new ones. Some new ids keep the
		// "{namespace}name" form under a new namespace, and others are dotted names without
		// braces; for example, businesscalendar becomes com.ibm.bpm.BusinessCalendars.
		widgetIdMap.put("{com.ibm.bspace}googlegadget", "{com.ibm.mm.widget}googleGadget");
		widgetIdMap.put("{com.ibm.bspace}googlecalendar", "{com.ibm.mm.widget}googleCalendar");
		widgetIdMap.put("{com.ibm.bspace}businesscalendar", "com.ibm.bpm.BusinessCalendars");
		widgetIdMap.put("{com.ibm.bspace}securitymanager", "com.ibm.bpm.securitymanager");
		widgetIdMap.put("{com.ibm.bspace}hm", "com.ibm.bpm.hm");
		widgetIdMap.put("{com.ibm.bspace}polymorphic", "com.ibm.bpm.polymorphic");
		widgetIdMap.put("{com.ibm.bspace}moduleHealthWidget", "com.ibm.bpm.mh");
		widgetIdMap.put("{com.ibm.bspace}modulePropWidget", "com.ibm.bpm.modulePropWidget");
		widgetIdMap.put("{com.ibm.bspace}moduleBrowserWidget", "com.ibm.bpm.moduleBrowserWidget");
		widgetIdMap.put("{com.ibm.bspace}solutionview", "com.ibm.bpm.solutionview");
		widgetIdMap.put("{com.ibm.bspace}smGraph", "com.ibm.bpm.smGraph");
		// This id maps to another registered id rather than to a new namespace.
		// visualStepProcessViewer has no key of its own here, so translating a second time returns
		// null instead of changing the id again. The businesspolicy entry behaves the same way.
		widgetIdMap.put("{com.ibm.modeler}visualStepTrace", "{com.ibm.modeler}visualStepProcessViewer");
		widgetIdMap.put("{com.ibm.bspace}businesspolicy", "{com.ibm.bspace}businessvariable");
		// businessrule keeps its namespace, and only its name changes to BusinessRules. Its
		// descriptor path has a matching entry in widgetUrlMap, and its service endpoint has one
		// in endpointIdMap.
		widgetIdMap.put("{com.ibm.bspace}businessrule", "{com.ibm.bspace}BusinessRules"); 
		// --------------------------------------------------------------------------------------------------
		// WBI Monitor widget ids
		// id without the opening brace
		widgetIdMap.put("com.ibm.wbimonitor}exportValues", "com.ibm.wbimonitor.exportValues");

		// The monitor ids follow one pattern: the opening brace is dropped and the closing brace
		// becomes a dot. For example, {com.ibm.wbimonitor}kpi becomes com.ibm.wbimonitor.kpi.
		widgetIdMap.put("{com.ibm.wbimonitor}alerts", "com.ibm.wbimonitor.alerts");
		widgetIdMap.put("{com.ibm.wbimonitor}diagrams", "com.ibm.wbimonitor.diagrams");
		widgetIdMap.put("{com.ibm.wbimonitor}humantask", "com.ibm.wbimonitor.humantask");
		widgetIdMap.put("{com.ibm.wbimonitor}instances", "com.ibm.wbimonitor.instances");
		widgetIdMap.put("{com.ibm.wbimonitor}kpi", "com.ibm.wbimonitor.kpi");
		widgetIdMap.put("{com.ibm.wbimonitor}monitorKPIHistory", "com.ibm.wbimonitor.monitorKPIHistory");

		widgetIdMap.put("{com.ibm.wbimonitor}dimensional", "com.ibm.wbimonitor.dimensional");
		widgetIdMap.put("{com.ibm.wbimonitor}reports", "com.ibm.wbimonitor.reports");
		widgetIdMap.put("{com.ibm.wbimonitor}alertsSubscription", "com.ibm.wbimonitor.alertsSubscription");
		// Both exportValues spellings get this same target, so after renaming the two forms can no
		// longer be told apart.
		widgetIdMap.put("{com.ibm.wbimonitor}exportValues", "com.ibm.wbimonitor.exportValues");
		widgetIdMap.put("{com.ibm.wbimonitor}kpiManager", "com.ibm.wbimonitor.kpiManager");

		// Tango widgets
		// --------------------------------------------------------------------------------------------------
		// ACL widget
		widgetIdToUrlMap
				.put(
						"{com.ibm.modeler.pubserver}ACL",
						"iWidget/widgets/accesscontrol/accessControl_iWidget.xml");

		// jobStatus widget
		widgetIdToUrlMap
				.put("{com.ibm.modeler.pubserver}jobStatus",
						"iWidget/widgets/status/JobStatus_iWidget.xml");

		// gettingStarted
		widgetIdToUrlMap
				.put(
						"{com.ibm.modeler.pubserver}gettingStartedPubServer",
						"iWidget/widgets/gettingStarted/gettingStarted_iWidget.xml");

		// comment widget
		widgetIdToUrlMap.put("{com.ibm.modeler.pubserver}Comments",
				"iWidget/widgets/comment/comment_iWidget.xml");

		// navigator process view dev widget
		widgetIdToUrlMap
				.put(
						"{com.ibm.modeler.pubserver}draftViewer",
						"iWidget/widgets/navprocessviewer/navigatorProcessViewer_iWidget.xml");

		// navigator process view release widget
		widgetIdToUrlMap
				.put(
						"{com.ibm.modeler.pubserver}releasedView",
						"iWidget/widgets/navprocessviewer/navigatorProcessViewerRelease_iWidget.xml");

		// admin widget
		widgetIdToUrlMap
				.put(
						"{com.ibm.modeler.pubserver}PubServerAdmin",
						"iWidget/widgets/admin/admin_iWidget.xml");
		
		// --------------------------------------------------------------------------------------------------
		// WBI Monitor widgets
		widgetIdToUrlMap.put("{com.ibm.wbimonitor}alerts",
				"com/ibm/wbimonitor/common/iWidgets/alerts_iWidget.xml");
		// Descriptor file names do not always match the id. diagrams uses diagram_iWidget.xml,
		// dimensional uses dimensions, alertsSubscription uses alertManager and monitorKPIHistory
		// uses kpiHistory, so each path is listed rather than built from the id. The keys are the
		// old braced ids, not the new names from widgetIdMap.
		widgetIdToUrlMap.put("{com.ibm.wbimonitor}diagrams",
				"com/ibm/wbimonitor/common/iWidgets/diagram_iWidget.xml");
		widgetIdToUrlMap
				.put("{com.ibm.wbimonitor}humantask",
						"com/ibm/wbimonitor/common/iWidgets/humanTask_iWidget.xml");
		widgetIdToUrlMap
				.put("{com.ibm.wbimonitor}instances",
						"com/ibm/wbimonitor/common/iWidgets/instances_iWidget.xml");
		widgetIdToUrlMap.put("{com.ibm.wbimonitor}kpi",
				"com/ibm/wbimonitor/common/iWidgets/kpi_iWidget.xml");
		widgetIdToUrlMap.put("{com.ibm.wbimonitor}monitorKPIHistory",
				"com/ibm/wbimonitor/common/iWidgets/kpiHistory_iWidget.xml");

		widgetIdToUrlMap.put("{com.ibm.wbimonitor}dimensional",
				"com/ibm/wbimonitor/common/iWidgets/dimensions_iWidget.xml");
		widgetIdToUrlMap.put("{com.ibm.wbimonitor}reports",
				"com/ibm/wbimonitor/common/iWidgets/reports_iWidget.xml");
		widgetIdToUrlMap.put("{com.ibm.wbimonitor}alertsSubscription",
				"com/ibm/wbimonitor/common/iWidgets/alertManager_iWidget.xml");
		widgetIdToUrlMap.put("{com.ibm.wbimonitor}exportValues",
				"com/ibm/wbimonitor/common/iWidgets/exportValues_iWidget.xml");
		// The brace-less exportValues key gets the same path as the braced one, so a get under
		// either spelling returns the exportValues descriptor.
		widgetIdToUrlMap.put("com.ibm.wbimonitor}exportValues",
				"com/ibm/wbimonitor/common/iWidgets/exportValues_iWidget.xml");
		widgetIdToUrlMap.put("{com.ibm.wbimonitor}kpiManager",
				"com/ibm/wbimonitor/common/iWidgets/kpiManager_iWidget.xml");

		// --------------------------------------------------------------------------------------------------

		// --------------------------------------------------------------------------------------------------
		// Map for widget url old to new
		// --------------------------------------------------------------------------------------------------
		// HTM and Team Task list 

		widgetUrlMap.put(
				"iWidget/widgets/htm/taskArea_iWidget.xml",
				"iWidget/TaskInformation_iWidget.xml");

	   	// Descriptors under iWidget/widgets/htm and iWidget/widgets/bfm lose those folders in the
	   	// new path. taskArea is also renamed to TaskInformation, and ProcessView to
	   	// ProcessDiagram.
	   	widgetUrlMap.put(
				"iWidget/widgets/bfm/ProcessView_iWidget.xml",
				"iWidget/ProcessDiagram_iWidget.xml");
		
	   	widgetUrlMap.put(
				"iWidget/widgets/htm/myTasksList_iWidget.xml",
				"iWidget/myTasksList_iWidget.xml");
		
	   	widgetUrlMap.put(
				"iWidget/widgets/htm/teamTasksList_iWidget.xml",
				"iWidget/teamTasksList_iWidget.xml");
		
	   	widgetUrlMap.put(
				"iWidget/widgets/htm/taskStatusList_iWidget.xml",
				"iWidget/taskStatusList_iWidget.xml");
		
	   	widgetUrlMap.put(
				"iWidget/widgets/htm/taskLaunchPad_iWidget.xml",
				"iWidget/taskLaunchPad_iWidget.xml");
		
		widgetUrlMap.put(
				"iWidget/widgets/bpc/WorkOrganizer_iWidget.xml",
				"iWidget/WorkOrganizer_iWidget.xml");

		// The message widget descriptor is renamed to SendWidget_iWidget.xml, which matches the
		// send icon mapping below and the messageSWidget id in the V7-only lists.
		widgetUrlMap.put(
				"iWidget/widgets/htm/messageWidget_iWidget.xml",
				"iWidget/SendWidget_iWidget.xml");
		
		widgetUrlMap.put(
				"iWidget/widgets/ttlist/TeamTaskList_iWidget.xml",
				"iWidget/TeamTaskList_iWidget.xml");

		// The bpc list descriptors move from iWidget/widgets/bpc up to iWidget, with the file name
		// unchanged.
		widgetUrlMap.put(
				"iWidget/widgets/bpc/TasksList_iWidget.xml",
				"iWidget/TasksList_iWidget.xml");

		widgetUrlMap.put(
				"iWidget/widgets/bpc/TaskDefinitionsList_iWidget.xml",
				"iWidget/TaskDefinitionsList_iWidget.xml");

		widgetUrlMap.put(
				"iWidget/widgets/bpc/ProcessesList_iWidget.xml",
				"iWidget/ProcessesList_iWidget.xml");

		widgetUrlMap.put(
				"iWidget/widgets/bpc/ProcessDefinitionsList_iWidget.xml",
				"iWidget/ProcessDefinitionsList_iWidget.xml");

		// Webpage Displayer, Feed Reader, Script Adapter and Google widgets
		widgetUrlMap.put(
				"iWidget/widgets/websitedisplayer/webSiteViewer_iWidget.xml",
				"iWidget/widgets/htmlFragment/websiteViewer_iWidget.xml");
	
		// Viewer descriptors move from websitedisplayer to htmlFragment. Only the web site
		// viewer's file name also changes, in case, to websiteViewer_iWidget.xml.
		widgetUrlMap.put(
				"iWidget/widgets/websitedisplayer/spreadsheetViewer_iWidget.xml",
				"iWidget/widgets/htmlFragment/spreadsheetViewer_iWidget.xml");

		widgetUrlMap.put(
				"iWidget/widgets/websitedisplayer/documentViewer_iWidget.xml",
				"iWidget/widgets/htmlFragment/documentViewer_iWidget.xml");
	
		widgetUrlMap.put(
				"iWidget/widgets/websitedisplayer/presentationViewer_iWidget.xml",
				"iWidget/widgets/htmlFragment/presentationViewer_iWidget.xml");
		
		widgetUrlMap.put(
				"iWidget/widgets/feedreader/feedReader_iWidget.xml",
				"iWidget/widgets/feedreaderwidget/feedReader_iWidget.xml");
		
		// Key and value are identical here, so a get on this path returns it unchanged. A null
		// result, by contrast, means the path is not listed at all.
		widgetUrlMap.put(
				"iWidget/widgets/scriptAdapter/scriptAdapter_iWidget.xml",
				"iWidget/widgets/scriptAdapter/scriptAdapter_iWidget.xml");
	
		widgetUrlMap.put(
				"iWidget/widgets/ggadget/gadget_iWidget.xml",
				"iWidget/widgets/googlegadget/gadget_iWidget.xml");
	
		// Two old calendar descriptor paths, this one under ggadget and a later one under
		// gcalendar, map to the same new path under googlegadget.
		widgetUrlMap.put(
				"iWidget/widgets/ggadget/gcalendar_iWidget.xml",
				"iWidget/widgets/googlegadget/gcalendar_iWidget.xml");

		// The trace descriptor becomes the processViewer descriptor, in line with the widgetIdMap
		// entry that renames visualStepTrace.
		widgetUrlMap
				.put(
						"iWidget/widgets/trace/Trace_iWidget.xml",
						"iWidget/widgets/processViewer/ProcessViewer_iWidget.xml");
	
		// WBM Summit widgets
		widgetUrlMap
				.put(
						"com/ibm/wbe/iwidgets/ChartWidget.xml",
						"com/ibm/wbe/iwidgets/dashboards/ChartWidget.xml");
		// Each summit descriptor gains a dashboards folder. The three summit icons get the same
		// change, and the old layout service endpoint id maps to the dashboards endpoint.
		widgetUrlMap
				.put(
						"com/ibm/wbe/iwidgets/ManagerWidget.xml",
						"com/ibm/wbe/iwidgets/dashboards/ManagerWidget.xml");
		widgetUrlMap
				.put(
						"com/ibm/wbe/iwidgets/LayoutWidget.xml",
						"com/ibm/wbe/iwidgets/dashboards/LayoutWidget.xml");

		// Team Task List migration fix
		widgetUrlMap
				.put(
						"iWidget/widgets/ttlist/com.ibm.bspace.widgets.ttlist.TeamTaskList_iwidget.xml",
						"iWidget/TeamTaskList_iWidget.xml");
	
		// The policy descriptor is replaced by the variable descriptor, in line with the
		// widgetIdMap entry from businesspolicy to businessvariable. The key spells iwidget in
		// lower case.
		widgetUrlMap.put("iWidget/widgets/policy/policy_iwidget.xml",
				"iWidget/widgets/variable/variable_iWidget.xml");
		
		// Key and value differ only in case, iwidget versus iWidget. HashMap compares keys with
		// String.equals, so this entry rewrites only the lower-case spelling.
		widgetUrlMap.put("iWidget/widgets/brule/brule_iwidget.xml", 
				"iWidget/widgets/brule/brule_iWidget.xml");

		widgetUrlMap.put(
				"iWidget/widgets/gcalendar/gcalendar_iWidget.xml",
				"iWidget/widgets/googlegadget/gcalendar_iWidget.xml");

		// HTM Task Area Widget migration fix
		widgetUrlMap.put(
				"iWidget/widgets/htm/taskArea_iwidget.xml",
				"iWidget/TaskInformation_iWidget.xml");

	   	// From here on, the entries repeat earlier keys with a lower-case iwidget in the file
	   	// name. put would replace the value of a key already present, but these spellings differ,
	   	// so both spellings stay in the map. For example, ProcessView_iwidget.xml and
	   	// ProcessView_iWidget.xml both give iWidget/ProcessDiagram_iWidget.xml.
	   	widgetUrlMap.put(
				"iWidget/widgets/bfm/ProcessView_iwidget.xml",
				"iWidget/ProcessDiagram_iWidget.xml");

	   	// HTM Task List Widgets migration fix
	   	widgetUrlMap.put(
				"iWidget/widgets/htm/myTasksList_iwidget.xml",
				"iWidget/myTasksList_iWidget.xml");
		
	   	widgetUrlMap.put(
				"iWidget/widgets/htm/teamTasksList_iwidget.xml",
				"iWidget/teamTasksList_iWidget.xml");
		
	   	widgetUrlMap.put(
				"iWidget/widgets/htm/taskStatusList_iwidget.xml",
				"iWidget/taskStatusList_iWidget.xml");
		
	   	widgetUrlMap.put(
				"iWidget/widgets/htm/taskLaunchPad_iwidget.xml",
				"iWidget/taskLaunchPad_iWidget.xml");

		// WorkOrganizer widget migration fix
		widgetUrlMap.put(
				"iWidget/widgets/bpc/WorkOrganizer_iwidget.xml",
				"iWidget/WorkOrganizer_iWidget.xml");

		// Send Widget migration fix
		widgetUrlMap.put(
				"iWidget/widgets/htm/messageWidget_iwidget.xml",
				"iWidget/SendWidget_iWidget.xml");
		
		// Team Task List migration fix
		widgetUrlMap
				.put(
						"iWidget/widgets/ttlist/TeamTaskList_iwidget.xml",
						"iWidget/TeamTaskList_iWidget.xml");
	
		// Task and Process Widgets
		widgetUrlMap.put(
				"iWidget/widgets/bpc/TasksList_iwidget.xml",
				"iWidget/TasksList_iWidget.xml");

		// As with the task lists above, the bpc list descriptors appear in both case spellings.
		// Each of the four pairs ends on the same iWidget file directly under iWidget.
		widgetUrlMap.put(
				"iWidget/widgets/bpc/TaskDefinitionsList_iwidget.xml",
				"iWidget/TaskDefinitionsList_iWidget.xml");

		widgetUrlMap.put(
				"iWidget/widgets/bpc/ProcessesList_iwidget.xml",
				"iWidget/ProcessesList_iWidget.xml");

		widgetUrlMap.put(
				"iWidget/widgets/bpc/ProcessDefinitionsList_iwidget.xml",
				"iWidget/ProcessDefinitionsList_iWidget.xml");

		// --------------------------------------------------------------------------------------------------
// ICON
		// Map for widget icons old to new

		// Team Task List
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/htm/bpc/list/themes/images/icon_mytasks.gif",
						"com/ibm/bpc/widget/list/themes/images/icon_mytasks.gif");
		// Icon keys are old image paths and values are new ones. The six htm/bpc/list icons move
		// to the bpc/widget/list theme folder with their file names unchanged.
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/htm/bpc/list/themes/images/icon_availtasks.gif",
						"com/ibm/bpc/widget/list/themes/images/icon_availtasks.gif");
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/htm/bpc/list/themes/images/icon_taskscreateme.gif",
						"com/ibm/bpc/widget/list/themes/images/icon_taskscreateme.gif");
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/htm/bpc/list/themes/images/icon_taskcreate.gif",
						"com/ibm/bpc/widget/list/themes/images/icon_taskcreate.gif");
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/htm/bpc/list/themes/images/icon_taskinfo.gif",
						"com/ibm/bpc/widget/list/themes/images/icon_taskinfo.gif");
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/htm/bpc/list/themes/images/icon_hwfdiagram.gif",
						"com/ibm/bpc/widget/list/themes/images/icon_hwfdiagram.gif");
		
		// Task and Process Widget Icons
		widgetIconUrlMap
		.put(
				"com/ibm/bpc/widget/list/themes/images/icon_taskslist.gif",
				"com/ibm/bpc/widget/list/themes/images/icon_taskslist.gif");
		// These task and process icons map to themselves, so get returns the path as it was.
		widgetIconUrlMap
		.put(
				"com/ibm/bpc/widget/list/themes/images/icon_taskdefinitionslist.gif",
				"com/ibm/bpc/widget/list/themes/images/icon_taskdefinitionslist.gif");
		widgetIconUrlMap
		.put(
				"com/ibm/bpc/widget/list/themes/images/icon_processdefinitionslist.gif",
				"com/ibm/bpc/widget/list/themes/images/icon_processdefinitionslist.gif");
		widgetIconUrlMap
		.put(
				"com/ibm/bpc/widget/list/themes/images/icon_processeslist.gif",
				"com/ibm/bpc/widget/list/themes/images/icon_processeslist.gif");
	 // WorkOrganizer Widget migration fix
        widgetIconUrlMap
        .put(
                "com/ibm/bspace/widgets/htm/bpc/organizer/themes/images/icon_workorganizer.gif",
                "com/ibm/bpc/widget/list/themes/images/icon_workorganizer.gif");
       
		// Send Widget migration fix
        widgetIconUrlMap
        .put(
                "com/ibm/bspace/widgets/htm/bpc/list/themes/images/icon_send.gif",
                "com/ibm/bpc/widget/attachment/themes/images/icon_send.gif");
        
        //Team Task List icon migration fix
        widgetIconUrlMap.put(
				"com/ibm/bspace/widgets/ttlist/themes/images/icon_teamtasks.gif", 
				"com/ibm/bpc/widget/list/themes/images/icon_teamtasks.gif");

		// Webpage Displayer widgets
		widgetIconUrlMap.put("iWidget/images/viewers/icon_webpage.gif",
				"iWidget/images/viewers/icon_webpage.gif");
		// The viewer icons keep their paths, while their descriptors move to htmlFragment in
		// widgetUrlMap.
		widgetIconUrlMap.put("iWidget/images/viewers/icon_ssheet.gif",
				"iWidget/images/viewers/icon_ssheet.gif");
		widgetIconUrlMap.put("iWidget/images/viewers/icon_doc.gif",
				"iWidget/images/viewers/icon_doc.gif");
		widgetIconUrlMap.put("iWidget/images/viewers/icon_pres.gif",
				"iWidget/images/viewers/icon_pres.gif");
	
		// Feed Reader
		widgetIconUrlMap.put("iWidget/images/viewers/icon_rss.gif",
				"iWidget/images/viewers/icon_scriptadapter.gif");
	
		// Google Gadget
		widgetIconUrlMap.put("iWidget/images/googlewidgets/icon_gadget.gif",
				"iWidget/images/googlewidgets/icon_gadget.gif");

	
		// Google Calendar
		widgetIconUrlMap.put("iWidget/images/googlewidgets/icon_calendar.gif",
				"iWidget/images/googlewidgets/icon_calendar.gif");

		// processViewer
		widgetIconUrlMap
				.put(
						"iWidget/widgets/trace/images/icon_trace.gif",
						"iWidget/widgets/processViewer/images/icon_processViewer.gif");
	
		// The team list icon moves from the bspace widgets tree to iWidget/widgets/teamlist,
		// keeping its theme subfolder and file name.
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/teamlist/themes/images/icon_teamlist.gif",
						"iWidget/widgets/teamlist/themes/images/icon_teamlist.gif");		
	
		// WBM Summit widgets
		widgetIconUrlMap
				.put(
						"com/ibm/wbe/iwidgets/images/chart_icon.gif",
						"com/ibm/wbe/iwidgets/dashboards/images/chart_icon.gif");
		// The summit icons move into dashboards/images, matching the dashboards folder added to
		// their descriptors.
		widgetIconUrlMap
				.put(
						"com/ibm/wbe/iwidgets/images/manager_icon.gif",
						"com/ibm/wbe/iwidgets/dashboards/images/manager_icon.gif");
		widgetIconUrlMap
				.put(
						"com/ibm/wbe/iwidgets/images/layout_icon.gif",
						"com/ibm/wbe/iwidgets/dashboards/images/layout_icon.gif");

		// ACM/RHDS
		widgetIconUrlMap.put("com/ibm/busleader/widgets/images/icon_bleader_gs.gif",
				"com/ibm/busleader/widgets/images/icon_bleaderspaces.gif");
		
		// Team Task List
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/htm/bpc/widgets/themes/images/icon_mytasks.gif",
						"com/ibm/bpc/widget/list/themes/images/icon_mytasks.gif");
		// This group repeats the six task icons under the htm/bpc/widgets folder. Those keys
		// differ from the htm/bpc/list keys, so put adds new entries, and both old spellings of
		// each icon end on the same bpc/widget/list file.
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/htm/bpc/widgets/themes/images/icon_availtasks.gif",
						"com/ibm/bpc/widget/list/themes/images/icon_availtasks.gif");
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/htm/bpc/widgets/themes/images/icon_taskscreateme.gif",
						"com/ibm/bpc/widget/list/themes/images/icon_taskscreateme.gif");
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/htm/bpc/widgets/themes/images/icon_taskcreate.gif",
						"com/ibm/bpc/widget/list/themes/images/icon_taskcreate.gif");
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/htm/bpc/widgets/themes/images/icon_taskinfo.gif",
						"com/ibm/bpc/widget/list/themes/images/icon_taskinfo.gif");
		widgetIconUrlMap
				.put(
						"com/ibm/bspace/widgets/htm/bpc/widgets/themes/images/icon_hwfdiagram.gif",
						"com/ibm/bpc/widget/list/themes/images/icon_hwfdiagram.gif");

// ENDPOINTS
		
		// Map for endpoint id old to new
		// --------------------------------------------------------------------------------------------------
		// Task List
		endpointIdMap
				.put(
						"{com.ibm.bspace.htm}bspaceTeamTaskListWidgetRootId",
						"{com.ibm.bspace}HumanTaskManagementWidgetsRootId");
		// endpointIdMap is many-to-one. The three old task list and work organizer widget root ids
		// all become HumanTaskManagementWidgetsRootId, which endpointUrlMap resolves to
		// HumanTaskManagementWidgets/.
		endpointIdMap
				.put(
						"{com.ibm.bspace}bspaceTaskListWidgetRootId",
						"{com.ibm.bspace}HumanTaskManagementWidgetsRootId");
		endpointIdMap
				.put(
						"{com.ibm.bspace}WorkOrganizerWidgetsRootId",
						"{com.ibm.bspace}HumanTaskManagementWidgetsRootId");

		// The team list widget root moves to the common widget root, and the business variable
		// widget root moves to the fabric extensions root. Both targets are keys in
		// endpointUrlMap, with the paths BusinessSpace/ and BSpaceWidgetsFabric/.
		endpointIdMap
				.put(
						"{com.ibm.bspace}bspaceTeamListWidgetRootId",
						"{com.ibm.bspace}bspaceCommonWidgetRootId");
		endpointIdMap
				.put(
						"{com.ibm.bspace}bspaceBusinessVariableWidgetRootId",
						"{com.ibm.bspace}bspaceFabricExtensionsRootId");
	
		// WBdash
		endpointIdMap.put("{com.ibm.wbe}LayoutServiceId",
				"{com.ibm.wbe}WBEDashboardsEndpoint");
			
		// Business Rules
		endpointIdMap
				.put(
						"{com.ibm.bspace}bspaceBusinessRuleServiceRootId",
						"{com.ibm.bpm}BusinessRules");
		// --------------------------------------------------------------------------------------------------
		// v7 endpoints originating from services
		// Task List 
		endpointIdMap.put(
				"{com.ibm.bspace}bspaceTeamListServiceRootId",
				"{com.ibm.bpm}HTM");
		endpointIdMap
				.put(
						"{com.ibm.bspace.htm}bspaceTeamTaskListServiceRootId",
						"{com.ibm.bpm}HTM");
		// The team list, team task list and task list service roots all become {com.ibm.bpm}HTM.
		// For example, bspaceTaskListServiceRootId becomes {com.ibm.bpm}HTM, which endpointUrlMap
		// resolves to rest/bpm/htm.
		endpointIdMap.put(
				"{com.ibm.bspace}bspaceTaskListServiceRootId",
				"{com.ibm.bpm}HTM");
		
		// Workflow
		endpointIdMap
		.put(
				"{com.ibm.bspace}bspaceWorkflowServiceRootId",
				"{com.ibm.bpm}BFM");	
		// --------------------------------------------------------------------------------------------------
		/**
		 *  Business Policy
		 */
		endpointIdMap
		.put(
				"{com.ibm.bspace}bspaceBusinessPolicyWidgetRootId",
				"{com.ibm.bspace}bspaceFabricExtensionsRootId");
		// The policy service root becomes the business variable service root. Its endpointUrlMap
		// path is the single segment rest, unlike the rest/bpm paths of the other service ids.
		endpointIdMap
		.put(
				"{com.ibm.bspace}bspaceBusinessPolicyServiceRootId",
				"{com.ibm.bspace}bspaceBusinessVariableServiceRootId");
		// --------------------------------------------------------------------------------------------------
		// Map for endpoint information
		endpointUrlMap.put(
						"{com.ibm.bspace}HumanTaskManagementWidgetsRootId",
						"HumanTaskManagementWidgets/");

		// Every value put into endpointIdMap above is a key in this map, so looking up the path of
		// a translated id never returns null for an old id listed there. Widget root paths end
		// with a slash, while REST service paths do not.
		endpointUrlMap.put("{com.ibm.bpm}HTM", "rest/bpm/htm");
		endpointUrlMap.put("{com.ibm.bpm}BFM", "rest/bpm/bfm");

		// The two visual-step ids are keys here but are not values in endpointIdMap, so no old id
		// translates to them and they are reached only under their own names.
		endpointUrlMap.put(
						"{com.ibm.modeler}visualStepServiceRootId",
						"VisualStepWidgets/");
		endpointUrlMap.put("{com.ibm.modeler}visualStepRestId", "rest/modeler");

		endpointUrlMap.put(
						"{com.ibm.bspace}bspaceCommonWidgetRootId",
						"BusinessSpace/");
		endpointUrlMap.put(
						"{com.ibm.bspace}bspaceFabricExtensionsRootId",
						"BSpaceWidgetsFabric/");

		// BusinessRules is the endpointIdMap target of the old business rule service root, so that
		// old id resolves to rest/bpm/brules.
		endpointUrlMap.put("{com.ibm.bpm}BusinessRules", "rest/bpm/brules");

		// Business Variables
		endpointUrlMap.put(
				"{com.ibm.bspace}bspaceBusinessVariableServiceRootId",
				"rest");
		
		// This dashboards path is reached from the old layout service id through endpointIdMap,
		// which matches the dashboards folder added to the summit descriptor and icon paths.
		endpointUrlMap.put(
				"{com.ibm.wbe}WBEDashboardsEndpoint",
				"wbedashboards/");
	}

}
