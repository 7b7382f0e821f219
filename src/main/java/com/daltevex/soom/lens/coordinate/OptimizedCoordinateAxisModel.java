package com.daltevex.soom.lens.coordinate;

/**
 * An axis over a fixed world window [min, max].
 */
public class OptimizedCoordinateAxisModel extends CoordinateAxisModel {

	/**
	 * This class never changes the window after construction. Only the screen size can change.
	 */
	public OptimizedCoordinateAxisModel(double min, double max) {
		super(min, max);
	}
}
