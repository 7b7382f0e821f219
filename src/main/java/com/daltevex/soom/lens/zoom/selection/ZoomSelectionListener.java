package com.daltevex.soom.lens.zoom.selection;

/**
 * Told when a zoom configuration is selected in a ZoomSelectionModel, or when a configuration
 * changed.
 */
public interface ZoomSelectionListener {

	void configurationSelected(ZoomSelectionEvent event);

	/**
	 * ZoomSelectionModel itself never calls this.
	 */
	void configurationChanged(ZoomSelectionEvent event);
}
