package com.daltevex.filter;

/**
 * A filter of elements whose changes can be heard.
 */
public interface MutableFilter<T> {

	void addFilterListener(FilterListener<T> listener);

	void removeFilterListener(FilterListener<T> listener);
}
