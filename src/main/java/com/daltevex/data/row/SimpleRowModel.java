package com.daltevex.data.row;

/**
 * Row held in the given arrays, which are kept rather than copied so rows of one table can share
 * their classes and names.
 */
public class SimpleRowModel implements RowModel {

	private final Object[] values;
	private final Class[] classes;
	private final Object[] names;

	public SimpleRowModel(Object[] values, Class[] classes, Object[] names) {
		// Stored, not copied, so changing an array afterwards changes every row sharing it.
		this.values = values;
		this.classes = classes;
		this.names = names;
	}

	public int getColumnCount() {
		// The width comes from the values array, not from classes or names.
		return values.length;
	}

	public Object getValue(int column) {
		return values[column];
	}

	public Class getColumnClass(int column) {
		return classes[column];
	}

	public Object getColumnName(int column) {
		return names[column];
	}
}
