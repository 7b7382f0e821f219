package com.daltevex.data;

import java.io.Serializable;

/**
 * Serializable copy of another data model, held in arrays. A cell is available when its value is
 * not null.
 */
public class SimpleDataModel extends AbstractDataModel implements Serializable {

	private static final long serialVersionUID = -2306180914562875430L;

	private final Object[] names;
	private final Class[] classes;
	private final Object[][] values;

	/**
	 * Copies the names, classes and values of the given model. Cells the source does not report
	 * as available are not read and become null.
	 */
	public SimpleDataModel(DataModel dataModel) {
		// Counts are read once; later changes to the source do not reach the copy.
		final int columnCount = dataModel.getColumnCount();
		final int rowCount = dataModel.getRowCount();

		names = new Object[columnCount];
		classes = new Class[columnCount];
		for (int column = 0; column < columnCount; column++) {
			// Names and classes are kept as the source returns them; only the arrays holding them
			// are new.
			names[column] = dataModel.getColumnName(column);
			classes[column] = dataModel.getColumnClass(column);
		}

		// Zero columns still gives one empty row per source row.
		values = new Object[rowCount][columnCount];
		for (int row = 0; row < rowCount; row++) {
			for (int column = 0; column < columnCount; column++) {
				// Unavailable cells stay null, so the copy reports them unavailable too.
				if (dataModel.isAvailable(row, column)) {
					values[row][column] = dataModel.getValueAt(row, column);
				}
			}
		}
	}

	public int getRowCount() {
		return values.length;
	}

	public int getColumnCount() {
		return names.length;
	}

	public Object getColumnName(int column) {
		return names[column];
	}

	public Class getColumnClass(int column) {
		return classes[column];
	}

	public Object getValueAt(int row, int column) {
		return values[row][column];
	}

	public boolean isAvailable(int row, int column) {
		// An available source cell whose value is null also counts as unavailable here.
		return values[row][column] != null;
	}
}
