// Stand-in for GeoTools' shapefile reader (GeoTools is served by no registry here): the exception
// a feature may throw for a bad attribute; callers only catch it.
package org.geotools.feature;

/**
 * Unchecked exception for an attribute value that does not fit its type.
 */
public class IllegalAttributeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalAttributeException(String message) {
		super(message);
	}
}
