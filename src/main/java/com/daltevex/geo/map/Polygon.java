package com.daltevex.geo.map;

import java.awt.Shape;

/**
 * Ring of points; the last point connects back to the first.
 */
public interface Polygon extends Geometry {

	Point getPoint(int index);

	/**
	 * May include a closing point equal to the first; MapExample tests for one.
	 */
	int getPointCount();

	/**
	 * The ring as a shape in world coordinates.
	 */
	Shape getShape();
}
