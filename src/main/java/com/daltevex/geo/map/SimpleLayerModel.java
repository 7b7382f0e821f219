/*
 * Holds a named list of geometries with their running bounding box and a table-like data model,
 * and serializes them in a tagged custom format. Geometries and optional row data are appended
 * together through addGeometry, which also widens the bounds. pack swaps the row-major data model
 * for a SimpleDataModel built from it, after which row models are no longer accepted.
 */
package com.daltevex.geo.map;

import com.daltevex.data.DataModel;
import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.SimpleDataModel;
import com.daltevex.data.row.RowModel;

import java.awt.geom.Rectangle2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class SimpleLayerModel<G extends Geometry> implements LayerModel<G>, Externalizable {

	private static final long serialVersionUID = 3420491172402523865L;

	private String name;
	private List<G> geometries;
	private Rectangle2D bounds;
	private DataModel dataModel;

	public SimpleLayerModel() {
	}

	public SimpleLayerModel(String name) {
		this.name = name;

		geometries = new ArrayList<G>();
		dataModel = new RowMajorDataModel();
		bounds = null;
	}

	public void addGeometry(G geometry, RowModel rowModel) {
		// The first rectangle is copied so later add calls widen this copy, not the geometry's own
		// bounds; bounds stay null until a geometry arrives.
		if (bounds == null) {
			final Rectangle2D geometryBounds = geometry.getBounds();
			bounds = new Rectangle2D.Double(geometryBounds.getMinX(), geometryBounds.getMinY(),
					geometryBounds.getWidth(), geometryBounds.getHeight());
		} else {
			bounds.add(geometry.getBounds());
		}
		geometries.add(geometry);
		// Row models are dropped when null or once pack or writeExternal has replaced the data
		// model.
		if (dataModel instanceof RowMajorDataModel) {
			if (rowModel != null) {
				((RowMajorDataModel) dataModel).addRowModel(rowModel);
			}
		}
	}

	public String getName() {
		return name;
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	public Iterable<G> getGeometries() {
		return geometries;
	}

	public G getGeometry(int index) {
		return geometries.get(index);
	}

	public int getGeometryCount() {
		return geometries.size();
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	public void pack() {
		dataModel = new SimpleDataModel(dataModel);
	}

	public void writeExternal(ObjectOutput objectOutput) throws IOException {
		objectOutput.writeInt(10000);
		objectOutput.writeUTF(name);
		objectOutput.writeInt(geometries.size());
		for (Geometry geometry : geometries) {
			objectOutput.writeObject(geometry);
		}

		// Writing also packs the live model as a side effect.
		if (!(dataModel instanceof SimpleDataModel)) {
			dataModel = new SimpleDataModel(dataModel);
		}

		objectOutput.writeObject(dataModel);
	}

	public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
		final int formatTag = objectInput.readInt();

		// Any other tag leaves every field as the no-argument constructor left it; bounds are
		// rebuilt through addGeometry rather than read from the stream.
		if (formatTag == 10000) {
			name = objectInput.readUTF();
			final int length = objectInput.readInt();
			geometries = new ArrayList<G>(length);
			for (int i = 0; i < length; i++) {
				addGeometry((G) objectInput.readObject(), null);
			}
			dataModel = (DataModel) objectInput.readObject();
		}
	}

}
