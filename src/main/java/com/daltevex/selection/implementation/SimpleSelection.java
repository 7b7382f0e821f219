package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Selection holding one element at most, as setSelected replaces it. Listeners are told only when
 * the element changes, compared with equals.
 */
public class SimpleSelection<T> implements MutableSelection<T> {

	/**
	 * Protected so SimpleSingleSelection can return it.
	 */
	protected T selected;
	private final List<SelectionListener<T>> listeners = new ArrayList<SelectionListener<T>>();

	public void setSelected(T element) {
		// Setting an equal element, or null when already empty, tells no one.
		if (!Objects.equals(selected, element)) {
			// Stored before listeners run, so they see the new element.
			selected = element;

			// A copy, so listeners may add or remove listeners while they are told.
			final SelectionEvent<T> event = new SelectionEvent<T>(this);
			for (final SelectionListener<T> listener : new ArrayList<SelectionListener<T>>(listeners)) {
				listener.selectionChanged(event);
			}
		}
	}

	/**
	 * Null is never selected.
	 */
	public boolean isSelected(T element) {
		return selected != null && selected.equals(element);
	}

	public boolean isActive() {
		return selected != null;
	}

	public void clearSelection() {
		setSelected(null);
	}

	public void addSelectionListener(SelectionListener<T> listener) {
		// A listener added twice is told twice per change.
		listeners.add(listener);
	}

	public void removeSelectionListener(SelectionListener<T> listener) {
		listeners.remove(listener);
	}
}
