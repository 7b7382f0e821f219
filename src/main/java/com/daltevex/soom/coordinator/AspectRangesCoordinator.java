package com.daltevex.soom.coordinator;

import com.daltevex.util.range.MBoundedRangeModel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

/**
 * Keeps the world units per pixel equal on both axes of a component. On each resize to a non-empty
 * size, the axis with fewer units per pixel has its limits and its window widened about their own
 * centres until it has as many as the other; the other axis is left alone.
 */
public class AspectRangesCoordinator {

	public AspectRangesCoordinator(final MBoundedRangeModel x, final MBoundedRangeModel y, final JComponent component) {
		component.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent event) {
				final int width = component.getWidth();
				final int height = component.getHeight();
				if (width <= 0 || height <= 0) {
					return;
				}
				final double xUnits = (x.getMaximum() - x.getMinimum()) / width;
				final double yUnits = (y.getMaximum() - y.getMinimum()) / height;
				if (!(xUnits > 0) || !(yUnits > 0)) {
					return;
				}
				if (xUnits < yUnits) {
					widen(x, yUnits / xUnits);
				} else if (yUnits < xUnits) {
					widen(y, xUnits / yUnits);
				}
			}
		});
	}

	/**
	 * Widens the limits first, so the widened window is never outside them.
	 */
	private void widen(MBoundedRangeModel range, double factor) {
		final double limitsCentre = (range.getMinimum() + range.getMaximum()) / 2;
		final double limitsHalf = (range.getMaximum() - range.getMinimum()) / 2 * factor;
		range.setMinMax(this, limitsCentre - limitsHalf, limitsCentre + limitsHalf);

		final double windowCentre = range.getValue() + range.getExtent() / 2;
		final double extent = range.getExtent() * factor;
		range.setValue(this, windowCentre - extent / 2, extent);
	}
}
