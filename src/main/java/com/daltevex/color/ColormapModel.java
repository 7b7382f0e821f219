package com.daltevex.color;

import java.awt.Color;

/**
 * An indexed list of colours.
 */
public interface ColormapModel {

	Color getColor(int index);

	/**
	 * BtyColormapModel has 256 colours.
	 */
	int getColorCount();
}
