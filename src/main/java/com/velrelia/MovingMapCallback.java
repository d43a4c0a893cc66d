package com.velrelia;

/**
 * Callback to the application when a moving map position is received.
 */
public interface MovingMapCallback {
    /**
     * Callback implemented by the application to process a new GPS position.
     *
     * @param position The position received from the GPS
     */
    public void movingMapCallback(LatLon position);
}
