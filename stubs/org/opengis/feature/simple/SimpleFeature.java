// Stand-in for GeoTools' shapefile reader (GeoTools is served by no registry here): one shapefile
// record, its .dbf values and its geometry.
package org.opengis.feature.simple;

import java.util.Map;

/**
 * A feature: attribute values by name plus a JTS geometry.
 */
public class SimpleFeature {

	private final Map<String, Object> attributes;
	private final Object geometry;

	/**
	 * @param attributes values by field name (values may be null)
	 * @param geometry the JTS geometry, or null for a null shape
	 */
	public SimpleFeature(Map<String, Object> attributes, Object geometry) {
		this.attributes = attributes;
		this.geometry = geometry;
	}

	/**
	 * @return the value of the named attribute, or null if it is empty or there is no such attribute
	 */
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * @return the JTS geometry, or null for a null shape
	 */
	public Object getDefaultGeometry() {
		return geometry;
	}
}
