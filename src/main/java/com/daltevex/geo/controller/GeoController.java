/*
 * Turns mouse input on a GeoView into changes to its interactive model's selection and probing,
 * and into wheel zooming. One shared listener is registered on the current view, and setView moves
 * it from the old view to the new one. Presses and drags select the row under the cursor.
 * Entering, moving and dragging probe that row, and exiting clears probing. The wheel converts the
 * cursor to world coordinates and zooms around it, with Range computing the new bounds for each
 * axis.
 */
package com.daltevex.geo.controller;

import com.daltevex.data.table.Row;
import com.daltevex.geo.view.GeoView;
import com.daltevex.util.range.MBoundedRangeModel;
import com.daltevex.util.swing.mouse.MMouseAdapter;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public class GeoController {

	/**
	 * All listener callbacks read this field when they fire, so they always act on the view set
	 * most recently.
	 */
	private GeoView view;

	public enum Mode {
		Selection,
		Zooming,
		Panning,
	}

	private Mode mode = Mode.Selection;

	public GeoController(GeoView view) {
		setView(view);
	}

	public void setView(GeoView view) {
		// The identity check keeps a repeated call with the same view from registering the
		// listener twice.
		if (this.view != view) {
			if (this.view != null) {
				this.view.removeMouseListener(listener);
				this.view.removeMouseMotionListener(listener);
				this.view.removeMouseWheelListener(listener);
			}

			this.view = view;

			if (this.view != null) {
				// Each registration adds the same listener instance for the three kinds of mouse
				// events, and each removal above takes off exactly those three.
				this.view.setFocusable(true);

				this.view.addMouseListener(listener);
				this.view.addMouseMotionListener(listener);
				this.view.addMouseWheelListener(listener);
			}
		}
	}

	/**
	 * The x and y bounds are computed independently from their own range models, with the same
	 * factor. The zoom is applied only when both axes still give a non-empty interval.
	 */
	private void zoom(double zoomFactor, Double x, Double y) {
		MBoundedRangeModel xRangeModel = view.getXRangeModel();
		MBoundedRangeModel yRangeModel = view.getYRangeModel();

		Range xRange = new Range(zoomFactor, x, xRangeModel).compute();
		double lowerBoundX = xRange.getMin();
		double upperBoundX = xRange.getMax();

		Range yRange = new Range(zoomFactor, y, yRangeModel).compute();
		double lowerBoundY = yRange.getMin();
		double upperBoundY = yRange.getMax();

		// Check if inverted
		if (lowerBoundX < upperBoundX && lowerBoundY < upperBoundY) {
			// Both axes change in a single call, so the view receives the new window at once
			// rather than in two steps.
			view.zoom(false, lowerBoundX, upperBoundX, lowerBoundY, upperBoundY);
		}
	}

	/**
	 * Every handler except the wheel does nothing while the view has no interactive model. A drag
	 * updates both probing and selection, so the row under the pointer is tracked continuously.
	 */
	private final MMouseAdapter listener = new MMouseAdapter() {
		@Override
		public void mousePressed(MouseEvent event) {
			if (view.getInteractiveModel() != null) {
				Row row = view.getRow(event.getPoint());
				view.getInteractiveModel().getSelection().setSelected(row);
			}
		}

		@Override
		public void mouseEntered(MouseEvent event) {
			if (view.getInteractiveModel() != null) {
				Row row = view.getRow(event.getPoint());
				view.getInteractiveModel().getProbing().setSelected(row);
			}
		}

		@Override
		public void mouseMoved(MouseEvent event) {
			if (view.getInteractiveModel() != null) {
				Row row = view.getRow(event.getPoint());
				view.getInteractiveModel().getProbing().setSelected(row);
			}
		}

		@Override
		public void mouseDragged(MouseEvent event) {
			if (view.getInteractiveModel() != null) {
				Row row = view.getRow(event.getPoint());
				view.getInteractiveModel().getProbing().setSelected(row);
				view.getInteractiveModel().getSelection().setSelected(row);
			}
		}

		@Override
		public void mouseExited(MouseEvent event) {
			if (view.getInteractiveModel() != null) {
				view.getInteractiveModel().getProbing().clearSelection();
			}
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent event) {
			// Example: one notch away from the user gives rotation 1 and factor 0.05, so the
			// extent grows by 5% (zoom out). Rotation -1 gives -0.05, which shrinks it by 5%.
			int wheelRotation = event.getWheelRotation();
			Point point = event.getPoint();

			zoom(wheelRotation / 20.0d, view.getXCoordinateAxis().screenToWorld(point.x), view.getYCoordinateAxis().screenToWorld(point.y));
		}
	};

	/**
	 * A one-shot calculator: compute fills min and max from the range model's current value,
	 * extent and limits, and the getters read them afterwards.
	 */
	private class Range {
		private final double zoomFactor;
		private final Double coordinate;
		private final MBoundedRangeModel rangeModel;
		private double min;
		private double max;

		public Range(double zoomFactor, Double coordinate, MBoundedRangeModel rangeModel) {
			this.zoomFactor = zoomFactor;
			this.coordinate = coordinate;
			this.rangeModel = rangeModel;
		}

		public double getMin() {
			return min;
		}

		public double getMax() {
			return max;
		}

		/**
		 * Example: value 0, extent 100, limits 0..100, coordinate 25, factor 0.05. newExtent is
		 * 105, min = 25 - 105*0.25 = -1.25 and max = 25 + 105*0.75 = 103.75, which keeps the point
		 * under the cursor at the same relative position. The lower shift gives min 0 and max 105.
		 * The upper shift gives min -5 and max 100. The final clamp gives 0..100.
		 */
		public Range compute() {
			double extent = rangeModel.getExtent();
			double newExtent = extent + extent * zoomFactor;

			// Without an anchor coordinate, the window keeps its start value and only grows or
			// shrinks at the top.
			if (coordinate != null) {
				min = coordinate - newExtent * ((coordinate - rangeModel.getValue()) / extent);
				max = coordinate + newExtent * ((rangeModel.getValue() + rangeModel.getExtent() - coordinate) / extent);
			} else {
				min = rangeModel.getValue();
				max = rangeModel.getValue() + newExtent;
			}

			// These shifts move the window back inside the limits while keeping its width.
			if (min < rangeModel.getMinimum()) {
				max = max + (rangeModel.getMinimum() - min);
				min = rangeModel.getMinimum();
			}
			if (max > rangeModel.getMaximum()) {
				min = min - (max - rangeModel.getMaximum());
				max = rangeModel.getMaximum();
			}

			// This clamp is needed only when the new window is wider than the whole range, since
			// the shifts alone would push the other end outside.
			min = Math.max(rangeModel.getMinimum(), min);
			max = Math.min(rangeModel.getMaximum(), max);

			return this;
		}
	}
}
