// Stand-in for GeoTools' shapefile reader (GeoTools is served by no registry here): gives the
// features of one type of a data store.
package org.geotools.data.simple;

import java.io.IOException;

/**
 * A source of features.
 */
public interface SimpleFeatureSource {

	/**
	 * @return all features of this source
	 * @throws IOException if the files cannot be read or are malformed
	 */
	SimpleFeatureCollection getFeatures() throws IOException;
}
