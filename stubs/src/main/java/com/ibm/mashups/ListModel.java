// Stand-in for com.ibm.mashups.ListModel (portal runtime API, not available).
package com.ibm.mashups;

public interface ListModel<T> extends Iterable<T> {

	int size();
}
