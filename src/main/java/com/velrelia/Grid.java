package com.velrelia;

/** Map Grid types */
public enum Grid {
    /** UTM Grid */
    UTM(1, "UTM Grid"),
    /** User Grid */
    TM_USER(2, "TM (User) Grid"),
    /** British National Grid: see {@link #OSGB}. */
    BNG(3, "British National Grid"),
    /** British National Grid: see {@link #BNG}. */
    OSGB(3, "British National Grid"),
    /** Irish Grid */
    IRISH(4, "Irish Grid"),
    /** New Zealand Grid */
    NZ(5, "New Zealand Grid"),
    /** Swedish Grid */
    SWEDISH(6, "Swedish"),
    /** Swiss Grid */
    SWISS(7, "Swiss Grid"),
    /** France I Grid */
    FRANCE_I(8, "France I Grid"),
    /** France II Grid */
    FRANCE_II(9, "France II Grid"),
    /** France III Grid */
    FRANCE_III(10, "France III Grid"),
    /** France IV Grid */
    FRANCE_IV(11, "France IV Grid"),
    /** Italy 1 Grid */
    ITALY_1(12, "Italy 1 Grid"),
    /** Italy 2 Grid */
    ITALY_2(13, "Italy 2 Grid"),
    /** Vicmap TM Grid */
    VICMAP_TM(14, "Vicmap TM Grid");

    /** @return Grid type as an integer */
    public int getInteger() {
        return integer;
    }

    /** @return Grid type as a String */
    public String getString() {
        return string;
    }

    /**
     * Shows the grid's display name; BNG and OSGB print the same text.
     */
    @Override
    public String toString() {
        return string;
    }

    Grid(int integer, String string) {
        // BNG and OSGB share code 3 and the same name, so getInteger alone cannot tell them apart.
        this.integer = integer;
        this.string = string;
    }

    private final int integer;
    private final String string;
}
