// Stand-in for GeoTools' shapefile reader (GeoTools is served by no registry here): reads the
// geometries of a .shp file and the attributes of the .dbf file beside it.
package org.geotools.data.shapefile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeType;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

/**
 * A shapefile: the .shp given to the constructor and the .dbf with the same base name beside it.
 * It has one feature type, named after the file; its features are read eagerly.
 * <p>
 * Shapes: null (0) gives a null geometry, point (1) a Point, polyline (3) a MultiLineString with
 * one LineString a part, polygon (5) a MultiPolygon in which clockwise rings are shells and
 * counter-clockwise rings holes of the shell before them. Their Z (13, 15) and M (23, 25) types
 * give the same from their X and Y points. Other shape types are an IOException.
 * <p>
 * Attribute bindings: C is String; N or F without decimals is Integer up to 9 digits and Long
 * above; N or F with decimals is Double; D is Date; L is Boolean; any other field type is Object.
 */
public class ShapefileDataStore {

	private static final int FILE_CODE = 9994;
	private static final int HEADER_LENGTH = 100;

	private static final int NULL_SHAPE = 0;
	private static final int POINT = 1;
	private static final int POLYLINE = 3;
	private static final int POLYGON = 5;
	/**
	 * Z and M values are skipped here, so every coordinate is 2D; GeoTools reads the Z values into
	 * each Coordinate.
	 */
	private static final int POLYLINE_Z = 13;
	private static final int POLYGON_Z = 15;
	private static final int POLYLINE_M = 23;
	private static final int POLYGON_M = 25;

	private final URL shp;
	private final String typeName;
	private final GeometryFactory factory = new GeometryFactory();

	/**
	 * @param shp the .shp file
	 */
	public ShapefileDataStore(URL shp) {
		this.shp = shp;
		String path = shp.getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		this.typeName = name.toLowerCase().endsWith(".shp") ? name.substring(0, name.length() - 4) : name;
	}

	/**
	 * @return the one type name: the file's base name without .shp
	 */
	public String[] getTypeNames() throws IOException {
		return new String[]{typeName};
	}

	/**
	 * @throws IOException if typeName is not this store's type name
	 */
	public SimpleFeatureSource getFeatureSource(String typeName) throws IOException {
		if (!this.typeName.equals(typeName)) {
			throw new IOException("No feature type " + typeName + " in " + shp);
		}
		return this::readFeatures;
	}

	private SimpleFeatureCollection readFeatures() throws IOException {
		List<Geometry> geometries = readGeometries();
		String url = shp.toExternalForm();
		URL dbf = new URL((url.toLowerCase().endsWith(".shp") ? url.substring(0, url.length() - 4) : url) + ".dbf");

		try (InputStream in = dbf.openStream(); DBFReader reader = new DBFReader(in)) {
			List<AttributeType> types = new ArrayList<>();
			for (int i = 0; i < reader.getFieldCount(); i++) {
				DBFField field = reader.getField(i);
				types.add(new AttributeType(field.getName(), binding(field)));
			}
			if (reader.getRecordCount() != geometries.size()) {
				throw new IOException(dbf + " has " + reader.getRecordCount() + " records but " + shp
						+ " has " + geometries.size());
			}

			List<SimpleFeature> features = new ArrayList<>();
			for (Geometry geometry : geometries) {
				Object[] record = reader.nextRecord();
				if (record == null) {
					throw new IOException(dbf + " ends early");
				}
				Map<String, Object> attributes = new HashMap<>();
				for (int i = 0; i < types.size(); i++) {
					AttributeType type = types.get(i);
					attributes.put(type.getName().toString(), convert(record[i], type.getBinding()));
				}
				features.add(new SimpleFeature(attributes, geometry));
			}
			return new SimpleFeatureCollection(new SimpleFeatureType(types), features);
		} catch (DBFException e) {
			throw new IOException("Cannot read " + dbf, e);
		}
	}

	private static Class<?> binding(DBFField field) {
		switch (field.getType()) {
			case CHARACTER:
				return String.class;
			case NUMERIC:
			case FLOATING_POINT:
				if (field.getDecimalCount() > 0) {
					return Double.class;
				}
				return field.getLength() <= 9 ? Integer.class : Long.class;
			case DATE:
				return Date.class;
			case LOGICAL:
				return Boolean.class;
			default:
				return Object.class;
		}
	}

	private static Object convert(Object value, Class<?> binding) {
		if (value == null) {
			return null;
		} else if (binding == Integer.class) {
			return ((Number) value).intValue();
		} else if (binding == Long.class) {
			return ((Number) value).longValue();
		} else if (binding == Double.class) {
			return ((Number) value).doubleValue();
		} else if (binding == String.class) {
			return value.toString();
		}
		return value;
	}

	/**
	 * Reads the geometry of every .shp record, in file order.
	 */
	private List<Geometry> readGeometries() throws IOException {
		byte[] bytes;
		try (InputStream in = shp.openStream()) {
			bytes = in.readAllBytes();
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		if (bytes.length < HEADER_LENGTH || buffer.getInt(0) != FILE_CODE) {
			throw new IOException(shp + " is not a shapefile");
		}

		List<Geometry> geometries = new ArrayList<>();
		int position = HEADER_LENGTH;
		while (position + 8 <= bytes.length) {
			// Record header: record number and content length in 16-bit words, both big-endian.
			int recordNumber = buffer.getInt(position);
			int length = buffer.getInt(position + 4) * 2;
			if (length < 4 || position + 8 + length > bytes.length) {
				throw new IOException("Record " + recordNumber + " of " + shp + " is truncated");
			}
			ByteBuffer content = ByteBuffer.wrap(bytes, position + 8, length).slice().order(ByteOrder.LITTLE_ENDIAN);
			try {
				geometries.add(readShape(content));
			} catch (BufferUnderflowException | IllegalArgumentException e) {
				throw new IOException("Record " + recordNumber + " of " + shp + " is malformed", e);
			}
			position += 8 + length;
		}
		return geometries;
	}

	private Geometry readShape(ByteBuffer content) throws IOException {
		int shapeType = content.getInt();
		switch (shapeType) {
			case NULL_SHAPE:
				return null;
			case POINT:
				return factory.createPoint(new Coordinate(content.getDouble(), content.getDouble()));
			case POLYLINE:
			case POLYLINE_Z:
			case POLYLINE_M: {
				List<Coordinate[]> parts = readParts(content);
				LineString[] lines = new LineString[parts.size()];
				for (int i = 0; i < lines.length; i++) {
					lines[i] = factory.createLineString(parts.get(i));
				}
				return factory.createMultiLineString(lines);
			}
			case POLYGON:
			case POLYGON_Z:
			case POLYGON_M:
				return toMultiPolygon(readParts(content));
			// Multipoint, point Z and point M records throw here, while GeoTools reads them as
			// geometries.
			default:
				throw new IOException("Unsupported shape type " + shapeType);
		}
	}

	/**
	 * Reads the parts of a polyline or polygon record: bounding box, part and point counts, the
	 * index of each part's first point, then the points. The Z and M values after them are left
	 * unread, as the record's content ends after them.
	 */
	private static List<Coordinate[]> readParts(ByteBuffer content) {
		content.position(content.position() + 32); // bounding box
		int numParts = content.getInt();
		int numPoints = content.getInt();
		if (numParts < 0 || numPoints < 0) {
			throw new IllegalArgumentException(numParts + " parts, " + numPoints + " points");
		}
		int[] starts = new int[numParts + 1];
		for (int i = 0; i < numParts; i++) {
			starts[i] = content.getInt();
		}
		starts[numParts] = numPoints;
		Coordinate[] points = new Coordinate[numPoints];
		for (int i = 0; i < numPoints; i++) {
			points[i] = new Coordinate(content.getDouble(), content.getDouble());
		}

		List<Coordinate[]> parts = new ArrayList<>();
		for (int i = 0; i < numParts; i++) {
			if (starts[i] < 0 || starts[i] > starts[i + 1]) {
				throw new IllegalArgumentException("Bad start of part " + i);
			}
			Coordinate[] part = new Coordinate[starts[i + 1] - starts[i]];
			System.arraycopy(points, starts[i], part, 0, part.length);
			parts.add(part);
		}
		return parts;
	}

	/**
	 * Clockwise rings start a new polygon; a counter-clockwise ring is a hole of the polygon before
	 * it (or starts one if there is none yet).
	 */
	private Geometry toMultiPolygon(List<Coordinate[]> rings) {
		List<LinearRing> shells = new ArrayList<>();
		List<List<LinearRing>> holes = new ArrayList<>();
		for (Coordinate[] ring : rings) {
			LinearRing linearRing = factory.createLinearRing(ring);
			if (signedArea(ring) < 0 || shells.isEmpty()) {
				shells.add(linearRing);
				holes.add(new ArrayList<>());
			} else {
				// A hole always goes to the shell just before it; GeoTools instead gives each hole
				// to a shell that contains it.
				holes.get(holes.size() - 1).add(linearRing);
			}
		}
		Polygon[] polygons = new Polygon[shells.size()];
		for (int i = 0; i < polygons.length; i++) {
			polygons[i] = factory.createPolygon(shells.get(i), holes.get(i).toArray(new LinearRing[0]));
		}
		return factory.createMultiPolygon(polygons);
	}

	/**
	 * @return twice the signed area of a closed ring: negative if clockwise, positive if
	 *         counter-clockwise
	 */
	private static double signedArea(Coordinate[] ring) {
		double sum = 0;
		for (int i = 0; i + 1 < ring.length; i++) {
			sum += ring[i].x * ring[i + 1].y - ring[i + 1].x * ring[i].y;
		}
		return sum;
	}
}
