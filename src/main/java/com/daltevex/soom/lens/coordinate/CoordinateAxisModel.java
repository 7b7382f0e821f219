package com.daltevex.soom.lens.coordinate;

import com.daltevex.soom.lens.zoom.CartesianFisheyeZoom;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Maps one world axis onto screen pixels. A world value w in the window [lo, hi] becomes
 * n = (w - lo) / (hi - lo), mirrored to 1 - n when world coordinates are inverted, passed through
 * the zoom strategy if there is one, and scaled to the screen size, counted from the far end when
 * device coordinates are inverted. Subclasses decide where the window comes from.
 */
public abstract class CoordinateAxisModel {

	private double lo;
	private double hi;
	private int screenSize;
	private boolean deviceCoordinatesInverted;
	private boolean worldCoordinatesInverted;
	private CartesianFisheyeZoom zoomStrategy;

	/**
	 * Copy-on-write, so a listener may add listeners while it is being told.
	 */
	private final List<CoordinateAxisListener> listeners = new CopyOnWriteArrayList<CoordinateAxisListener>();

	protected CoordinateAxisModel(double lo, double hi) {
		this.lo = lo;
		this.hi = hi;
	}

	/**
	 * Sets the world window; listeners hear of it only if it changed.
	 */
	protected void setWindow(double lo, double hi) {
		if (lo != this.lo || hi != this.hi) {
			this.lo = lo;
			this.hi = hi;
			fireRangeChanged();
		}
	}

	public double worldToNormalized(double world) {
		// With window 10..30, world 15 gives 0.25, or 0.75 when world coordinates are inverted.
		final double normalized = (world - lo) / (hi - lo);
		return worldCoordinatesInverted ? 1 - normalized : normalized;
	}

	public double worldToScreen(double world) {
		double normalized = worldToNormalized(world);
		// Read once, so a zoom strategy set meanwhile cannot turn null between the check and the
		// call.
		final CartesianFisheyeZoom zoom = zoomStrategy;
		if (zoom != null) {
			normalized = zoom.map(normalized);
		}
		// A normalized 0.25 on 200 px gives 50, or 150 when device coordinates are inverted.
		final double screen = normalized * screenSize;
		return deviceCoordinatesInverted ? screenSize - screen : screen;
	}

	/**
	 * The exact inverse of worldToScreen.
	 */
	public double screenToWorld(double screen) {
		// Undoes the steps of worldToScreen in reverse order.
		if (deviceCoordinatesInverted) {
			screen = screenSize - screen;
		}
		double normalized = screen / screenSize;
		final CartesianFisheyeZoom zoom = zoomStrategy;
		if (zoom != null) {
			normalized = zoom.inverse(normalized);
		}
		if (worldCoordinatesInverted) {
			normalized = 1 - normalized;
		}
		return lo + normalized * (hi - lo);
	}

	/**
	 * Sets the length of the axis on screen in pixels; listeners hear of it only if it changed.
	 */
	public void setScreenSize(int screenSize) {
		if (screenSize != this.screenSize) {
			this.screenSize = screenSize;
			fireRangeChanged();
		}
	}

	/**
	 * When set, screen positions count from the far end (as for y on screen, which grows downward).
	 */
	public void setDeviceCoordinatesInverted(boolean deviceCoordinatesInverted) {
		// Fires no event, so listeners do not hear of this change.
		this.deviceCoordinatesInverted = deviceCoordinatesInverted;
	}

	/**
	 * When set, the top of the window maps to normalized 0 and the bottom to 1.
	 */
	public void setWorldCoordinatesInverted(boolean worldCoordinatesInverted) {
		this.worldCoordinatesInverted = worldCoordinatesInverted;
	}

	/**
	 * The zoom applied to normalized positions; null for none.
	 */
	public void setZoomStrategy(CartesianFisheyeZoom zoomStrategy) {
		// Fires no event, and changes to the zoom's own lens or factor fire none here either.
		this.zoomStrategy = zoomStrategy;
	}

	public void addCoordinateListener(CoordinateAxisListener listener) {
		listeners.add(listener);
	}

	private void fireRangeChanged() {
		final CoordinateAxisEvent event = new CoordinateAxisEvent(this);
		for (CoordinateAxisListener listener : listeners) {
			listener.rangeChanged(event);
		}
	}
}
