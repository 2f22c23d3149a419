// Stand-in for com.ibm.wbi.utils.configservice.WBIAdminCmdUtil (server configuration service, not available): records each admin command instead of running it.
package com.ibm.wbi.utils.configservice;

import com.ibm.websphere.management.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WBIAdminCmdUtil {

	private static final List<String> invocations = new ArrayList<String>();

	/**
	 * Records the call as the command name, a space and the parameters sorted by name, e.g.
	 * "updateBusinessSpaceWidgets {catalogs=/c, endpoints=/e, nodeName=n1, serverName=s1}".
	 */
	public static void invokeAdminCmd(String cmd, Map params, Session session)
			throws WBIConfigException, IOException {
		synchronized (invocations) {
			invocations.add(cmd + " " + new TreeMap(params));
		}
	}

	/**
	 * Returns a copy of the recorded calls, oldest first.
	 */
	public static List<String> getInvocations() {
		synchronized (invocations) {
			return new ArrayList<String>(invocations);
		}
	}

	public static void clearInvocations() {
		synchronized (invocations) {
			invocations.clear();
		}
	}
}
