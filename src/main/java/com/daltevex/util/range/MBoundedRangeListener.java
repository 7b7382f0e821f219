package com.daltevex.util.range;

/**
 * Told after each change of an MBoundedRangeModel.
 */
public interface MBoundedRangeListener {

	/**
	 * @param source the source passed to the setter that made the change
	 */
	void rangeChanged(Object source);
}
