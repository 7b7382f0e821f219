package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSingleSelection;

/**
 * Selection of at most one element that gives it back.
 */
public class SimpleSingleSelection<T> extends SimpleSelection<T> implements MutableSingleSelection<T> {

	public T getSelected() {
		// Null exactly when isActive() is false.
		return selected;
	}
}
