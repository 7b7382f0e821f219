/*
 * Tests the coordinate axis models that map world values to screen pixels. It covers the linear
 * mapping with device and world inversion, an axis that follows a bounded range and notifies
 * listeners, and the Cartesian fisheye zoom with its lens widening and clipping.
 */
package com.daltevex.soom.lens.coordinate;

import static org.junit.Assert.assertEquals;

import com.daltevex.soom.lens.zoom.CartesianFisheyeZoom;
import com.daltevex.util.range.SimpleBoundedRangeModel;
import org.junit.Test;

public class CoordinateAxisModelTest {

	/** Rule: world to screen, both inversions, the exact inverse, a window followed from its range. */
	@Test
	public void mapsAndInverts() {
		CoordinateAxisModel axis = new OptimizedCoordinateAxisModel(10, 20);
		axis.setScreenSize(100);
		// World 10-20 on 100 pixels: 12.5 lies a quarter along, so 25. Inverting either device or
		// world gives 75, and inverting both cancels back to 25.
		double[][] cases = {{0, 0, 25}, {1, 0, 75}, {0, 1, 75}, {1, 1, 25}};
		for (double[] c : cases) {
			axis.setDeviceCoordinatesInverted(c[0] == 1);
			axis.setWorldCoordinatesInverted(c[1] == 1);
			assertEquals(c[2], axis.worldToScreen(12.5), 1e-9);
			assertEquals(17, axis.screenToWorld(axis.worldToScreen(17)), 1e-9);
		}
		SimpleBoundedRangeModel range = new SimpleBoundedRangeModel(10, 10, 0, 100);
		CoordinateAxisModel followed = new OptimizedRangeCoordinateAxisModel(range);
		followed.setScreenSize(100);
		int[] heard = {0};
		followed.addCoordinateListener(e -> heard[0]++);
		// The window becomes 20 to 60 with one notification. On 100 pixels, world 30 is a quarter
		// in, at 25, and screen 75 is three quarters, world 50.
		range.setValue(this, 20, 40);
		assertEquals(1, heard[0]);
		assertEquals(25, followed.worldToScreen(30), 1e-9);
		assertEquals(50, followed.screenToWorld(75), 1e-9);
	}

	/** Rule: the fisheye is the identity at factor 1, widens the lens by W = L z / (1 + L (z - 1)), fixes 0 and 1. */
	@Test
	public void fisheye() {
		CoordinateAxisModel axis = new OptimizedCoordinateAxisModel(0, 1);
		axis.setScreenSize(1000);
		CartesianFisheyeZoom zoom = new CartesianFisheyeZoom();
		zoom.setLensNormalized(0.5, 0.2);
		axis.setZoomStrategy(zoom);
		assertEquals(300, axis.worldToScreen(0.3), 1e-9);
		zoom.setZoomFactor(3);
		// Lens [0.4, 0.6] with L 0.2 and z 3 gives W = 0.6 / 1.4. The rest, 1 - W, spreads over
		// the 0.8 outside, so the left 0.4 takes a.
		double w = 0.6 / 1.4, a = 0.4 * (1 - w) / 0.8;
		assertEquals(1000 * a, axis.worldToScreen(0.4), 1e-6);
		assertEquals(1000 * (a + w), axis.worldToScreen(0.6), 1e-6);
		assertEquals(1000 * (a + w / 2), axis.worldToScreen(0.5), 1e-6);
		assertEquals(0, axis.worldToScreen(0), 1e-9);
		assertEquals(1000, axis.worldToScreen(1), 1e-9);
		for (double x : new double[] {0.1, 0.45, 0.9}) {
			assertEquals(x, axis.screenToWorld(axis.worldToScreen(x)), 1e-9);
		}
		// lens clipped to [0, 0.15]; world inversion comes before the zoom
		zoom.setLensNormalized(0.05, 0.2);
		axis.setWorldCoordinatesInverted(true);
		// The clipped lens has L 0.15, so W = 0.45 / 1.3. With world inverted, 0.85 maps to 0.15,
		// the lens's upper end, which lands at W times the screen size.
		assertEquals(1000 * 0.45 / 1.3, axis.worldToScreen(0.85), 1e-6);
		assertEquals(0.3, axis.screenToWorld(axis.worldToScreen(0.3)), 1e-9);
	}
}
