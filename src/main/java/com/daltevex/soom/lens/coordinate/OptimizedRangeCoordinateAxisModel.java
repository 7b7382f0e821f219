package com.daltevex.soom.lens.coordinate;

import com.daltevex.util.range.MBoundedRangeListener;
import com.daltevex.util.range.MBoundedRangeModel;

/**
 * An axis whose world window is the window [value, value + extent] of a range, followed as the
 * range changes.
 */
public class OptimizedRangeCoordinateAxisModel extends CoordinateAxisModel {

	public OptimizedRangeCoordinateAxisModel(final MBoundedRangeModel range) {
		super(range.getValue(), range.getValue() + range.getExtent());
		range.addListener(new MBoundedRangeListener() {
			public void rangeChanged(Object source) {
				// Called on every change, including limit-only ones. setWindow fires only when
				// value or extent moved, so limit changes do not reach axis listeners.
				setWindow(range.getValue(), range.getValue() + range.getExtent());
			}
		});
	}
}
