/*
 * Names the two kinds of map click, each tied to an event string that toString and getType return
 * and that stringToEnum matches regardless of case.
 */
package com.velrelia;

/**
 * Map click event type
 */
public enum MapClickType {
    SINGLE("map_click"),
    DOUBLE("map_dblclick");

    /** @return MapClickType string */
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }

    MapClickType(String type) {
        this.type = type;
    }
    
    /**
     * Checks each constant in declaration order; a string that matches none, null included, raises
     * OziException.
     */
    private static MapClickType stringToEnum(String str)
    throws OziException {
        for (MapClickType e : values()) {
            if (e.type.equalsIgnoreCase(str)) {
                return e;
            }
        }
        throw new OziException("Invalid MapClickType string '%s'", str);
    }

    private final String type;
}
