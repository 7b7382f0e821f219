package com.daltevex.selection;

import java.util.EventObject;

/**
 * Tells that a selection changed; the source is the selection.
 */
public class SelectionEvent<T> extends EventObject {

	/**
	 * A null source throws IllegalArgumentException, as in EventObject.
	 */
	public SelectionEvent(MutableSelection<T> source) {
		super(source);
	}
}
