/*
 * Immutable, serializable point in world coordinates; its bounds are a rectangle of zero width and
 * height at the point.
 */
package com.daltevex.geo.map;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public class SimplePoint implements Point, Serializable {

	private final double x;
	private final double y;

	public SimplePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/**
	 * A rectangle of zero size at the point.
	 */
	public Rectangle2D getBounds() {
		return new Rectangle2D.Double(x, y, 0.0, 0.0);
	}
}
