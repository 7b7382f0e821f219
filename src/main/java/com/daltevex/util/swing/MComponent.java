package com.daltevex.util.swing;

import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * JComponent that paints with the hints of its rendering hints model, when one is set.
 */
public class MComponent extends JComponent {

	private RenderingHintsModel renderingHintsModel;

	public MComponent(RenderingHintsModel renderingHintsModel) {
		this.renderingHintsModel = renderingHintsModel;
	}

	public void setRenderingHintsModel(RenderingHintsModel renderingHintsModel) {
		this.renderingHintsModel = renderingHintsModel;
		// Repainted, so the new hints show at once.
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		// The hints are added, not replaced, so other hints already on the Graphics stay.
		if (renderingHintsModel != null) {
			((Graphics2D) g).addRenderingHints(renderingHintsModel.getRenderingHints());
		}
		super.paint(g);
	}
}
