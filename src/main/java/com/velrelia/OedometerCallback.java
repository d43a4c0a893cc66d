package com.velrelia;

/**
 * Callback to the application when an odometer changes.
 */
public interface OedometerCallback {
    /**
     * Callback implemented by the application to process an odometer reading.
     *
     * @param distance The odometer's distance, in metres
     */
    public void oedometerCallback(double distance);
}
