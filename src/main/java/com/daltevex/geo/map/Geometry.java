package com.daltevex.geo.map;

import java.awt.geom.Rectangle2D;

/**
 * A geometry of a layer, in world coordinates.
 */
public interface Geometry {

	/**
	 * In world coordinates; a point has zero size.
	 */
	Rectangle2D getBounds();
}
