// Stand-in for GeoTools' shapefile reader (GeoTools is served by no registry here): the features
// read from a shapefile, held in memory.
package org.geotools.data.simple;

import java.util.List;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * A schema and the features that follow it, in file order.
 */
public class SimpleFeatureCollection {

	private final SimpleFeatureType schema;
	private final List<SimpleFeature> features;

	public SimpleFeatureCollection(SimpleFeatureType schema, List<SimpleFeature> features) {
		this.schema = schema;
		// All features are held in memory, unlike GeoTools' lazily read collections.
		this.features = List.copyOf(features);
	}

	public SimpleFeatureType getSchema() {
		return schema;
	}

	/**
	 * @return a new iterator over the features
	 */
	public SimpleFeatureIterator features() {
		return new SimpleFeatureIterator(features.iterator());
	}
}
