package com.daltevex.soom.lens.coordinate;

/**
 * Told when the window or the screen size of a CoordinateAxisModel changed.
 */
public interface CoordinateAxisListener {

	/**
	 * Called on the thread that made the change, after the model holds the new values.
	 */
	void rangeChanged(CoordinateAxisEvent event);
}
