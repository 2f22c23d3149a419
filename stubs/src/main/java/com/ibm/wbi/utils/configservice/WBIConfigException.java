// Stand-in for com.ibm.wbi.utils.configservice.WBIConfigException (server configuration service, not available).
package com.ibm.wbi.utils.configservice;

public class WBIConfigException extends Exception {

	public WBIConfigException(String message) {
		super(message);
	}
}
