package com.daltevex.colormap;

import java.awt.Color;

/**
 * Gives the colour of a value.
 */
public interface ColorMap {

	Color getColor(Object value);
}
