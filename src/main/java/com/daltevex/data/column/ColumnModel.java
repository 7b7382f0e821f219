package com.daltevex.data.column;

/**
 * One column of data, read by row.
 */
public interface ColumnModel {

	int getRowCount();

	/**
	 * Whether the row holds a value.
	 */
	boolean isAvailable(int row);

	Object getObject(int row);
}
