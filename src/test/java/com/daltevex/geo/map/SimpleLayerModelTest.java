/*
 * Checks that a polygon layer, plain or packed, survives Java object serialization. The copy read
 * back from a byte array must match the original's name, bounds, geometries and attribute table.
 */
package com.daltevex.geo.map;

import static org.junit.Assert.*;

import com.daltevex.data.DataModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class SimpleLayerModelTest {

	/** A layer read back from object streams keeps its name, points, bounds and data. */
	@Test
	public void saveAndRestore() throws Exception {
		// Runs the same round trip once unpacked and once after pack(), so both storage forms must
		// serialize.
		for (boolean pack : new boolean[] {false, true}) {
			// Rectangles (0,0)-(1.5,2) and (-3,4)-(5,6.25). Point 2 of geometry 1 is its (x1, y1)
			// corner, (5, 6.25).
			SimpleLayerModel<Polygon> model = LayerViewTest.layer(0, 0, 1.5, 2, -3, 4, 5, 6.25);
			if (pack) {
				model.pack();
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new ObjectOutputStream(bytes).writeObject(model);
			SimpleLayerModel<Polygon> copy = (SimpleLayerModel<Polygon>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			assertEquals("layer", copy.getName());
			assertEquals(model.getBounds(), copy.getBounds());
			assertEquals(2, copy.getGeometryCount());
			Polygon polygon = copy.getGeometry(1);
			assertEquals(4, polygon.getPointCount());
			assertEquals(5, polygon.getPoint(2).getX(), 0);
			assertEquals(6.25, polygon.getPoint(2).getY(), 0);
			assertEquals(model.getGeometry(1).getBounds(), polygon.getBounds());
			DataModel data = copy.getDataModel();
			assertEquals(2, data.getRowCount());
			assertEquals("Name", data.getColumnName(0));
			assertEquals(String.class, data.getColumnClass(0));
			assertEquals("r1", data.getValueAt(1, 0));
		}
	}
}
