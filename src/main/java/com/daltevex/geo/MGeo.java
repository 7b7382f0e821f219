/*
 * A Swing component that stacks a GeoView in an OverlayLayout and wires a GeoController to it. The
 * model methods pass straight to whichever view is current. The interactiveModel field holds the
 * last value that was set. setView clears the old view's interactive model and models, points the
 * controller's mouse listeners at the new view and adds that view as the only child.
 */
package com.daltevex.geo;

import com.daltevex.geo.controller.GeoController;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.geo.view.GeoView;
import com.daltevex.util.java2d.RenderingHintsModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.OverlayLayout;

public class MGeo extends JComponent {

	private GeoView view;
	private GeoModel interactiveModel;
	private List<GeoModel> models;
	private GeoController controller;

	public MGeo() {
		this(null);
	}

	/**
	 * The same hints object goes both to the view's constructor and to its setter. The view must
	 * exist before the controller, because the controller registers its listeners on it at
	 * construction.
	 */
	public MGeo(RenderingHintsModel renderingHintsModel) {
		setLayout(new OverlayLayout(this));

		models = new ArrayList<GeoModel>();
		view = new GeoView(renderingHintsModel);
		view.setRenderingHintsModel(renderingHintsModel);
		controller = new GeoController(view);

		add(view);

		validate();
	}

	public void setInteractiveModel(GeoModel interactiveModel) {
		// The view may have dropped or replaced the model (setView, setModel), so it is compared too.
		if (this.interactiveModel != interactiveModel || (view != null && view.getInteractiveModel() != interactiveModel)) {
			this.interactiveModel = interactiveModel;
			if (view != null) {
				view.setInteractiveModel(interactiveModel);
			}
		}
	}

	public void setModel(GeoModel model) {
		view.setModel(model);
	}

	public void addModel(GeoModel model) {
		view.addModel(model);
	}

	public void removeModels() {
		view.removeModels();
	}

	public GeoView getView() {
		return view;
	}

	public void setView(GeoView view) {
		if (this.view != null) {
			this.view.setInteractiveModel(null);
			this.view.removeModels();
			removeAll();
		}

		this.view = view;
		if (controller != null) {
			controller.setView(view);
		}
		if (view != null) {
			add(view);
		}

		validate();
	}

	/**
	 * Reads from the view rather than the cached field, so the result reflects what the view holds
	 * after setView or setModel.
	 */
	public GeoModel getInteractiveModel() {
		return view.getInteractiveModel();
	}

	public GeoController getController() {
		return controller;
	}
}
