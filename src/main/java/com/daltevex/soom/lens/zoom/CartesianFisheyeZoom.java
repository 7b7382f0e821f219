package com.daltevex.soom.lens.zoom;

/**
 * A one-dimensional fisheye on normalized positions: an increasing map of [0, 1] onto itself that
 * widens the lens [position - size / 2, position + size / 2] (clipped to [0, 1]) and squeezes the
 * rest. Each of the three pieces is linear; the outer ones continue linearly outside [0, 1]. With
 * a lens of normalized width L and zoom factor z the lens comes out W = L z / (1 + L (z - 1)) wide,
 * so a factor of 1, the initial state, is the identity.
 */
public class CartesianFisheyeZoom {

	private double position = 0.5;
	private double size = 0;
	private double zoomFactor = 1;

	/**
	 * The pieces for the current settings, replaced as a whole so a reader on another thread never
	 * sees half an update.
	 */
	private volatile Pieces pieces = new Pieces(position, size, zoomFactor);

	/**
	 * Places the lens by its normalized centre and width.
	 */
	public void setLensNormalized(double position, double size) {
		this.position = position;
		this.size = size;
		pieces = new Pieces(position, size, zoomFactor);
	}

	public void setZoomFactor(double zoomFactor) {
		this.zoomFactor = zoomFactor;
		pieces = new Pieces(position, size, zoomFactor);
	}

	public double getFocusPositionNormalized() {
		return position;
	}

	public double getFocusSizeNormalized() {
		return size;
	}

	public double getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Maps a normalized position to its zoomed normalized position.
	 */
	public double map(double normalized) {
		return pieces.map(normalized);
	}

	/**
	 * The inverse of map.
	 */
	public double inverse(double zoomed) {
		return pieces.inverse(zoomed);
	}

	/**
	 * Lens [a, b] in, [a2, b2] out; outside it the slope is the same on both sides.
	 */
	private static final class Pieces {
		private final boolean identity;
		private final double a;
		private final double b;
		private final double a2;
		private final double b2;
		private final double outerSlope;

		Pieces(double position, double size, double zoomFactor) {
			a = Math.max(0, position - size / 2);
			b = Math.min(1, position + size / 2);
			final double lensIn = b - a;
			// The map is the identity for factor 1, for an empty lens, or for a lens covering all
			// of [0, 1], which leaves nothing outside it to squeeze.
			identity = zoomFactor == 1 || lensIn <= 0 || lensIn >= 1;
			if (identity) {
				a2 = a;
				b2 = b;
				outerSlope = 1;
			} else {
				// For example, L 0.2 and z 3 give W = 0.6 / 1.4, about 0.4286, and an outer slope
				// of 0.5714 / 0.8, about 0.714.
				final double lensOut = lensIn * zoomFactor / (1 + lensIn * (zoomFactor - 1));
				outerSlope = (1 - lensOut) / (1 - lensIn);
				// Both outer pieces share one slope, so (1 - W) = slope * (1 - L) makes the right
				// piece meet b2 exactly and end at 1.
				a2 = a * outerSlope;
				b2 = a2 + lensOut;
			}
		}

		double map(double n) {
			if (identity) {
				return n;
			}
			// Values below 0 fall here too and continue the left piece linearly.
			if (n < a) {
				return n * outerSlope;
			}
			if (n > b) {
				return 1 - (1 - n) * outerSlope;
			}
			return a2 + (n - a) * (b2 - a2) / (b - a);
		}

		double inverse(double m) {
			if (identity) {
				return m;
			}
			// Boundaries are compared in zoomed space, where the lens is [a2, b2].
			if (m < a2) {
				return m / outerSlope;
			}
			if (m > b2) {
				return 1 - (1 - m) / outerSlope;
			}
			return a + (m - a2) * (b - a) / (b2 - a2);
		}
	}
}
