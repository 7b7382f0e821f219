package com.daltevex.geo.map;

import com.daltevex.data.DataModel;

import java.awt.geom.Rectangle2D;

/**
 * A named list of geometries with a data model whose rows go with them.
 */
public interface LayerModel<G extends Geometry> {

	String getName();

	/**
	 * Union of the geometries' bounds, or null when there are none.
	 */
	Rectangle2D getBounds();

	Iterable<G> getGeometries();

	/**
	 * Geometry i goes with row i of the data model.
	 */
	G getGeometry(int index);

	int getGeometryCount();

	DataModel getDataModel();
}
