// Stand-in for GeoTools' shapefile reader (GeoTools is served by no registry here): walks the
// features of a collection.
package org.geotools.data.simple;

import java.util.Collections;
import java.util.Iterator;

import org.opengis.feature.simple.SimpleFeature;

/**
 * Iterator over features; after close() it has no more features.
 */
public class SimpleFeatureIterator {

	private Iterator<SimpleFeature> features;

	public SimpleFeatureIterator(Iterator<SimpleFeature> features) {
		this.features = features;
	}

	public boolean hasNext() {
		return features.hasNext();
	}

	/**
	 * @throws java.util.NoSuchElementException if there are no more features
	 */
	public SimpleFeature next() {
		return features.next();
	}

	public void close() {
		features = Collections.emptyIterator();
	}
}
