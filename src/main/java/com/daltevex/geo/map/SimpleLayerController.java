/*
 * Wires a layer view to a popup menu whose single entry exports the view to PostScript, through a
 * PopupListener attached to the view's mouse events.
 */
package com.daltevex.geo.map;

import com.daltevex.util.swing.menu.PopupListener;

import javax.swing.JPopupMenu;

public class SimpleLayerController {

	private final LayerView view;
	private final LayerModel model;

	public SimpleLayerController(LayerModel model, LayerView view) {
		this.model = model;
		this.view = view;

		final JPopupMenu menu = new JPopupMenu();
		final PostscriptPrintAction printAction = new PostscriptPrintAction(view);
		menu.add(printAction);
		view.addMouseListener(new PopupListener(menu));
	}

}
