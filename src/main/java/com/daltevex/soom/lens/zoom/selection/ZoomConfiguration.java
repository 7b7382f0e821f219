package com.daltevex.soom.lens.zoom.selection;

/**
 * A zoom to show: the normalized lens centre and size on each axis, and the zoom factor.
 */
public class ZoomConfiguration {

	private final double focusX;
	private final double focusY;
	private final double focusWidth;
	private final double focusHeight;
	private final double zoomFactor;

	/**
	 * All fields are final, so one instance can be selected again or shared between listeners
	 * without change.
	 */
	public ZoomConfiguration(double focusX, double focusY, double focusWidth, double focusHeight, double zoomFactor) {
		this.focusX = focusX;
		this.focusY = focusY;
		this.focusWidth = focusWidth;
		this.focusHeight = focusHeight;
		this.zoomFactor = zoomFactor;
	}

	public double getFocusX() {
		return focusX;
	}

	public double getFocusY() {
		return focusY;
	}

	public double getFocusWidth() {
		return focusWidth;
	}

	public double getFocusHeight() {
		return focusHeight;
	}

	public double getZoomFactor() {
		return zoomFactor;
	}
}
