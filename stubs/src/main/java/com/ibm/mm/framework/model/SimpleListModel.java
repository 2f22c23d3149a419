// Stand-in internals (no outside type): a ListModel over a java.util.List.
package com.ibm.mm.framework.model;

import com.ibm.mashups.ListModel;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SimpleListModel<T> implements ListModel<T> {

	private final List<T> items;

	public SimpleListModel(List<T> items) {
		// An unmodifiable view, not a copy, so later changes to the given list still show through.
		this.items = Collections.unmodifiableList(items);
	}

	public static <T> SimpleListModel<T> empty() {
		return new SimpleListModel<>(Collections.emptyList());
	}

	public int size() {
		return items.size();
	}

	public Iterator<T> iterator() {
		return items.iterator();
	}

	public String toString() {
		return items.toString();
	}
}
