/*
 * Colors each geometry by its numeric value in a VectorModel. The value is clamped to min..max and
 * mapped linearly onto the colormap's indices. A geometry with a value is filled with its color
 * and outlined in light grey. One without a value is filled light grey and outlined black.
 */
package com.daltevex.geo.map;

import com.daltevex.color.BtyColormapModel;
import com.daltevex.color.ColormapModel;
import com.daltevex.data.matrix.vector.VectorModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Data-driven numerical renderer for rendering numerical polygons.
 * <p/>
 *
 */
public class NumericalPolygonRenderer implements LayerView.PolygonRenderer {

	private ColormapModel colormapModel = new BtyColormapModel();
	private final VectorModel vectorModel;
	private final double min;
	private final double max;
	private final double range;

	public NumericalPolygonRenderer(VectorModel vectorModel, ColormapModel model, double min, double max) {
		this.vectorModel = vectorModel;

		colormapModel = model;

		this.min = min;
		this.max = max;
		range = max - min;
	}

	public Color getColor(Polygon polygon, int geometryIndex, LayerModel model) {
		if (vectorModel.isAvailable(geometryIndex)) {
			// The clamp keeps out-of-range values at the end colors instead of producing an index
			// outside the colormap.
			double vectorValue = Math.min(Math.max(vectorModel.getDouble(geometryIndex), min), max);
			// Example: min 0, max 10 and 256 colors. A value of 12.5 clamps to 10 and gives
			// 10*255/10 = 255. A value of 5 gives 127.5, which truncates to 127. When min equals
			// max, 0/0 is NaN, which the int cast turns into 0.
			int colorIndex = (int) ((vectorValue - min) * (colormapModel.getColorCount() - 1) / range);
			return colormapModel.getColor(colorIndex);
		} else {
			return null;
		}
	}

	public void paint(Graphics2D g, Polygon polygon, int geometryIndex, LayerModel model) {
		Shape shape = polygon.getShape();

		// The same isAvailable check as in getColor, so getColor never returns null on this
		// branch.
		if (vectorModel.isAvailable(geometryIndex)) {
			// Fill shape

			g.setColor(getColor(polygon, geometryIndex, model));
			g.fill(shape);

			// Outline
			g.setColor(new Color(0xBF, 0xBE, 0xBF));
			g.draw(shape);
		} else {
			// Fill shape

			g.setColor(Color.lightGray);
			g.fill(shape);

			// Outline
			g.setColor(Color.black);
			g.draw(shape);
		}
	}
}
