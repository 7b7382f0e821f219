/*
 * Tests the multi-layer map view and its fisheye lens. It covers painting with default and
 * per-layer renderers, the shift-press lens of the zooming controller, and zoom configurations
 * animated on an interpolator thread. It also checks disposal, which stops the animation and
 * detaches listeners, and a layer built from latitude and longitude columns. The helpers paint
 * after a synchronous resize, test pixels for darkness and measure axis slopes in screen pixels
 * per world unit.
 */
package com.daltevex.geo.map;

import static org.junit.Assert.*;

import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.row.SimpleRowModel;
import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;
import com.daltevex.soom.lens.zoom.selection.ZoomConfiguration;
import com.daltevex.soom.lens.zoom.selection.ZoomSelectionModel;
import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SimpleMapViewTest {

	private static BufferedImage paint(SimpleMapView view, int width, int height) {
		view.setSize(width, height);
		// Dispatching the resize event directly runs the view's resize handling before painting,
		// rather than whenever the event queue would deliver it.
		view.dispatchEvent(new ComponentEvent(view, ComponentEvent.COMPONENT_RESIZED));
		return LayerViewTest.paint(view, width, height);
	}

	/** Whether a pixel is black or red (the background is white). */
	private static boolean dark(BufferedImage image, int x, int y) {
		// Reads only the blue channel: black and red have none, while the white background has
		// 0xff.
		return (image.getRGB(x, y) & 0xff) < 0x40;
	}

	private static double slope(CoordinateAxisModel axis, double world) {
		// Central difference over two world units; the absolute value makes the result independent
		// of axis inversion. A result of 1 means one pixel per world unit.
		return Math.abs(axis.worldToScreen(world + 1) - axis.worldToScreen(world - 1)) / 2;
	}

	private static void press(SimpleMapView view, int modifiers) {
		// Left press at (50, 30), not a popup trigger; callers add shift to the modifier mask to
		// request the lens.
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, modifiers, 50, 30, 1, false, MouseEvent.BUTTON1));
	}

	/** The running zoom animation (it takes 2 s). */
	private static Thread animation() {
		// Searches all live threads and returns null when no animation is running.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof SimpleMapView.InterpolatorThread) {
				return thread;
			}
		}
		return null;
	}

	/** Layers painted with their own or the default renderer; shift-press lens; animated zoom; dispose. */
	@Test
	public void fisheyeMap() throws Exception {
		SimpleMapModel map = new SimpleMapModel();
		map.addLayer(LayerViewTest.layer()); // no geometries, no bounds
		// Union bounds x 0-200, y 0-100 fit the 200x100 view at one pixel a unit with y upward, so
		// world (x, y) appears at screen (x, 100 - y).
		map.addLayer(LayerViewTest.layer(0, 0, 100, 100));
		LayerModel own = LayerViewTest.layer(120, 50, 200, 100);
		map.addLayer(own);
		ZoomSelectionModel zoom = new ZoomSelectionModel();
		final SimpleMapView view = new SimpleMapView(map, zoom, new RenderingHintsModel());
		new ZoomingMapController(view);
		view.setPolygonRenderer(own, new MapView.PolygonRenderer() {
			public Color getColor(Geometry geometry, int row, LayerModel layer) {
				return Color.red;
			}

			public void paint(Graphics2D g, CoordinateAxisModel x, CoordinateAxisModel y, LayerModel<Geometry> layer) {
				g.setColor(Color.red);
				g.fill(view.getShape(layer.getGeometry(0)));
			}
		});
		BufferedImage image = paint(view, 200, 100);
		// Screen x 100 is the square's right edge, outlined dark, and (50, 50) is its empty
		// inside. (160, 25) is world (160, 75) inside the red layer, while (160, 75) is world
		// (160, 25) below it.
		assertTrue(dark(image, 100, 50));
		assertFalse(dark(image, 50, 50));
		assertEquals(0xffff0000, image.getRGB(160, 25));
		assertFalse(dark(image, 160, 75));

		CoordinateAxisModel x = view.getXCoordinateAxis();
		CoordinateAxisModel y = view.getYCoordinateAxis();
		press(view, InputEvent.BUTTON1_DOWN_MASK);
		// A plain press leaves the axis unzoomed, still one pixel per unit.
		assertEquals(1, slope(x, 50), 1e-9);
		// the pointer (50, 30) is over world (50, 70): a x3 lens of 0.05 widens it 3 / (1 + 0.05 * 2) times
		press(view, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		assertEquals(3 / 1.1, slope(x, 50), 1e-9);
		assertEquals(3 / 1.1, slope(y, 70), 1e-9);
		// Outside the lens the axis is compressed below one pixel per unit.
		assertTrue(slope(x, 150) < 1);

		// Lens centred, width 0.2, factor 2: the slope inside becomes 2 / (1 + 0.2 * 1), and world
		// 100 at the centre stays at screen 100.
		zoom.setSelectedConfiguration(new ZoomConfiguration(0.5, 0.5, 0.2, 0.2, 2));
		// Waits up to 5 s for the 2 s animation so the final configuration is in place before
		// asserting.
		animation().join(5000);
		assertEquals(100, x.worldToScreen(100), 1e-6);
		assertEquals(2 / 1.2, slope(x, 100), 1e-6);
		assertEquals(2 / 1.2, slope(y, 50), 1e-6);

		zoom.setSelectedConfiguration(new ZoomConfiguration(0.2, 0.2, 0.1, 0.1, 3));
		Thread animation = animation();
		view.dispose();
		animation.join(1000);
		assertFalse(animation.isAlive());
		// the resize listener is gone with the axes
		view.dispatchEvent(new ComponentEvent(view, ComponentEvent.COMPONENT_RESIZED));
		// and a later selection no longer reaches the view
		Throwable[] crash = {null};
		// Records any exception thrown on another thread, such as an animation reaching the
		// disposed view. The handler is reset afterwards so other tests are unaffected.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		zoom.setSelectedConfiguration(new ZoomConfiguration(0.5, 0.5, 0.2, 0.2, 2));
		animation = animation();
		if (animation != null) {
			animation.join(1000);
		}
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(crash[0]);
	}

	/** Data points from latitude and longitude columns, shown as a layer of the map view. */
	@Test
	public void dataPoints() {
		RowMajorDataModel data = new RowMajorDataModel();
		double[][] rows = {{50, 10}, {Double.NaN, 10.5}, {51, 11}, {50.5, 10.5}};
		for (double[] row : rows) {
			data.addRowModel(new SimpleRowModel(new Object[] {"p", Double.isNaN(row[0]) ? null : row[0], row[1]},
					new Class[] {String.class, Double.class, Double.class}, new Object[] {"Name", "Lat", "Lon"}));
		}
		// Columns 1 and 2 are latitude and longitude. The asserts show x from longitude and y from
		// latitude, each times 100000, so 10.5 becomes 1050000.
		DataModelLayerModel layer = new DataModelLayerModel(data, 1, 2);
		assertEquals(4, layer.getGeometryCount());
		// A row without a latitude yields a null geometry but still counts.
		assertNull(layer.getGeometry(1));
		assertEquals(1050000, layer.getGeometry(3).getX(), 1e-6);
		assertEquals(5050000, layer.getGeometry(3).getY(), 1e-6);
		// Bounds come from rows with both values: minimum longitude 10, maximum latitude 51.
		assertEquals(1000000, layer.getBounds().getMinX(), 1e-6);
		assertEquals(5100000, layer.getBounds().getMaxY(), 1e-6);

		SimpleMapModel map = new SimpleMapModel();
		map.addLayer(layer);
		BufferedImage image = paint(new SimpleMapView(map, new ZoomSelectionModel(), new RenderingHintsModel()), 100, 100);
		// Point (50.5, 10.5) is the centre of the one-degree bounds, so it paints at (50, 50);
		// (40, 60) stays empty.
		assertTrue(dark(image, 50, 50));
		assertFalse(dark(image, 40, 60));
	}
}
