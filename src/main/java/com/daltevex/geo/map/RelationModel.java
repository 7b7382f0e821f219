package com.daltevex.geo.map;

/**
 * Relates the geometries of a layer to the rows of a primary table.
 */
public interface RelationModel {

	/**
	 * Returns the primary row of the geometry, or -1 when it has none.
	 */
	int getPrimaryRow(int geometryIndex);

	int getPrimaryRowCount();
}
