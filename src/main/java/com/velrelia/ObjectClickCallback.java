package com.velrelia;

/**
 * Callback to the application when an object click event occurs.
 */
public interface ObjectClickCallback {
    /**
     * Callback implemented by the application to process an object mouse event.
     *
     * @param objectClickType The kind of object that was clicked
     * @param name The name of the object that was clicked
     */
    public void objectClickCallback(ObjectClickType objectClickType, String name);
}
