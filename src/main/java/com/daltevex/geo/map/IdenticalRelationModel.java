/*
 * Presents an existing DataModel as a RelationModel in which every row is its own primary row. All
 * table calls pass straight through to the wrapped model.
 */
package com.daltevex.geo.map;

import com.daltevex.data.AbstractDataModel;
import com.daltevex.data.DataModel;

/**
 * 1:1 relation model.
 * <p/>
 *
 */
public class IdenticalRelationModel extends AbstractDataModel implements RelationModel {

	private final DataModel dataModel;

	public IdenticalRelationModel(DataModel dataModel) {
		this.dataModel = dataModel;
	}
	
	public boolean isAvailable(int row, int column) {
		return dataModel.isAvailable(row, column);
	}
	
	public Object getValueAt(int row, int column) {
		return dataModel.getValueAt(row, column);
	}

	public Object getColumnName(int column) {
		return dataModel.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return dataModel.getColumnClass(column);
	}

	public int getRowCount() {
		return dataModel.getRowCount();
	}

	public int getColumnCount() {
		return dataModel.getColumnCount();
	}
	
	/// Implementation of RelationModel

	public int getPrimaryRow(int row) {
		// The identity mapping does no range check, so any index comes back as given, including
		// negatives.
		return row;
	}

	public int getPrimaryRowCount() {
		return dataModel.getRowCount();
	}
}
