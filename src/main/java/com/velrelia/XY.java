package com.velrelia;

/**
 * Pixel position within the map window, as returned by OziAPI.getPixelXY.
 * <br/>(Note: Not intended to be directly constructed by the application).
 */
public class XY {

    /** @return Pixel column, counted from the window's left edge */
    public int getX() {
        return x;
    }

    /** @return Pixel row, counted from the window's top edge */
    public int getY() {
        return y;
    }

    /**
     * Private, so no other Java class can create one; the native code makes it.
     */
    private XY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    protected final int x;
    protected final int y;
}
