package com.daltevex.filter;

import java.util.EventListener;

/**
 * Hears the changes of a filter.
 */
public interface FilterListener<T> extends EventListener {

	void filterChanged(FilterEvent<T> event);
}
