package com.daltevex.geo.model;

/**
 * Told when a GeoModel changes.
 */
public interface GeoListener {

    /**
     * Carries no event; listeners read the model again.
     */
    void geoChanged();
}
