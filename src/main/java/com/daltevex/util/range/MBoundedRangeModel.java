package com.daltevex.util.range;

/**
 * A visible window [value, value + extent] inside the limits [minimum, maximum], in doubles. Every
 * change names its source, which listeners are told so they can recognise their own changes.
 */
public interface MBoundedRangeModel {

	double getValue();

	double getExtent();

	double getMinimum();

	double getMaximum();

	/**
	 * The window is given as a start and a length, not a start and an end.
	 */
	void setValue(Object source, double value, double extent);

	/**
	 * Sets only the limits. Whether the window is kept inside them is up to the implementation.
	 */
	void setMinMax(Object source, double min, double max);

	void addListener(MBoundedRangeListener listener);
}
