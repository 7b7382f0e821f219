/*
 * Paints a map view by applying its rendering hints and drawing each layer of its model. Each
 * layer uses the renderer registered for it, or the view's default polygon renderer otherwise, and
 * every renderer gets the view's x and y coordinate axes.
 */
package com.daltevex.geo.map.plaf;

import com.daltevex.geo.map.LayerModel;
import com.daltevex.geo.map.MapView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.PanelUI;

public class BasicMapUI extends PanelUI {
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);

        final MapView view = (MapView) c;
        final Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHints(view.getRenderingHintsModel().getRenderingHints());

        if (view.getModel().getBounds() != null) {
            g2d.setColor(Color.black);
            // Holds the view's mutex for the whole layer loop, so code synchronizing on the same
            // mutex cannot run mid-paint.
            synchronized (view.getMutex()) {
                for (LayerModel layerModel : view.getModel().getLayers()) {
                    final MapView.PolygonRenderer renderer;
                    if (view.getRenderers().containsKey(layerModel)) {
                        renderer = view.getRenderers().get(layerModel);
                    } else {
                        renderer = view.getPolygonRenderer();
                    }
                    renderer.paint(g2d, view.getXCoordinateAxis(), view.getYCoordinateAxis(), layerModel);
                }
            }
        } else {
            System.err.println("Empty map " + view.getModel());
        }
    }
}
