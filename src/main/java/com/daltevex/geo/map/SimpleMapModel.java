package com.daltevex.geo.map;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleMapModel implements MapModel, Serializable {

	private final List<LayerModel> layers;

	public SimpleMapModel() {
		layers = new ArrayList<LayerModel>();
	}

	/**
	 * Returns null when no layer has bounds; layers without geometries (null bounds) are skipped.
	 * The first layer's bounds are cloned so the union never changes a layer's own rectangle.
	 */
	public Rectangle2D getBounds() {
		Rectangle2D bounds = null;
		for (LayerModel layerModel : getLayers()) {
			if (layerModel.getBounds() == null) {
				continue;
			}
			if (bounds == null) {
				bounds = (Rectangle2D) layerModel.getBounds().clone();
			} else {
				bounds = bounds.createUnion(layerModel.getBounds());
			}
		}
		return bounds;
	}

	public Iterable<LayerModel> getLayers() {
		return layers;
	}

	public void addLayer(LayerModel layerModel) {
		layers.add(layerModel);
	}

	public LayerModel getLayer(int index) {
		return layers.get(index);
	}

	public int getLayerCount() {
		return layers.size();
	}

}
