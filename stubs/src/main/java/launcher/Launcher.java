// Stand-in for the host programs (application server admin console, portal runtime): starts the plug-in's
// jobs the way those hosts call them, then prints what the stand-in store holds.
package launcher;

import com.ibm.bspace.datamigration.datatype.ObjectIDImpl;
import com.ibm.bspace.datamigration.datatype.UserImpl;
import com.ibm.bspace.exporteddatamigration.BSpaceDataWriter;
import com.ibm.bspace.exporteddatamigration.BSpaceRuntimeTemplateProvider;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mm.framework.model.SimpleNavigationModel;
import com.ibm.mm.framework.persistence.PersistenceStore;
import com.ibm.mm.framework.rest.next.layout.utils.LmImportUtil;
import com.ibm.wbi.utils.configservice.WBIAdminCmdUtil;
import com.ibm.websphere.management.cmdframework.provider.AbstractAdminCommand;
import com.ibm.websphere.management.cmdframework.provider.CommandProvider;
import com.ibm.websphere.management.cmdframework.provider.CommandResultImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.ServiceLoader;

public class Launcher {

	/** The admin tasks the command group registers (its registration file is not part of the plug-in). */
	private static final String[] COMMANDS = { "bspaceDataMigrationService", "wbmMigrateWebDashboardService" };

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			ResourceBundle titles = ResourceBundle.getBundle("com.ibm.bspace.datamigration.admintask.nls.Resources");
			for (String name : COMMANDS) {
				if (createCommand(name) != null) {
					System.out.println(name + "\t" + titles.getString("COMMAND." + name.toUpperCase() + ".TITLE"));
				}
			}
		} else if ("task".equals(args[0]) && args.length > 1) {
			runTask(args[1], Arrays.copyOfRange(args, 2, args.length));
		} else if ("import".equals(args[0]) && args.length > 2) {
			runImport(args);
		} else if ("layout".equals(args[0]) && args.length > 2) {
			runLayout(args);
		} else {
			System.out.println("usage: task <commandName> [-<parameter> <value>]...\n"
					+ "       import <file> <userId> [<targetSpaceId>] [template]\n"
					+ "       layout <index.html> <columnsJSON> <containerName>...");
		}
	}

	/** Has the first registered provider that knows the name create the command. */
	public static AbstractAdminCommand createCommand(String name) throws Exception {
		for (CommandProvider provider : ServiceLoader.load(CommandProvider.class)) {
			AbstractAdminCommand command = provider.createCommand(() -> name);
			if (command != null) {
				return command;
			}
		}
		return null;
	}

	private static void runTask(String name, String[] parameters) throws Exception {
		AbstractAdminCommand command = createCommand(name);
		if (command == null) {
			System.out.println("No registered command " + name);
			return;
		}
		for (int i = 0; i + 1 < parameters.length; i += 2) {
			command.setParameter(parameters[i].substring(1), parameters[i + 1]);
		}
		command.validate();
		command.execute();
		CommandResultImpl result = (CommandResultImpl) command.getCommandResult();
		System.out.println("Result: " + (result == null ? null
				: result.getException() != null ? result.getException() : result.getResult()));
		printStore();
	}

	private static void runImport(String[] args) throws Exception {
		byte[] data = Files.readAllBytes(Paths.get(args[1]));
		boolean template = "template".equals(args[args.length - 1]);
		String target = args.length > (template ? 4 : 3) ? args[3] : null;
		BSpaceDataWriter writer = new BSpaceDataWriter();
		System.out.println("validate: " + writer.validate(data, new UserImpl(new ObjectIDImpl(args[2], "")), "http://localhost:9080/"));
		if (template) {
			System.out.println("importTemplate: " + writer.importTemplate());
		} else {
			System.out.println("importData: " + writer.importData(target));
		}
		printStore();
	}

	private static void runLayout(String[] args) throws Exception {
		String html = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
		Map<String, String> metaData = new HashMap<String, String>();
		metaData.put("columns", args[2]);
		BSpaceRuntimeTemplateProvider provider = new BSpaceRuntimeTemplateProvider();
		System.out.println("template: " + provider.getRuntimeTemplateName(metaData::get));
		LmImportUtil.setNumberOfColumns(provider.getNumberOfColumns(args[2]));
		provider.parseIndexHtml(html);
		SimpleNavigationModel model = new SimpleNavigationModel(Arrays.copyOfRange(args, 3, args.length));
		HashMap<String, LayoutContainer> containers = provider.getContainers(model, SimpleNavigationModel.page("imported"));
		for (Map.Entry<String, HashMap<String, Object>> widget : provider.getWidgets().entrySet()) {
			System.out.println(widget.getKey() + " " + widget.getValue().get("widgetid") + " -> "
					+ provider.getContainer(containers, widget.getValue()) + " preferences " + widget.getValue().get("portletPreference"));
		}
		System.out.println("wires: " + provider.getWires());
	}

	private static void printStore() {
		System.out.println(PersistenceStore.dump());
		System.out.println("Admin commands invoked: " + WBIAdminCmdUtil.getInvocations());
	}
}
