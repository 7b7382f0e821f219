package com.daltevex.util.swing;

/**
 * Something that releases its listeners and resources when it is no longer used.
 */
public interface Disposable {

	/**
	 * What is released is up to the implementation.
	 */
	void dispose();
}
