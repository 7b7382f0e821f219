package com.daltevex.selection;

/**
 * A selection of elements that can be changed. Listeners hear each change.
 */
public interface MutableSelection<T> {

	/**
	 * Makes the selection hold only the element; null empties it.
	 */
	void setSelected(T element);

	boolean isSelected(T element);

	/**
	 * Whether something is selected.
	 */
	boolean isActive();

	/**
	 * In SimpleSelection this is setSelected(null).
	 */
	void clearSelection();

	void addSelectionListener(SelectionListener<T> listener);

	void removeSelectionListener(SelectionListener<T> listener);
}
