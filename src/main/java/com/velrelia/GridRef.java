package com.velrelia;

/**
 * Base class for map grid references.
 * <br/>
 * <br/>The GridRef class defines the following equality test for comparison
 * of two GridRefs for equality using {@link #equals(Object)}: two Positions
 * will be considered equal if the SpatialVector magnitude between them is 
 * smaller than or equal to the current comparison accuracy.
 * The main consequence of this is that Positions represented in different
 * datums may be considered to be equal if the Position values are close to 
 * each other using the comparison defined above.
 */
public class GridRef extends Position {

    /**
     * Constructs a GridRef from a grid reference.
     *
     * @param grid {@link Grid} type for this grid reference
     * @param datum Datum for this grid reference
     * @param zone Map zone of this grid reference
     * @param easting Easting value of this grid reference
     * @param northing Northing value of this grid reference
     */
    public GridRef(Grid grid, String datum, String zone, double easting, double northing) {
        super(datum);
        OziAPI.checkNotNull("grid", grid);
        OziAPI.checkNotNull("zone", zone);

        // Grid references of type TM_USER are rejected here; they are built through UserGridRef,
        // which takes a user grid definition.
        if (grid == Grid.TM_USER) {
            throw new IllegalArgumentException("Illegal user grid type");
        }
        this.grid = grid;
        this.zone = zone;
        this.easting = easting;
        this.northing = northing;
    }

    /**
     * Using the {@link Grid} type returned by {@link #getDefaultGrid},
     * constructs a GridRef from the grid reference.
     *
     * @param datum Datum for this grid reference
     * @param zone Map zone of this grid reference
     * @param easting Easting value of this grid reference
     * @param northing Northing value of this grid reference
     */
    public GridRef(String datum, String zone, double easting, double northing) {
        // The default grid is read when the object is built, so a later setDefaultGrid does not
        // change existing instances.
        this(defaultGrid, datum, zone, easting, northing);
    }

    /**
     * Using {@link #getDefaultGrid} and the map datum,
     * constructs a GridRef from the grid reference.
     *
     * @param zone Map zone of this grid reference
     * @param easting Easting value of this grid reference
     * @param northing Northing value of this grid reference
     */
    public GridRef(String zone, double easting, double northing)
    throws OziException {
        this(defaultGrid, OziAPI.getMapDatum(), zone, easting, northing);
    }

    /**
     * Construct a GridRef equivalent to a given {@link Position}.
     * <br/>Converts position to the grid type newGrid with datum newDatum.
     * 
     * @param position A {@link Position} to be converted to a GridRef
     * @param newGrid Grid type
     * @param newDatum Datum
     * @throws OziException if the conversion fails
     */
    public GridRef(Position position, Grid newGrid, String newDatum)
    throws OziException {
        OziAPI.checkNotNull("position", position);
        OziAPI.checkNotNull("newGrid", newGrid);
        OziAPI.checkNotNull("newDatum", newDatum);

        // Only zone, easting and northing come from the conversion result; grid and datum are
        // taken from the arguments.
        GridRef tmp = OziAPI.convertPositionToGridRef(position, newGrid, newDatum, null);
        this.datum = newDatum;
        this.grid = newGrid;
        this.zone = tmp.zone;
        this.easting = tmp.easting;
        this.northing = tmp.northing;
    }
    
    /**
     * Construct a GridRef equivalent to a given {@link Position}.
     * <br/>Converts position to the default grid type and the map datum.
     * 
     * @param pos A {@link Position} to be converted to a GridRef
     * @throws OziException if the conversion fails
     */
    public GridRef(Position pos) throws OziException {
        this(pos, defaultGrid, OziAPI.getMapDatum());
    }

    @Override
    public SpatialVector vectorBetween(Position position) throws OziException {
        // The calculation is done on WGS84 lat/lon positions
        LatLon thisLL = LatLon.toWGS84(this);
        // Converting both ends to WGS84 lets positions in different datums and grids be compared.
        LatLon positionLL = LatLon.toWGS84(position);
        return thisLL.vectorBetween(positionLL);
    }

    @Override
    public GridRef addVector(SpatialVector vector) throws OziException {
        // The calculation is done on a WGS84 lat/lon position
        LatLon thisLL = LatLon.toWGS84(this);
        // The result keeps this reference's grid type and datum.
        return new GridRef(thisLL.addVector(vector), grid, datum);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Position)) {
            return false;
        }
        try {
            // Position's which are less than comparisonAccuracy apart are
            // considered to be the same position.
            return this.vectorBetween((Position)that).getDistance() <= comparisonAccuracy;
        } catch (OziException e) {
            // A position that cannot be converted is never equal to this one.
            return false;
        }
    }

    @Override
    public int hashCode() {
        // equals matches positions within comparisonAccuracy in any datum or grid, so, as in
        // LatLon, every Position hashes alike.
        return 23;
    }

    /** @return Grid type */
    public Grid getGrid() {
        return grid;
    }

    /** @return GridRef's zone string */
    public String getZone() {
        return zone;
    }

    /** @return GridRef's easting */
    public double getEasting() {
        return easting;
    }

    /** @return GridRef's grid northing */
    public double getNorthing() {
        return northing;
    }

    /** Returns GridRef as a String */
    @Override
    public String toString() {
        // Easting and northing are shown to 2 decimal places.
        return String.format("%s %.2f %.2f (%s %s)", zone, easting, northing, grid, datum);
    }

    /**
     * Sets the default {@link Grid} type.
     * <br/>Defaults to {@link Grid#UTM}.
     * 
     * @param grid - The Grid type to be used when GridRef fields are read and
     * written.
     */
    public static void setDefaultGrid(Grid grid) {
        // Static and shared by every GridRef; a null value makes later default-grid constructors
        // fail their null check.
        GridRef.defaultGrid = grid;
    }

    /**
     * Returns the current default Grid type used by GridRef field read and 
     * write methods.
     * <br/>
     * Defaults to {@link Grid#UTM}.
     * 
     * @return The default Grid used by GridRef field read and write methods.
     */
    public static Grid getDefaultGrid() {
        return defaultGrid;
    }
    
    /** Protected constructor for use by derived class constructors */
    protected GridRef() throws OziException {
        // Subclass constructors start from an empty zone and zero coordinates and must set their
        // own values.
        this.grid = defaultGrid;
        this.datum = OziAPI.getMapDatum();
        this.zone = "";
        this.easting = 0;
        this.northing = 0;
    }

    private static GridRef newGridRef(Grid grid, String datum, String zone, double easting, double northing, String hemisphere, UserGridDef userGrid)
    throws OziException {
        // BNG and OSGB both build a BNGGridRef, which ignores datum and hemisphere and always uses
        // OSGB36.
        switch (grid) {
            case UTM:
                return new UTMGridRef(datum, zone, hemisphere, easting, northing);

            case TM_USER:
                // Only the TM_USER case uses userGrid.
                return new UserGridRef(userGrid, datum, zone, easting, northing);

            case BNG:
            case OSGB:
                return new BNGGridRef(zone, easting, northing);

            default:
                return new GridRef(grid, datum, zone, easting, northing);
        }
    }

    protected String zone;
    protected double easting;
    protected double northing;
    protected Grid grid;
    protected static Grid defaultGrid = Grid.UTM;
}
