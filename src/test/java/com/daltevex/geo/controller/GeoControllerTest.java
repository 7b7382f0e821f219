package com.daltevex.geo.controller;

import static com.daltevex.geo.view.GeoViewTest.*;
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import com.daltevex.geo.MGeo;
import com.daltevex.geo.model.SimpleGeoModel;
import com.daltevex.geo.view.GeoView;
import java.awt.event.MouseWheelEvent;
import org.junit.Test;

public class GeoControllerTest {

	private final SimpleGeoModel model = model(new Object[] {SQUARE}, new Object[] {RIGHT});
	private final GeoView view;

	public GeoControllerTest() throws Exception {
		MGeo geo = new MGeo();
		geo.setModel(model);
		view = geo.getView();
		// 200 x 100 px over the data's 0..20 x 0..10.
		size(view, 200, 100);
	}

	private void send(int id, int x, int y) {
		view.dispatchEvent(mouse(view, id, x, y));
	}

	private void wheel(int x, int y, int rotation) {
		// The last argument is the notch count. Each notch changes the span by 5% of the current
		// span, without compounding, so -4 gives 0.8 and 2 gives 1.1.
		view.dispatchEvent(new MouseWheelEvent(view, MOUSE_WHEEL, 0, 0, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
	}

	/** Hover probes, press or drag selects, leaving clears the probe, a wheel notch zooms 5% about the pointer. */
	@Test
	public void probesSelectsAndZooms() {
		send(MOUSE_ENTERED, 150, 50);
		assertEquals(model.getRow(1), model.getProbing().getSelected());
		send(MOUSE_MOVED, 50, 50);
		assertEquals(model.getRow(0), model.getProbing().getSelected());
		send(MOUSE_PRESSED, 150, 50);
		assertTrue(model.getSelection().isSelected(model.getRow(1)));
		send(MOUSE_DRAGGED, 50, 50);
		assertTrue(model.getSelection().isSelected(model.getRow(0)));
		assertFalse(model.getSelection().isSelected(model.getRow(1)));
		send(MOUSE_EXITED, 50, 50);
		assertFalse(model.getProbing().isActive());
		wheel(50, 25, -1);
		// The anchor is world (5, 7.5), since screen y grows downward. x becomes 5 - 5 * 0.95 =
		// 0.25 to 5 + 15 * 0.95 = 19.25.
		range(view, 0.25, 19.25, 0.375, 9.875);
	}

	/** Rule: the wheel keeps the anchor, shifts or clamps the range at the data's limits and drops a collapsed range. */
	@Test
	public void wheelRangeStaysWithinTheData() {
		// 10 px a unit over 0-20 x 0-10: anchor kept at a corner; shifted back from past the max; clamped; shifted back from below the min; collapse dropped
		wheel(200, 0, -4);
		range(view, 4, 20, 2, 10);
		wheel(0, 100, 2);
		// Anchored at world (4, 2), the spans become 17.6 and 8.8. They would end at 21.6 and
		// 10.8, so they are shifted back to end at 20 and 10.
		range(view, 2.4, 20, 1.2, 10);
		wheel(100, 50, 10);
		range(view, 0, 20, 0, 10);
		wheel(0, 100, -4);
		range(view, 0, 16, 0, 8);
		wheel(200, 0, 2);
		range(view, 0, 17.6, 0, 8.8);
		wheel(100, 50, -20);
		// -20 notches give a factor of 0, and the collapsed range is dropped, so the range is
		// unchanged.
		range(view, 0, 17.6, 0, 8.8);
	}
}
