/*
 * Moves a map view's zoom focus to the mouse position when the left button is pressed or dragged
 * with Shift held. The position is clamped into the view, so a drag outside it still yields a
 * pixel inside.
 */
package com.daltevex.geo.map;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ZoomingMapController {
	public ZoomingMapController(final MapView view) {
		view.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
                updateZoomFocus(e, view);
			}
		});

		view.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
            public void mouseDragged(final MouseEvent e) {
                updateZoomFocus(e, view);
            }
		});
	}

    private void updateZoomFocus(MouseEvent e, MapView view) {
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK && e.isShiftDown()) {
            Dimension d = view.getSize();

            // Clamps to 0..width-1; for example, a drag to x = 250 in a 200-pixel-wide view sets x
            // to 199.
            int x = e.getX();
            if (x < 0) {
                x = 0;
            }
            if (x >= d.width) {
                x = d.width - 1;
            }

            int y = e.getY();
            if (y < 0) {
                y = 0;
            }
            if (y >= d.height) {
                y = d.height - 1;
            }

            view.setZoomFocus(x, y);
        }
    }
}
