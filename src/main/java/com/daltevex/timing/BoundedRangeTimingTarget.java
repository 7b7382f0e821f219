package com.daltevex.timing;

import com.daltevex.util.range.MBoundedRangeModel;

import org.jdesktop.animation.timing.TimingTarget;

/**
 * Moves the window of a range linearly from where it is when the animation begins to [min, max],
 * passing itself as the source of each change.
 */
public class BoundedRangeTimingTarget implements TimingTarget {

	private final MBoundedRangeModel range;
	private final double min;
	private final double max;

	private double startMin;
	private double startMax;

	public BoundedRangeTimingTarget(MBoundedRangeModel range, double min, double max) {
		this.range = range;
		this.min = min;
		this.max = max;
		// Also recorded here, so timingEvent has a start even if begin is never called.
		record();
	}

	public void timingEvent(float fraction) {
		// Moving from 0..20 toward 5..10, fraction 0.5 gives 2.5..15, which is extent 12.5.
		final double lo = startMin + fraction * (min - startMin);
		final double hi = startMax + fraction * (max - startMax);
		range.setValue(this, lo, hi - lo);
	}

	public void begin() {
		record();
	}

	public void end() {
		// Sets the exact target, even when the last fraction reported fell short of 1.
		range.setValue(this, min, max - min);
	}

	public void repeat() {
		// Each repeat starts again from wherever the window is now.
		record();
	}

	private void record() {
		startMin = range.getValue();
		startMax = range.getValue() + range.getExtent();
	}
}
