/*
 * Paints a single layer's polygons into a Swing component. World coordinates are scaled uniformly
 * to fit the component, and the y axis is flipped so larger y is drawn higher. The same
 * world-to-screen transform serves painting, where it is concatenated onto the graphics transform,
 * and hit testing in getRow, where its inverse maps a mouse point back to world space. Drawing is
 * delegated to a replaceable PolygonRenderer, by default a black outline.
 */
package com.daltevex.geo.map;

import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public class SimpleLayerView extends LayerView {

	private final LayerModel<? extends Polygon> layerModel;
	private final boolean enabled = true;
	private PolygonRenderer polygonRenderer;
	private final RenderingHintsModel renderingHintsModel;

	public SimpleLayerView(LayerModel layerModel, RenderingHintsModel renderingHintsModel) {
		polygonRenderer = new DefaultPolygonRenderer();
		this.layerModel = layerModel;
		this.renderingHintsModel = renderingHintsModel;
	}

	public LayerModel<? extends Polygon> getLayerModel() {
		return layerModel;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		final Graphics2D g2d = (Graphics2D) g;
		final Dimension size = getSize();
				
		g2d.setRenderingHints(renderingHintsModel.getRenderingHints());

		// A layer with no geometries has null bounds and is not drawn.
		if (layerModel.getBounds() != null) {
			// Concatenating keeps any translation the graphics already carries for this component.
			if (g2d.getTransform() != null) {
				AffineTransform transform = g2d.getTransform();
				transform.concatenate(worldToScreenTransform(layerModel, size));
				g2d.setTransform(transform);
			} else {
				g2d.setTransform(worldToScreenTransform(layerModel, size));
			}
			g2d.setColor(Color.black);
			int i = 0;
			for (Polygon polygon : layerModel.getGeometries()) {
				polygonRenderer.paint(g2d, polygon, i++, layerModel);
			}
		} else {
			System.err.println("Empty layer " + layerModel.getGeometryCount());
		}
	}

	/**
	 * Returns the index of the first polygon whose shape contains the screen point, or -1 for no
	 * hit, an empty layer or a transform that cannot be inverted.
	 */
	public int getRow(int x, int y) {
		if (layerModel.getBounds() != null) {
			final Dimension size = getSize();
			final AffineTransform transform = worldToScreenTransform(layerModel, size);
			final Point2D.Double point = new Point2D.Double(x, y);
			try {
				transform.inverseTransform(point, point);
				int i = 0;
				for (Polygon polygon : layerModel.getGeometries()) {
					if (polygon.getShape().contains(point)) {
						return i;
					}
					i++;
				}
			} catch (NoninvertibleTransformException e) {
				e.printStackTrace();
			}
		}

		return -1;
	}

	public AffineTransform worldToScreenTransform(LayerModel layerModel, Dimension size) {

		final double xRatio = size.getWidth() / layerModel.getBounds().getWidth();
		final double yRatio = size.getHeight() / layerModel.getBounds().getHeight();
		// One scale for both axes keeps the aspect ratio, and the leftover space on the other axis
		// is split evenly. For a 200 by 100 view and bounds 0 to 100 on both axes, the ratios are
		// 2 and 1 and the scale is 1. x shifts by 100*(2-1)/2 = 50, and y maps 0 to 100 and 100 to
		// 0.
		final double min = Math.min(xRatio, yRatio);

		final double yScale;
		final double xScale;
		final double xTranslation;
		final double yTranslation;
		if (yRatio < xRatio) {
			xScale = min;
			yScale = min;
			xTranslation = -1 * layerModel.getBounds().getMinX() * xScale + layerModel.getBounds().getWidth() * (xRatio - min) / 2;
			yTranslation = layerModel.getBounds().getMinY() * yScale + size.getHeight() - layerModel.getBounds().getHeight() * (yRatio - min) / 2;
		} else {
			xScale = min;
			yScale = min;
			xTranslation = -1 * layerModel.getBounds().getMinX() * xScale + layerModel.getBounds().getWidth() * (xRatio -  min) / 2;
			yTranslation = layerModel.getBounds().getMinY() * yScale + size.getHeight() - layerModel.getBounds().getHeight() * (yRatio - min) / 2;
		}

		return new AffineTransform(xScale, 0, 0, -yScale, xTranslation, yTranslation);
	}

	public void setPolygonRenderer(PolygonRenderer polygonRenderer) {
		this.polygonRenderer = polygonRenderer;
		repaint();
	}

	public PolygonRenderer getPolygonRenderer() {
		return polygonRenderer;
	}

	public class DefaultPolygonRenderer implements PolygonRenderer {

		/**
		 * Always black, which also makes the PostScript export fill every polygon black while this
		 * renderer is in use.
		 */
		public Color getColor(Polygon polygon, int row, LayerModel layerModel) {
			return Color.black;
		}

		public void paint(Graphics2D graphics, Polygon polygon, int row, LayerModel layerModel) {
			final Shape shape = polygon.getShape();
			graphics.setColor(getColor(polygon, row, layerModel));
			graphics.draw(shape);
		}
	}
}
