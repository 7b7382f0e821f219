package com.daltevex.filter;

import java.util.EventObject;

/**
 * Tells that a filter changed; the source is the filter.
 */
public class FilterEvent<T> extends EventObject {

	/**
	 * A null source throws IllegalArgumentException, as in EventObject.
	 */
	public FilterEvent(MutableFilter<T> source) {
		super(source);
	}
}
