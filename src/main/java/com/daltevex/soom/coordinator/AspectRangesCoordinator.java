package com.daltevex.soom.coordinator;

import com.daltevex.util.range.MBoundedRangeListener;
import com.daltevex.util.range.MBoundedRangeModel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Keeps the world units per pixel equal on both axes of a component. On each resize to a non-empty
 * size, each axis starts from the limits that someone other than this coordinator last set; the
 * axis with fewer units per pixel has them widened about their centre until it has as many as the
 * other. Each window keeps its centre and its share of the limits, so resizing back to a size gives
 * the ranges it had there.
 */
public class AspectRangesCoordinator {

	/**
	 * The limits last set by someone else, and the limits this coordinator last set, per range.
	 */
	private final Map<MBoundedRangeModel, double[]> baseLimits = new HashMap<MBoundedRangeModel, double[]>();
	/**
	 * Holds the whole array given to setLimits, but only the two limits at [0] and [1] are read
	 * back.
	 */
	private final Map<MBoundedRangeModel, double[]> ownLimits = new HashMap<MBoundedRangeModel, double[]>();

	public AspectRangesCoordinator(final MBoundedRangeModel x, final MBoundedRangeModel y, final JComponent component) {
		watch(x);
		watch(y);
		component.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent event) {
				final int width = component.getWidth();
				final int height = component.getHeight();
				// A zero or negative size gives no units per pixel, so the ranges keep what they
				// have.
				if (width <= 0 || height <= 0) {
					return;
				}
				final double xUnits = span(baseLimits.get(x)) / width;
				final double yUnits = span(baseLimits.get(y)) / height;
				// Also stops on a base span that is zero, negative or NaN, since no factor can be
				// worked out from it.
				if (!(xUnits > 0) || !(yUnits > 0)) {
					return;
				}
				// Both are worked out before either range changes, and the windows are set last, so
				// the ranges' other listeners leave both as fitted.
				final double[] xFit = fit(x, Math.max(1, yUnits / xUnits));
				final double[] yFit = fit(y, Math.max(1, xUnits / yUnits));
				setLimits(x, xFit);
				setLimits(y, yFit);
				x.setValue(AspectRangesCoordinator.this, xFit[2], xFit[3]);
				y.setValue(AspectRangesCoordinator.this, yFit[2], yFit[3]);
			}
		});
	}

	/**
	 * Takes the current limits as the base, and again whenever someone else sets other limits.
	 */
	private void watch(final MBoundedRangeModel range) {
		baseLimits.put(range, new double[] { range.getMinimum(), range.getMaximum() });
		range.addListener(new MBoundedRangeListener() {
			public void rangeChanged(Object source) {
				final double[] own = ownLimits.get(range);
				if (source != AspectRangesCoordinator.this
						&& (own == null || own[0] != range.getMinimum() || own[1] != range.getMaximum())) {
					baseLimits.put(range, new double[] { range.getMinimum(), range.getMaximum() });
				}
			}
		});
	}

	private static double span(double[] limits) {
		return limits[1] - limits[0];
	}

	/**
	 * The base limits widened by the factor about their centre, and the window with its centre and
	 * share of the limits kept: { minimum, maximum, value, extent }.
	 */
	private double[] fit(MBoundedRangeModel range, double factor) {
		final double[] base = baseLimits.get(range);
		final double limitsCentre = (base[0] + base[1]) / 2;
		final double limitsHalf = span(base) / 2 * factor;
		// The share is taken against the current limits, not the base. An extent of 5 in limits
		// 0..20 is 0.25, so widened limits 40 wide give an extent of 10.
		final double share = range.getExtent() / (range.getMaximum() - range.getMinimum());
		final double windowCentre = range.getValue() + range.getExtent() / 2;
		final double extent = share * limitsHalf * 2;
		return new double[] { limitsCentre - limitsHalf, limitsCentre + limitsHalf, windowCentre - extent / 2, extent };
	}

	/**
	 * Notes the limits as this coordinator's just before setting them.
	 */
	private void setLimits(MBoundedRangeModel range, double[] fit) {
		// Recorded before setMinMax, so the listener in watch already sees these limits when the
		// change is reported.
		ownLimits.put(range, fit);
		range.setMinMax(this, fit[0], fit[1]);
	}
}
