// Stand-in for GeoTools' shapefile reader (GeoTools is served by no registry here): the name and
// Java class of one .dbf field.
package org.opengis.feature.type;

/**
 * The type of one feature attribute: its name and the class of its values.
 */
public class AttributeType {

	private final String name;
	private final Class<?> binding;

	public AttributeType(String name, Class<?> binding) {
		this.name = name;
		this.binding = binding;
	}

	/**
	 * @return the class every non-null value of this attribute is an instance of
	 */
	public Class<?> getBinding() {
		return binding;
	}

	/**
	 * @return the attribute name; its toString() is the .dbf field name
	 */
	public Object getName() {
		// This is a plain String here, not a GeoTools Name.
		return name;
	}
}
