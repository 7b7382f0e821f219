package com.daltevex.geo.map;

import com.daltevex.geo.map.plaf.BasicMapUI;
import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;
import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Panel showing the layers of a map through two coordinate axes; it is painted by
 * {@link BasicMapUI}.
 */
public abstract class MapView extends JPanel {

	/**
	 * Installs {@link BasicMapUI}, so a change of look and feel keeps it.
	 */
	@Override
	public void updateUI() {
		// JPanel's constructor calls this before subclass fields are set, so BasicMapUI is
		// installed that early. A new instance is used whatever the look and feel.
		setUI(new BasicMapUI());
	}

	public abstract MapModel getModel();

	public abstract RenderingHintsModel getRenderingHintsModel();

	public abstract CoordinateAxisModel getXCoordinateAxis();

	public abstract CoordinateAxisModel getYCoordinateAxis();

	/**
	 * Renderers of the layers that do not use the default one.
	 */
	public abstract Map<LayerModel, PolygonRenderer> getRenderers();

	/**
	 * Lock held while painting the layers.
	 */
	public abstract Object getMutex();

	/**
	 * The default renderer.
	 */
	public abstract PolygonRenderer getPolygonRenderer();

	/**
	 * Moves the zoom lens to the screen point.
	 */
	public abstract void setZoomFocus(int x, int y);

	/**
	 * Paints a whole layer at once, in screen coordinates through the axes.
	 */
	public interface PolygonRenderer {

		Color getColor(Geometry geometry, int row, LayerModel layerModel);

		/**
		 * Paints every geometry of the layer in screen coordinates.
		 */
		void paint(Graphics2D graphics, CoordinateAxisModel xAxis, CoordinateAxisModel yAxis, LayerModel<Geometry> layerModel);
	}
}
