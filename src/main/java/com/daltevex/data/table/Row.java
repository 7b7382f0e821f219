package com.daltevex.data.table;

import javax.swing.table.TableModel;

/**
 * A row of a table model. Two rows are equal when they are the same row of the same table model
 * instance, so a fresh row finds an equal one in a selection or a map.
 */
public class Row {

	private final TableModel tableModel;
	private final int row;

	public Row(TableModel tableModel, int row) {
		this.tableModel = tableModel;
		this.row = row;
	}

	public int getRow() {
		return row;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof Row)) {
			return false;
		}
		final Row other = (Row) object;
		// Compares table models by identity, so rows of two equal but distinct models differ.
		return tableModel == other.tableModel && row == other.row;
	}

	@Override
	public int hashCode() {
		// identityHashCode keeps the hash consistent with the identity test in equals.
		return 31 * System.identityHashCode(tableModel) + row;
	}
}
