package com.daltevex.selection;

/**
 * A selection of at most one element.
 */
public interface MutableSingleSelection<T> extends MutableSelection<T> {

	/**
	 * The selected element, or null when nothing is selected.
	 */
	T getSelected();
}
