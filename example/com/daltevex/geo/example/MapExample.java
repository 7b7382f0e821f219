/*
 * Command-line viewer: loads one map file as a layer, picking the loader by extension, and opens a
 * window with three tabs over that same layer when it has geometries. The layer view paints
 * polygons through a categorical renderer, and the map view shows the layer in a map model under a
 * zooming controller. The table view shows a geo model built from a table whose first column holds
 * a JTS geometry per polygon, followed by the layer's data columns. All three views share one
 * rendering-hints model.
 */
package com.daltevex.geo.example;

import com.daltevex.data.DataModel;
import com.daltevex.geo.MGeo;
import com.daltevex.geo.map.CategoricalPolygonRenderer;
import com.daltevex.geo.map.IdenticalRelationModel;
import com.daltevex.geo.map.LayerFactory;
import com.daltevex.geo.map.LayerModel;
import com.daltevex.geo.map.Point;
import com.daltevex.geo.map.Polygon;
import com.daltevex.geo.map.SimpleLayerView;
import com.daltevex.geo.map.SimpleMapModel;
import com.daltevex.geo.map.SimpleMapView;
import com.daltevex.geo.map.ZoomingMapController;
import com.daltevex.geo.model.SimpleGeoModel;
import com.daltevex.soom.lens.zoom.selection.ZoomSelectionModel;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Opens a map file (.shp, .gen or .txt) in the library's layer view, fisheye map view and geo
 * table view, one tab each.
 */
public class MapExample {

	public static void main(String[] args) {
		// The first program argument names the file; the lower-cased name lets extensions match in
		// any case.
		final File file = new File(args[0]);
		final String name = file.getName().toLowerCase();
		final LayerModel layer;
		if (name.endsWith(".shp")) {
			layer = LayerFactory.loadShpMap(file);
		} else if (name.endsWith(".gen")) {
			layer = LayerFactory.loadGenMap(file);
		} else {
			// Any name not ending in .shp or .gen, .txt included, goes to the text loader.
			layer = LayerFactory.loadTxtMap(file);
		}
		// An empty layer prints a message and opens no window.
		if (layer.getGeometryCount() == 0) {
			System.out.println(file + " has nothing to show.");
			return;
		}
		// The Swing components are built on the event dispatch thread.
		SwingUtilities.invokeLater(() -> show(layer));
	}

	private static void show(LayerModel layer) {
		final RenderingHintsModel hints = new RenderingHintsModel();

		// The cast gives access to setPolygonRenderer.
		final SimpleLayerView layerView = (SimpleLayerView) LayerFactory.createLayerView(layer, hints);
		layerView.setPolygonRenderer(new CategoricalPolygonRenderer(new IdenticalRelationModel(layer.getDataModel())));

		final SimpleMapModel mapModel = new SimpleMapModel();
		mapModel.addLayer(layer);
		final SimpleMapView mapView = new SimpleMapView(mapModel, new ZoomSelectionModel(), hints);
		new ZoomingMapController(mapView);

		// Table column 0 holds the geometry, so data column c is table column c + 1 in the geo
		// model.
		final SimpleGeoModel geoModel = new SimpleGeoModel(toTableModel(layer));
		final DataModel data = layer.getDataModel();
		for (int column = 0; column < data.getColumnCount(); column++) {
			// The isActive checks keep the first match: the first String column becomes the label,
			// and the first Number column becomes the colour.
			if (!geoModel.getLabelColumn().isActive() && data.getColumnClass(column) == String.class) {
				geoModel.getLabelColumn().setSelected(geoModel.getColumn(column + 1));
			}
			if (!geoModel.getColorColumn().isActive() && Number.class.isAssignableFrom(data.getColumnClass(column))) {
				geoModel.getColorColumn().setSelected(geoModel.getColumn(column + 1));
			}
		}
		final MGeo geo = new MGeo(hints);
		geo.setModel(geoModel);

		final JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Layer", layerView);
		tabs.addTab("Map", mapView);
		tabs.addTab("Table", geo);

		final JFrame frame = new JFrame(layer.getName());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(tabs);
		frame.setSize(new Dimension(640, 560));
		frame.setVisible(true);
	}

	/**
	 * A table with one JTS geometry per layer polygon, then the layer's attribute columns: a
	 * polygon where the part is closed, else a line.
	 */
	private static TableModel toTableModel(final LayerModel<Polygon> layer) {
		final GeometryFactory factory = new GeometryFactory();
		// Entry i is built from layer polygon i, so row i of the table pairs it with data row i.
		final Geometry[] polygons = new Geometry[layer.getGeometryCount()];
		for (int i = 0; i < polygons.length; i++) {
			final Polygon polygon = layer.getGeometry(i);
			final int count = polygon.getPointCount();
			// One extra slot holds the closing coordinate a linear ring needs.
			final Coordinate[] coordinates = new Coordinate[count + 1];
			for (int k = 0; k < count; k++) {
				final Point point = polygon.getPoint(k);
				coordinates[k] = new Coordinate(point.getX(), point.getY());
			}
			// A part whose first and last points coincide becomes a polygon; any other part,
			// including one without points, becomes a line.
			if (count > 0 && coordinates[0].equals2D(coordinates[count - 1])) {
				coordinates[count] = coordinates[0];
				polygons[i] = factory.createPolygon(factory.createLinearRing(coordinates), null);
			} else {
				// Copying to count drops the spare slot, so a part with no points gives an empty
				// line string.
				polygons[i] = factory.createLineString(Arrays.copyOf(coordinates, count));
			}
		}
		final DataModel data = layer.getDataModel();
		return new AbstractTableModel() {
			public int getRowCount() {
				return polygons.length;
			}

			public int getColumnCount() {
				return data.getColumnCount() + 1;
			}

			@Override
			public String getColumnName(int column) {
				// Names are Objects, so String.valueOf turns them into text.
				return column == 0 ? "Geometry" : String.valueOf(data.getColumnName(column - 1));
			}

			@Override
			public Class<?> getColumnClass(int column) {
				return column == 0 ? Geometry.class : data.getColumnClass(column - 1);
			}

			public Object getValueAt(int row, int column) {
				// The row index is shared by the geometry array and the data model.
				return column == 0 ? polygons[row] : data.getValueAt(row, column - 1);
			}
		};
	}
}
