/*
 * Draws every layer of a map model through two coordinate axis models, one per direction. Each
 * axis carries a fisheye zoom whose lens can be set by a click or animated toward a selected zoom
 * configuration. World points become screen points through the axes in getShape, which caches each
 * geometry's screen shape until an axis range change or a lens update clears the cache. Lens
 * updates from the click handler and from the animation thread run under a shared mutex. dispose
 * detaches listeners and nulls the models, axes, zooms, cache and mutex, so it must be the last
 * call on a view.
 */
package com.daltevex.geo.map;

import com.daltevex.soom.lens.coordinate.CoordinateAxisEvent;
import com.daltevex.soom.lens.coordinate.CoordinateAxisListener;
import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;
import com.daltevex.soom.lens.coordinate.OptimizedCoordinateAxisModel;
import com.daltevex.soom.lens.zoom.CartesianFisheyeZoom;
import com.daltevex.soom.lens.zoom.selection.ZoomConfiguration;
import com.daltevex.soom.lens.zoom.selection.ZoomSelectionEvent;
import com.daltevex.soom.lens.zoom.selection.ZoomSelectionListener;
import com.daltevex.soom.lens.zoom.selection.ZoomSelectionModel;
import com.daltevex.util.interpolation.Interpolator;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.swing.Disposable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.HashMap;
import java.util.Map;

public class SimpleMapView extends MapView implements Disposable {

	private MapModel mapModel;
	private final boolean enabled = true;
	private PolygonRenderer polygonRenderer;
	private RenderingHintsModel renderingHintsModel;

	private CoordinateAxisModel xAxis;
	private CoordinateAxisModel yAxis;
	/**
	 * Package-visible lenses, one per axis, installed as each axis's zoom strategy in the
	 * constructor.
	 */
	CartesianFisheyeZoom xZoom;
	CartesianFisheyeZoom yZoom;

	/**
	 * Per-layer renderers registered through setPolygonRenderer(LayerModel, ...) and handed out by
	 * getRenderers.
	 */
	private Map<LayerModel, PolygonRenderer> layerRenderers;
	/**
	 * Screen shapes keyed by geometry; valid only for the current axis mapping, so every range or
	 * lens change clears it.
	 */
	Map<Geometry, Shape> shapeCache;
	private InterpolatorThread interpolatorThread = null;
	private ZoomSelectionModel zoomSelectionModel;
	private ZoomSelectionListener zoomSelectionListener;

	/**
	 * Guards the lens updates shared by setZoomFocus and the animation thread; getMutex exposes
	 * it.
	 */
	Object mutex = new Object();

	public SimpleMapView(final MapModel mapModel, final ZoomSelectionModel zoomSelectionModel, RenderingHintsModel renderingHintsModel) {
		polygonRenderer = new DefaultPolygonRenderer();
		this.mapModel = mapModel;
		this.renderingHintsModel = renderingHintsModel;

		shapeCache = new HashMap<Geometry, Shape>();

		// mapModel.getBounds() must not be null, since its coordinates are read here; the axes
		// span exactly those bounds.
		final double xMin = mapModel.getBounds().getMinX();
		final double xMax = mapModel.getBounds().getMaxX();
		final double yMin = mapModel.getBounds().getMinY();
		final double yMax = mapModel.getBounds().getMaxY();

		xAxis = new OptimizedCoordinateAxisModel(xMin, xMax);
		yAxis = new OptimizedCoordinateAxisModel(yMin, yMax);
		yAxis.setWorldCoordinatesInverted(true);

		// create zoom
		xZoom = new CartesianFisheyeZoom();
		xAxis.setZoomStrategy(xZoom);
		yZoom = new CartesianFisheyeZoom();
		yAxis.setZoomStrategy(yZoom);

		// Cached shapes hold screen coordinates, so any axis range change must discard them before
		// repainting.
		xAxis.addCoordinateListener(new CoordinateAxisListener() {
			public void rangeChanged(CoordinateAxisEvent event) {
				shapeCache.clear();
				repaint();
			}
		});

		yAxis.addCoordinateListener(new CoordinateAxisListener() {
			public void rangeChanged(CoordinateAxisEvent event) {
				shapeCache.clear();
				repaint();
			}
		});

		addComponentListener(componentListener);

		this.zoomSelectionModel = zoomSelectionModel;
		// Selecting a configuration starts an animated zoom toward it; configurationChanged is
		// ignored.
		zoomSelectionModel.addZoomSelectionListener(zoomSelectionListener = new ZoomSelectionListener() {
			public void configurationSelected(ZoomSelectionEvent event) {
				ZoomConfiguration configuration = zoomSelectionModel.getSelectedConfiguration();
				zoom(configuration);
			}

			public void configurationChanged(ZoomSelectionEvent event) {
			}
		});

		layerRenderers = new HashMap<LayerModel, PolygonRenderer>();
	}

	/**
	 * Renderers set here are kept per layer; the default polygonRenderer stays unchanged.
	 */
	public void setPolygonRenderer(LayerModel layerModel, PolygonRenderer polygonRenderer) {
		layerRenderers.put(layerModel, polygonRenderer);
		repaint();
	}

	public void setPolygonRenderer(PolygonRenderer polygonRenderer) {
		this.polygonRenderer = polygonRenderer;
		repaint();
	}

	public PolygonRenderer getPolygonRenderer() {
		return polygonRenderer;
	}

	public MapModel getModel() {
		return mapModel;
	}

	@Override
	public RenderingHintsModel getRenderingHintsModel() {
		return renderingHintsModel;
	}

	@Override
	public CoordinateAxisModel getXCoordinateAxis() {
		return xAxis;
	}

	@Override
	public CoordinateAxisModel getYCoordinateAxis() {
		return yAxis;
	}

	@Override
	public Map<LayerModel, PolygonRenderer> getRenderers() {
		return layerRenderers;
	}

	@Override
	public Object getMutex() {
		return mutex;
	}

	@Override
	public void setZoomFocus(final int x, final int y) {
		// Puts a lens of normalized size 0.05 at the clicked point on each axis, zoomed by a
		// factor of 3, under the mutex that a running zoom animation also holds.
		synchronized (mutex) {
			final double worldX = xAxis.screenToWorld(x);
			final double normalizedX = xAxis.worldToNormalized(worldX);
			xZoom.setLensNormalized(normalizedX, 0.05);
			xZoom.setZoomFactor(3);

			final double worldY = yAxis.screenToWorld(y);
			final double normalizedY = yAxis.worldToNormalized(worldY);
			yZoom.setLensNormalized(normalizedY, 0.05);
			yZoom.setZoomFactor(3);

			shapeCache.clear();
			repaint();
		}
	}

	public abstract class InterpolatorThread extends Thread {
		public abstract void cancel();
	}

	public void zoom(final ZoomConfiguration configuration) {
		// A running animation is cancelled and joined before a new one starts, so two threads
		// never blend lenses at once and the new run starts from where the old one stopped.
		if (interpolatorThread != null && interpolatorThread.isAlive()) {
			interpolatorThread.cancel();
			try {
				interpolatorThread.join();
			} catch (Exception e) {
				Logging.getInstance().process(e);
			}
		}
		interpolatorThread = new InterpolatorThread() {

			private volatile boolean cancelled = false;

			public void run() {
				// The start values are read when the thread runs, not when zoom is called.
				final double xOldLength = xZoom.getFocusSizeNormalized();
				final double yOldLength = yZoom.getFocusSizeNormalized();

				final double xOldLensCenter = xZoom.getFocusPositionNormalized();
				final double yOldLensCenter = yZoom.getFocusPositionNormalized();

				final double xOldZoomFactor = xZoom.getZoomFactor();
				final double yOldZoomFactor = yZoom.getZoomFactor();

				// Animates from 0 to 1 over 2000 milliseconds. Each step blends the current lens
				// position, size and factor toward the configuration.
				final Interpolator interpolator = new Interpolator(0, 1, 2000);

				// Each value is old + factor * (target - old); for a lens size moving from 0.1 to
				// 0.3, a smooth factor of 0.5 gives 0.2. The body runs at least once, and cancel
				// takes effect after the current step.
				do {
					final double factor = interpolator.getSmoothValue();
					final double xLensSizeNormalized = xOldLength + factor * (configuration.getFocusWidth() - xOldLength);
					final double yLensSizeNormalized = yOldLength + factor * (configuration.getFocusHeight() - yOldLength);
					final double xLensPositionNormalized = xOldLensCenter + factor * (configuration.getFocusX() - xOldLensCenter);
					final double yLensPositionNormalized = yOldLensCenter + factor * (configuration.getFocusY() - yOldLensCenter);
					final double xZoomFactor = xOldZoomFactor + factor * (configuration.getZoomFactor() - xOldZoomFactor);
					final double yZoomFactor = yOldZoomFactor + factor * (configuration.getZoomFactor() - yOldZoomFactor);

					// Lens fields, the cache clear and the repaint request are applied together
					// under the mutex, so a click focus cannot interleave with half an update.
					synchronized (mutex) {
						xZoom.setLensNormalized(xLensPositionNormalized, xLensSizeNormalized);
						yZoom.setLensNormalized(yLensPositionNormalized, yLensSizeNormalized);
						xZoom.setZoomFactor(xZoomFactor);
						yZoom.setZoomFactor(yZoomFactor);
						shapeCache.clear();
						repaint();
					}
				} while (!interpolator.finished() && !cancelled);
			}

			public void cancel() {
				cancelled = true;
			}
		};
		interpolatorThread.setPriority(Thread.MIN_PRIORITY);
		interpolatorThread.start();
	}
	
	/**
	 * Returns the shape for a geometry in screen coordinates.
	 *
	 * @param geometry the geometry
	 * @return the shape for the geometry
	 */
	public Shape getShape(Geometry geometry) {
		if (shapeCache.containsKey(geometry)) {
			return shapeCache.get(geometry);
		}
		// A polygon becomes a closed path with each vertex mapped through the x and y axes
		// separately, and a point becomes a 1 by 1 ellipse whose top-left corner is the point's
		// screen position. Other geometry types give null and are not cached, so callers must skip
		// null.
		if (geometry instanceof Polygon) {
			Polygon polygon = (Polygon) geometry;
			final GeneralPath path = new GeneralPath();
			Point point = polygon.getPoint(0);
			path.moveTo(xAxis.worldToScreen(point.getX()), yAxis.worldToScreen(point.getY()));
			for (int k = 1; k < polygon.getPointCount(); k++) {
				point = polygon.getPoint(k);
				path.lineTo(xAxis.worldToScreen(point.getX()), yAxis.worldToScreen(point.getY()));
			}
			path.closePath();
			shapeCache.put(geometry, path);

			return path;
		} else if (geometry instanceof Point) {
			Point point = (Point) geometry;
			Ellipse2D.Double ellipse = new Ellipse2D.Double(xAxis.worldToScreen(point.getX()), yAxis.worldToScreen(point.getY()), 1, 1);
			shapeCache.put(geometry, ellipse);

			return ellipse;
		}
		return null;
	}

	/**
	 * Outlines every geometry in black with shapes from the view's getShape, which uses the view's
	 * own axis fields rather than the axes passed to paint.
	 */
	public class DefaultPolygonRenderer implements PolygonRenderer {

		public Color getColor(Geometry geometry, int row, LayerModel layerModel) {
			return Color.black;
		}

		public void paint(Graphics2D graphics, CoordinateAxisModel xAxis, CoordinateAxisModel yAxis, LayerModel<Geometry> layerModel) {
			int i = 0;
			for (Geometry geometry : layerModel.getGeometries()) {

				// The row counter advances for every geometry, including ones with no shape, so
				// rows stay aligned with geometry order.
				graphics.setColor(getColor(geometry, i++, layerModel));
				final Shape shape = getShape(geometry);
				if (shape != null) {
					graphics.draw(shape);
				}

			}
		}
	}

	/**
	 * Keeps the axes' screen extents equal to the component size after each resize.
	 */
	private ComponentAdapter componentListener = new ComponentAdapter() {
		@Override
		public void componentResized(ComponentEvent event) {
			final Dimension size = getSize();
			xAxis.setScreenSize(size.width);
			yAxis.setScreenSize(size.height);
		}
	};

	/**
	 * After this call the fields that painting, zooming and the animation use are null, so no
	 * other method may be called; a still-running animation thread is stopped with Thread.stop.
	 */
	public void dispose() {
		removeComponentListener(componentListener);
		zoomSelectionModel.removeZoomSelectionListener(zoomSelectionListener);
		zoomSelectionModel = null;
		mapModel = null;
		polygonRenderer = null;
		renderingHintsModel = null;
		xAxis = null;
		yAxis = null;
		xZoom = null;
		yZoom = null;
		layerRenderers = null;
		shapeCache = null;
		if (interpolatorThread != null) {
			interpolatorThread.stop();
		}
		interpolatorThread = null;
		mutex = null;
	}
}
