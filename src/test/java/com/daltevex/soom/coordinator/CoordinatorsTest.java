package com.daltevex.soom.coordinator;

import static org.junit.Assert.assertEquals;

import com.daltevex.util.range.SimpleBoundedRangeModel;
import java.awt.event.ComponentEvent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class CoordinatorsTest {

	private static void assertRange(SimpleBoundedRangeModel r, double... v) {
		assertEquals(v[0], r.getValue(), 1e-9);
		assertEquals(v[1], r.getExtent(), 1e-9);
		assertEquals(v[2], r.getMinimum(), 1e-9);
		assertEquals(v[3], r.getMaximum(), 1e-9);
	}

	/** Rule: one range's fraction is given to the other about its centre, inside its limits, both ways. */
	@Test
	public void rangesShareTheZoomLevel() {
		// Value, extent, minimum, maximum.
		SimpleBoundedRangeModel x = new SimpleBoundedRangeModel(0, 100, 0, 100);
		SimpleBoundedRangeModel y = new SimpleBoundedRangeModel(0, 50, 0, 50);
		new RangesCoordinateAxisCoordinator(x, y);
		// Extent 50 of 100 is 0.5, so y's extent becomes 25, about y's centre 25, giving value
		// 12.5.
		x.setValue(this, 25, 50);
		assertRange(y, 12.5, 25, 0, 50);
		// 10 of 50 is 0.2, so x's extent becomes 20 about x's centre 50, giving value 40.
		y.setValue(this, 0, 10);
		assertRange(x, 40, 20, 0, 100);
		// 0.8 of y's 50 is 40. About centre 5 that would start at -15, so it is clamped to the
		// minimum 0.
		x.setValue(this, 10, 80);
		assertRange(y, 0, 40, 0, 50);
	}

	private static void resize(JPanel c, int width, int height) {
		c.setSize(width, height);
		c.dispatchEvent(new ComponentEvent(c, ComponentEvent.COMPONENT_RESIZED));
	}

	/** Rule: after a resize the world units per pixel are equal, and back at a size its ranges come back. */
	@Test
	public void aspectKeptOnResize() throws Exception {
		SimpleBoundedRangeModel x = new SimpleBoundedRangeModel(0, 100, 0, 100);
		SimpleBoundedRangeModel y = new SimpleBoundedRangeModel(0, 100, 0, 100);
		JPanel c = new JPanel();
		new AspectRangesCoordinator(x, y, c);
		// Runs on the event dispatch thread, where the resize listener expects to run.
		SwingUtilities.invokeAndWait(() -> {
			resize(c, 200, 100);
			// 200x100 at 1 unit a pixel widens x to 200 units about centre 50. The limits widen
			// with it.
			assertRange(x, -50, 200, -50, 150);
			assertRange(y, 0, 100, 0, 100);
			resize(c, 100, 400);
			assertRange(x, 0, 100, 0, 100);
			// Returning to 100 wide restores x. Y grows to 400 units about 50.
			assertRange(y, -150, 400, -150, 250);
			resize(c, 200, 100);
			assertRange(x, -50, 200, -50, 150);
			assertRange(y, 0, 100, 0, 100);
		});
	}
}
