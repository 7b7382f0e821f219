/*
 * Keeps a filter's listeners in a list; duplicates are kept, and no method here fires a
 * FilterEvent.
 */
package com.daltevex.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter that keeps its listeners.
 */
public class SimpleFilter<T> implements MutableFilter<T> {

	private final List<FilterListener<T>> listeners = new ArrayList<FilterListener<T>>();

	public void addFilterListener(FilterListener<T> listener) {
		listeners.add(listener);
	}

	public void removeFilterListener(FilterListener<T> listener) {
		listeners.remove(listener);
	}
}
