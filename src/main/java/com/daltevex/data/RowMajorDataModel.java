package com.daltevex.data;

import com.daltevex.data.row.RowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model grown one row at a time. Column names, classes and count are those of the first row;
 * an empty model has no columns. A cell is available when its value is not null.
 */
public class RowMajorDataModel extends AbstractDataModel {

	private final List<RowModel> rows = new ArrayList<RowModel>();

	/**
	 * Appends a row.
	 */
	public void addRowModel(RowModel rowModel) {
		// The row is stored as given; its width is not checked against the first row.
		rows.add(rowModel);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		if (rows.isEmpty()) {
			return 0;
		}
		// The first row decides the column count for the whole model.
		return rows.get(0).getColumnCount();
	}

	public Object getColumnName(int column) {
		// On an empty model rows.get(0) throws IndexOutOfBoundsException, as do the class and
		// value lookups.
		return rows.get(0).getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return rows.get(0).getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return rows.get(row).getValue(column);
	}

	public boolean isAvailable(int row, int column) {
		// Null means missing, which is how DataHelper stores empty cells.
		return getValueAt(row, column) != null;
	}
}
