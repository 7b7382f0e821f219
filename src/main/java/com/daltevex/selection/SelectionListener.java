package com.daltevex.selection;

import java.util.EventListener;

/**
 * Hears the changes of a selection.
 */
public interface SelectionListener<T> extends EventListener {

	/**
	 * The event's source is the selection, to be read for the new state.
	 */
	void selectionChanged(SelectionEvent<T> event);
}
