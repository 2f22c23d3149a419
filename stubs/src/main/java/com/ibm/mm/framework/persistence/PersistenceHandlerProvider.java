// Stand-in for the handler provider type that persistence.Activator.getPersistenceHandlerProvider returns (portal runtime API, not available; its real name is not visible in the callers).
package com.ibm.mm.framework.persistence;

public interface PersistenceHandlerProvider {

	Object getResourceHome();
}
