/*
 * Lists the kinds of map object a click can report, each tied to a lowercase code that getType and
 * toString both return.
 */
package com.velrelia;

public enum ObjectClickType {
    WAYPOINT("wp_click"),
    EVENT("ev_click"),
    MAP_FEATURE("mf_click"),
    MAP_COMMENT("mc_click"),
    ACTIVE_TRACKPOINT("tp_click"),
    ACTIVE_POINT("pp_click");

    private final String type;

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }

    ObjectClickType(String type) {
        this.type = type;
    }

    /**
     * Matches case-insensitively, e.g. "WP_CLICK" gives WAYPOINT; an unknown or null string throws
     * OziException.
     */
    private static ObjectClickType stringToEnum(String str) throws OziException {
        for (ObjectClickType e : values()) {
            if (e.type.equalsIgnoreCase(str)) {
                return e;
            }
        }
        throw new OziException("Invalid MapClickType string '%s'", str);
    }
}
