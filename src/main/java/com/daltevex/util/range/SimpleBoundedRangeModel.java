/*
 * Stores four doubles and a listener list; each setter compares the new pair with the stored one,
 * writes both fields together, and then calls every listener in order with the caller's source.
 */
package com.daltevex.util.range;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps exactly the values it is given: nothing is clamped, so callers keep the window inside the
 * limits. Listeners are told only when a value actually changed.
 */
public class SimpleBoundedRangeModel implements MBoundedRangeModel {

	private double value;
	private double extent;
	private double minimum;
	private double maximum;

	/**
	 * Copy-on-write, so a listener added while a change is being fired is not called for that
	 * change, only for later ones.
	 */
	private final List<MBoundedRangeListener> listeners = new CopyOnWriteArrayList<MBoundedRangeListener>();

	public SimpleBoundedRangeModel(double value, double extent, double min, double max) {
		this.value = value;
		this.extent = extent;
		this.minimum = min;
		this.maximum = max;
	}

	public double getValue() {
		return value;
	}

	public double getExtent() {
		return extent;
	}

	public double getMinimum() {
		return minimum;
	}

	public double getMaximum() {
		return maximum;
	}

	public void setValue(Object source, double value, double extent) {
		// Compared with !=, so NaN always counts as a change, while -0.0 over 0.0 does not and
		// stays silent.
		if (value != this.value || extent != this.extent) {
			this.value = value;
			this.extent = extent;
			fireRangeChanged(source);
		}
	}

	public void setMinMax(Object source, double min, double max) {
		if (min != this.minimum || max != this.maximum) {
			this.minimum = min;
			this.maximum = max;
			fireRangeChanged(source);
		}
	}

	public void addListener(MBoundedRangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Listeners run on the caller's thread in the order they were added; one that throws stops the
	 * rest from hearing of the change.
	 */
	private void fireRangeChanged(Object source) {
		for (MBoundedRangeListener listener : listeners) {
			listener.rangeChanged(source);
		}
	}
}
