package com.daltevex.color;

import java.awt.Color;

/**
 * Blue to yellow: 256 colours from blue (0, 0, 255) at index 0 to yellow (255, 255, 0) at index
 * 255, linear in RGB.
 */
public class BtyColormapModel implements ColormapModel {

	private final Color[] colors = new Color[256];

	public BtyColormapModel() {
		for (int i = 0; i < colors.length; i++) {
			// Red and green rise with i while blue falls, so index 128 is (128, 128, 127).
			colors[i] = new Color(i, i, 255 - i);
		}
	}

	/**
	 * An index outside 0..255 gives the nearer end colour.
	 */
	public Color getColor(int index) {
		// Clamped, so -5 gives blue and 300 gives yellow.
		return colors[Math.min(Math.max(index, 0), colors.length - 1)];
	}

	public int getColorCount() {
		return colors.length;
	}
}
