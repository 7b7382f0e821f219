/*
 * Builds a point layer from a DataModel, with one entry for each data row, taken from its latitude
 * and longitude columns. Rows missing either value get a null entry, so geometry index i always
 * matches data row i. The bounds are the union of all non-null points, and stay null if there are
 * none.
 */
package com.daltevex.geo.map;

import com.daltevex.data.DataModel;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Layer model of points.
 * <p/>
 *
 */
public class DataModelLayerModel implements LayerModel<Point>, Serializable {

	private final DataModel dataModel;
	private List<Point> points;
	private Rectangle2D bounds;

	public DataModelLayerModel(DataModel dataModel, int latitudeColumn, int longitudeColumn) {
		this.dataModel = dataModel;

		points = new ArrayList();
		for (int row = 0; row < dataModel.getRowCount(); row++) {
			if (dataModel.isAvailable(row, latitudeColumn) && dataModel.isAvailable(row, longitudeColumn)) {
				double latitude = ((Number) dataModel.getValueAt(row, latitudeColumn)).doubleValue();
				double longitude = ((Number) dataModel.getValueAt(row, longitudeColumn)).doubleValue();

				// Longitude becomes x and latitude becomes y, both times 100000. For example,
				// latitude 52.5 gives y = 5,250,000. LayerFactory.loadShpMap uses the same scale.
				addPoint(new SimplePoint(longitude * 100000, latitude * 100000));
			} else {
				addPoint(null);
			}
		}
	}

	/**
	 * The first non-null point's bounds are copied into a new rectangle. Later add calls then grow
	 * that copy instead of the point's own rectangle. Adding the first point again leaves the
	 * bounds unchanged.
	 */
	private void addPoint(Point point) {
		if (bounds == null && point != null) {
			Rectangle2D bounds = point.getBounds();
			this.bounds = new Rectangle2D.Double(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
		}
		if (point != null) {
			bounds.add(point.getBounds());
		}

		points.add(point);
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	public int getGeometryCount() {
		return points.size();
	}

	public Point getGeometry(int index) {
		return points.get(index);
	}

	public String getName() {
		return "Points";
	}

	public Iterable<Point> getGeometries() {
		return points;
	}

	public DataModel getDataModel() {
		return dataModel;
	}
}
