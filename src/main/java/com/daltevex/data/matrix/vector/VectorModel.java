package com.daltevex.data.matrix.vector;

/**
 * Numbers by index, some of which may be missing.
 */
public interface VectorModel {

	/**
	 * Whether the index holds a value.
	 */
	boolean isAvailable(int index);

	double getDouble(int index);
}
