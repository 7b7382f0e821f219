package com.daltevex.geo.map;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Component showing one layer, each polygon painted by a polygon renderer.
 */
public abstract class LayerView extends JComponent {

	public abstract LayerModel getLayerModel();

	public abstract PolygonRenderer getPolygonRenderer();

	/**
	 * Paints one polygon at a time in world coordinates, unlike MapView.PolygonRenderer.
	 */
	public interface PolygonRenderer {

		/**
		 * The colour of the polygon, or null when it is not coloured.
		 */
		Color getColor(Polygon polygon, int row, LayerModel layerModel);

		/**
		 * Paints the polygon in world coordinates.
		 */
		void paint(Graphics2D graphics, Polygon polygon, int row, LayerModel layerModel);
	}
}
