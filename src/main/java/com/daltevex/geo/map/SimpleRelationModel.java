/*
 * Matches rows of a primary column to rows of a secondary column that hold equal values. It then
 * presents the wrapped data model reindexed by secondary row, so secondary row k shows the data
 * model row of its matching primary row. The constructor compares every row pair with nested loops
 * and skips unavailable cells. For primary [A, B] and secondary [B, B, C], the secondary rows map
 * to [1, 1, null] and primaryToSecondary holds {1: [0, 1]}.
 */
package com.daltevex.geo.map;

import com.daltevex.data.AbstractDataModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.column.ColumnModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimpleRelationModel extends AbstractDataModel implements RelationModel {
	private ColumnModel primary;
	private ColumnModel secondary;
	private DataModel dataModel;
    private Map<Integer, List<Integer>> primaryToSecondary = new LinkedHashMap<Integer, List<Integer>>();
	/**
	 * One entry per secondary row, holding the first available primary row with an equal value, or
	 * null when none matches.
	 */
	private List<Integer> secondaryToPrimary;

	public SimpleRelationModel(final ColumnModel primary, final ColumnModel secondary, final DataModel dataModel) {
		this.primary = primary;
		this.secondary = secondary;
		this.dataModel = dataModel;

		for (int i = 0; i < primary.getRowCount(); i++) {
			if (primary.isAvailable(i)) {
				final Object primaryValue = primary.getObject(i);
				for (int j = 0; j < secondary.getRowCount(); j++) {
					if (secondary.isAvailable(j)) {
						if (primaryValue.equals(secondary.getObject(j))) {

							final List<Integer> list;
							if (primaryToSecondary.containsKey(i)) {
								list = primaryToSecondary.get(i);
							} else {
								list = new ArrayList<Integer>();
								primaryToSecondary.put(i, list);
							}

							list.add(j);
						}
					}
				}
			}
		}

		secondaryToPrimary = new ArrayList<Integer>(secondary.getRowCount());
		for (int i = 0; i < secondary.getRowCount(); i++) {
			Integer primaryRow = null;
			if (secondary.isAvailable(i)) {
				final Object secondaryValue = secondary.getObject(i);
				for (int j = 0; j < primary.getRowCount(); j++) {
					if (primary.isAvailable(j)) {
						if (primary.getObject(j).equals(secondaryValue)) {
							primaryRow = j;
							break;
						}
						primaryRow = null;
					}
				}
			}

			if (primaryRow != null) {
				secondaryToPrimary.add(primaryRow);
			} else {
				secondaryToPrimary.add(null);
			}
		}
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		return dataModel.getColumnClass(columnIndex);
	}

	@Override
	public int getColumnCount() {
		return dataModel.getColumnCount();
	}

	@Override
	public Object getColumnName(int columnIndex) {
		return dataModel.getColumnName(columnIndex);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return dataModel.getValueAt(secondaryToPrimary.get(rowIndex), columnIndex);
	}

	@Override
	public int getRowCount() {
		return secondaryToPrimary.size();
	}

	/**
	 * Unmatched secondary rows report nothing available; getValueAt passes the mapped Integer
	 * straight to the data model without this check.
	 */
	@Override
	public boolean isAvailable(int rowIndex, int columnIndex) {
		if (secondaryToPrimary.get(rowIndex) != null) {
			return dataModel.isAvailable(secondaryToPrimary.get(rowIndex), columnIndex);
		}
		return false;
	}

	/**
	 * Returns -1 for a secondary row with no matching primary row.
	 */
	public int getPrimaryRow(int rowIndex) {
		final Integer primaryRow = secondaryToPrimary.get(rowIndex);
		if (primaryRow != null) {
			return primaryRow;
		} else {
			return -1;
		}
	}

	public int getPrimaryRowCount() {
		return primary.getRowCount();
	}

	public ColumnModel getPrimary() {
		return primary;
	}

	public ColumnModel getSecondary() {
		return secondary;
	}
}
