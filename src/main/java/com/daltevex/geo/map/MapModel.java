package com.daltevex.geo.map;

import java.awt.geom.Rectangle2D;

/**
 * Layers shown together on one map.
 */
public interface MapModel {

	/**
	 * Union of the layers' bounds, or null when there are no layers.
	 */
	Rectangle2D getBounds();

	Iterable<LayerModel> getLayers();
}
