package com.daltevex.soom.lens.zoom.selection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the selected zoom configuration; selecting one tells every listener, which is how a view
 * is asked to zoom.
 */
public class ZoomSelectionModel {

	private ZoomConfiguration selectedConfiguration;

	/**
	 * Copy-on-write, so a listener may remove itself while it is being told.
	 */
	private final List<ZoomSelectionListener> listeners = new CopyOnWriteArrayList<ZoomSelectionListener>();

	public void addZoomSelectionListener(ZoomSelectionListener listener) {
		listeners.add(listener);
	}

	public void removeZoomSelectionListener(ZoomSelectionListener listener) {
		listeners.remove(listener);
	}

	public ZoomConfiguration getSelectedConfiguration() {
		return selectedConfiguration;
	}

	/**
	 * Stores the configuration and tells every listener configurationSelected, even when the same
	 * configuration is selected again.
	 */
	public void setSelectedConfiguration(ZoomConfiguration configuration) {
		// Null is stored and announced like any other configuration.
		this.selectedConfiguration = configuration;
		final ZoomSelectionEvent event = new ZoomSelectionEvent(this);
		// Stored before firing, so getSelectedConfiguration already returns the new one to
		// listeners.
		for (ZoomSelectionListener listener : listeners) {
			listener.configurationSelected(event);
		}
	}
}
