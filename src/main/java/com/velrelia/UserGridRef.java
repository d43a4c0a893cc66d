package com.velrelia;

/**
 * Grid reference on a user-defined transverse Mercator grid ({@link Grid#TM_USER}).
 * <br/>Holds the {@link UserGridDef} that defines the grid.
 */
public class UserGridRef extends GridRef {

    /**
     * Constructs a UserGridRef from a grid reference on the given user grid.
     *
     * @param userGridDef Definition of the user grid
     * @param datum Datum for this grid reference
     * @param zone Map zone of this grid reference
     * @param easting Easting value of this grid reference
     * @param northing Northing value of this grid reference
     * @throws OziException if the map datum cannot be obtained
     */
    public UserGridRef(UserGridDef userGridDef, String datum, String zone, double easting, double northing)
    throws OziException {
        // GridRef's public constructors refuse TM_USER, so the fields are set here.
        OziAPI.checkNotNull("userGridDef", userGridDef);
        OziAPI.checkNotNull("datum", datum);
        OziAPI.checkNotNull("zone", zone);
        this.userGridDef = userGridDef;
        this.grid = Grid.TM_USER;
        this.datum = datum;
        this.zone = zone;
        this.easting = easting;
        this.northing = northing;
    }

    /** @return Definition of the user grid */
    public UserGridDef getUserGridDef() {
        return userGridDef;
    }

    protected final UserGridDef userGridDef;
}
