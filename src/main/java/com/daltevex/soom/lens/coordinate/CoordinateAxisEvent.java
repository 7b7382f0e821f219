package com.daltevex.soom.lens.coordinate;

import java.util.EventObject;

/**
 * A change of a CoordinateAxisModel, which is its source.
 */
public class CoordinateAxisEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The event carries no detail, so listeners read the model again.
	 */
	public CoordinateAxisEvent(CoordinateAxisModel source) {
		super(source);
	}
}
