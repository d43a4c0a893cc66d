package com.velrelia;

import java.awt.Point;

/**
 * Callback to the application when a map click event occurs.
 */
public interface MapClickCallback {
    /**
     * Callback implemented by the application to process a map mouse event.
     *
     * @param mapClickType Indicates whether this was a single click or double
     * click
     * @param pixelPosition The mouse click pixel co-ordinates within the image
     * window.
     * @param position The corresponding geographic position (on the map)
     * within the image
     * @param utmPosition The corresponding UTM grid position (on the map)
     */
    public void mapClickCallback(MapClickType mapClickType, Point pixelPosition, LatLon position, UTMGridRef utmPosition);
}
