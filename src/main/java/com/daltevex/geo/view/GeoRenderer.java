package com.daltevex.geo.view;

import com.daltevex.geo.model.GeoModel;

import java.awt.Graphics2D;

/**
 * Draws one GeoModel in a GeoView.
 */
public interface GeoRenderer {

    void render(Graphics2D g, GeoView view, GeoModel model);
}
