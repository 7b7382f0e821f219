package com.daltevex.data.table.column;

import javax.swing.table.TableModel;

/**
 * A column of a table model. Two columns are equal when they are the same column of the same
 * table model instance, so a fresh column finds an equal one as a map key.
 */
public class Column {

	private final TableModel tableModel;
	private final int column;

	public Column(TableModel tableModel, int column) {
		this.tableModel = tableModel;
		this.column = column;
	}

	public int getColumn() {
		return column;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof Column)) {
			return false;
		}
		final Column other = (Column) object;
		// Compares table models by identity, so columns of two equal but distinct models differ.
		return tableModel == other.tableModel && column == other.column;
	}

	@Override
	public int hashCode() {
		// identityHashCode keeps the hash consistent with the identity test in equals.
		return 31 * System.identityHashCode(tableModel) + column;
	}
}
