// Stand-in for com.ibm.websphere.management.Session (application server admin API, not available): an admin session with no state.
package com.ibm.websphere.management;

public class Session {
}
