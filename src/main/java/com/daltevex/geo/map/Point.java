/*
 * Point of a layer, with world coordinates.
 */
package com.daltevex.geo.map;

public interface Point extends Geometry {

	double getX();

	double getY();
}
