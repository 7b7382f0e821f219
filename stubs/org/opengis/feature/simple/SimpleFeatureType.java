// Stand-in for GeoTools' shapefile reader (GeoTools is served by no registry here): the schema of
// a shapefile's features, one attribute per .dbf field.
package org.opengis.feature.simple;

import java.util.List;

import org.opengis.feature.type.AttributeType;

/**
 * The attribute types of a feature collection, in .dbf field order.
 */
public class SimpleFeatureType {

	private final List<AttributeType> types;

	public SimpleFeatureType(List<AttributeType> types) {
		this.types = List.copyOf(types);
	}

	public int getAttributeCount() {
		return types.size();
	}

	public AttributeType getType(int index) {
		return types.get(index);
	}
}
