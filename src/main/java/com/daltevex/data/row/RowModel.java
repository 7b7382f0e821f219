package com.daltevex.data.row;

/**
 * One row of data: a value per column, each column with its class and name.
 */
public interface RowModel {

	int getColumnCount();

	/**
	 * The value in the column, null when missing.
	 */
	Object getValue(int column);

	Class getColumnClass(int column);

	Object getColumnName(int column);
}
