package com.daltevex.util.java2d;

import java.awt.RenderingHints;

/**
 * The rendering hints components paint with: antialiasing on.
 */
public class RenderingHintsModel {

	private final RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	public RenderingHints getRenderingHints() {
		// Always the same instance, so a change made through it reaches every component painting
		// with this model.
		return renderingHints;
	}
}
