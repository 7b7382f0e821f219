/*
 * Tests the LayerFactory loaders on shapefiles from the example and test resources, and on
 * generate and tab-separated text maps written into a temporary folder. The load helper routes
 * System.err into a buffer around each shapefile load, so the test can assert on what the loader
 * reported, and restores the stream even when loading throws.
 */
package com.daltevex.geo.map;

import static org.junit.Assert.*;

import com.daltevex.data.DataModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.NoSuchElementException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LayerFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Files.writeString replaces any earlier file of that name, so loaderErrors can reuse
	 * "bad.gen" and "bad.txt".
	 */
	private File file(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	/** Loads a shapefile and returns its layer, with what it reported on standard error. */
	private static LayerModel load(String path, StringBuilder report) {
		// Saved so the finally block can restore it; otherwise later output would keep going into
		// this buffer.
		PrintStream err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setErr(new PrintStream(bytes, true));
		try {
			return LayerFactory.loadShpMap(new File(path));
		} finally {
			System.setErr(err);
			// The buffer's bytes are appended as text decoded with the platform charset.
			report.append(bytes);
		}
	}

	private static void assertPoint(double x, double y, Polygon polygon, int index) {
		assertEquals(x, polygon.getPoint(index).getX(), 1e-6);
		assertEquals(y, polygon.getPoint(index).getY(), 1e-6);
	}

	/** Shapefile polygons (also with Z values) and line parts, scaled, with their attribute rows. */
	@Test
	public void loadShpMap() {
		StringBuilder report = new StringBuilder();
		LayerModel regions = load("example/regions.shp", report);
		assertEquals("regions", regions.getName());
		assertEquals(6, regions.getGeometryCount());
		// Bounds agree with the first point of the first geometry: its x is the minimum and its y
		// the maximum.
		assertEquals(1000000, regions.getBounds().getMinX(), 1e-6);
		assertEquals(5100000, regions.getBounds().getMaxY(), 1e-6);
		assertPoint(1000000, 5100000, (Polygon) regions.getGeometry(0), 0);
		DataModel data = regions.getDataModel();
		assertEquals("POP", data.getColumnName(1));
		assertEquals("Nordmark", data.getValueAt(0, 0));
		// Compared boxed as Integer 12450, so a Long or Double value would fail.
		assertEquals(12450, data.getValueAt(0, 1));
		assertEquals("Suedtal", data.getValueAt(5, 0));

		LayerModel lines = load("src/test/resources/shp/lines.shp", report);
		assertEquals(3, lines.getGeometryCount());
		assertPoint(1050000, 5035000, (Polygon) lines.getGeometry(1), 1);
		data = lines.getDataModel();
		assertEquals(3, data.getColumnCount());
		assertEquals(Integer.class, data.getColumnClass(1));
		// Expects the int that 12345678901 wraps to, so a value too large for an int is narrowed,
		// not widened to Long.
		assertEquals((int) 12345678901L, data.getValueAt(1, 1));
		assertEquals(3.5, data.getValueAt(2, 2));
		LayerModel squares = load("src/test/resources/shp/squaresz.shp", report);
		assertEquals(2, squares.getGeometryCount());
		assertPoint(300000, 100000, (Polygon) squares.getGeometry(1), 2);
		// Nothing may be reported for the three well-formed files; this is checked before the
		// points file adds its warning.
		assertEquals("", report.toString());

		// two points and a null shape record
		assertEquals(0, load("src/test/resources/shp/points.shp", report).getGeometryCount());
		assertTrue(report.toString().contains("Unsupported geometry null"));
		// Cleared so the missing-file check sees only its own message.
		report.setLength(0);
		// A missing file still gives a layer, with null bounds, and the path shows up in the
		// report.
		assertNull(load("missing.shp", report).getBounds());
		assertTrue(report.toString().contains("missing.shp"));
	}

	/** A generate file gives one polygon per ring and an "Id" column. */
	@Test
	public void loadGenMap() throws Exception {
		// Two rings with ids 7 and 8; the id is the first token, "7", not "7 x", and the last END
		// closes the file.
		LayerModel model = LayerFactory.loadGenMap(file("map.gen", "7 x\n1.5 2\n3 4\nEND\n8\n5 6\nEND\nEND\n"));
		assertEquals(2, model.getGeometryCount());
		assertEquals(2, ((Polygon) model.getGeometry(0)).getPointCount());
		assertPoint(3, 4, (Polygon) model.getGeometry(0), 1);
		assertPoint(5, 6, (Polygon) model.getGeometry(1), 0);
		assertEquals("Id", model.getDataModel().getColumnName(0));
		assertEquals("7", model.getDataModel().getValueAt(0, 0));
		assertEquals("8", model.getDataModel().getValueAt(1, 0));
	}

	/** Region, border and hole rows of a text map become polygons with their other columns. */
	@Test
	public void loadTxtMap() throws Exception {
		// Only region, border and hole rows become geometries: row b is dropped both as a geometry
		// and as a data row, and the Coordinates column is left out of the data.
		LayerModel model = LayerFactory.loadTxtMap(file("map.txt", "Name\tCoordinates\tType\n"
				+ "a\t0,0;4,0;4,3\tregion\nb\t1,1;2,2\tlabel\nc\t5,6;7,8\tborder\nd\t-1,2;3,4\thole\n"));
		assertEquals(3, model.getGeometryCount());
		assertEquals(3, ((Polygon) model.getGeometry(0)).getPointCount());
		assertPoint(4, 3, (Polygon) model.getGeometry(0), 2);
		assertPoint(7, 8, (Polygon) model.getGeometry(1), 1);
		assertPoint(-1, 2, (Polygon) model.getGeometry(2), 0);
		DataModel data = model.getDataModel();
		assertEquals(2, data.getColumnCount());
		assertEquals("Type", data.getColumnName(1));
		assertEquals("c", data.getValueAt(1, 0));
		assertEquals("hole", data.getValueAt(2, 1));
	}

	/** Rule: malformed generate and text maps fail as the loaders describe. */
	@Test
	public void loaderErrors() throws Exception {
		// A non-numeric id line and an empty file both end in NullPointerException.
		for (String text : new String[] {"a\n1 2\nEND\n", ""}) {
			try {
				LayerFactory.loadGenMap(file("bad.gen", text));
				fail(text);
			} catch (NullPointerException expected) {
			}
		}
		try {
			LayerFactory.loadTxtMap(file("bad.txt", "Type\tCoordinates\nregion\t1,2;3\n"));
			fail();
		} catch (NoSuchElementException expected) {
			// The message is the whole coordinate cell, whose last pair has no y.
			assertEquals("1,2;3", expected.getMessage());
		}
		try {
			// A decimal such as 3.5 in a coordinate is rejected with NumberFormatException.
			LayerFactory.loadTxtMap(file("bad.txt", "Type\tCoordinates\nregion\t1,2;3.5,4\n"));
			fail();
		} catch (NumberFormatException expected) {
		}
	}
}
