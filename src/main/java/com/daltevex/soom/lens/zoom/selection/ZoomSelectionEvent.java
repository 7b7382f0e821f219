package com.daltevex.soom.lens.zoom.selection;

import java.util.EventObject;

/**
 * A change of a ZoomSelectionModel, which is its source.
 */
public class ZoomSelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The event carries no configuration. Listeners read getSelectedConfiguration from the source.
	 */
	public ZoomSelectionEvent(ZoomSelectionModel source) {
		super(source);
	}
}
