package com.daltevex.data;

/**
 * Rows and columns of data; every column has a name and a class, and a cell may be missing.
 */
public interface DataModel {

	int getRowCount();

	int getColumnCount();

	Object getColumnName(int column);

	/**
	 * DataHelper gives Double or String columns.
	 */
	Class getColumnClass(int column);

	/**
	 * The value of a cell; only meaningful when {@link #isAvailable(int, int)} holds for it.
	 */
	Object getValueAt(int row, int column);

	/**
	 * Whether the cell holds a value.
	 */
	boolean isAvailable(int row, int column);

	/**
	 * The index of the first column with the given name, or -1 when there is none.
	 */
	int getColumnIndex(String name);
}
