package com.daltevex.data.table;

import com.daltevex.data.table.column.Column;

import javax.swing.table.TableModel;

/**
 * Statistics of the columns of a table model, computed on each request so they follow the
 * table's current values.
 */
public class TableStatistics {

	/**
	 * Key of the smallest number in a column.
	 */
	public static final Object MIN = "Minimum";

	/**
	 * Key of the largest number in a column.
	 */
	public static final Object MAX = "Maximum";

	private final TableModel tableModel;

	public TableStatistics(TableModel tableModel) {
		this.tableModel = tableModel;
	}

	/**
	 * The statistic of the column for the key, {@link #MIN} or {@link #MAX}: the smallest or
	 * largest Number in the column, compared by double value and ignoring NaN, returned as it is
	 * in the table (the first one on ties); null when the column holds no such number.
	 *
	 * @throws IllegalArgumentException for any other key
	 */
	public Object getValue(Column column, Object key) {
		final int sign;
		if (MIN.equals(key)) {
			// The sign flips the comparison so one loop serves both keys.
			sign = -1;
		} else if (MAX.equals(key)) {
			sign = 1;
		} else {
			throw new IllegalArgumentException("Unknown statistic " + key);
		}

		Number extreme = null;
		for (int row = 0; row < tableModel.getRowCount(); row++) {
			// Only the column index is used, read from this statistics' table.
			final Object value = tableModel.getValueAt(row, column.getColumn());
			if (value instanceof Number) {
				final Number number = (Number) value;
				final double doubleValue = number.doubleValue();
				// NaN is skipped because Double.compare ranks it above every number, so MAX would
				// pick it.
				if (!Double.isNaN(doubleValue)) {
					// Only a strictly better value replaces the extreme, so the first of equal
					// values is kept. For MIN, comparing 2 with 5 gives -1, times -1 is 1 > 0, so
					// 2 replaces 5.
					if (extreme == null || Double.compare(doubleValue, extreme.doubleValue()) * sign > 0) {
						extreme = number;
					}
				}
			}
		}
		return extreme;
	}
}
