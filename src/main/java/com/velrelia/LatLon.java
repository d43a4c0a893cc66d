package com.velrelia;

/**
 * LatLon geographic position.
 * This class can be used to represent a Latitude/Longitude pair in
 * the given Datum.
 * <br>LatLon objects are immutable.
 */
public class LatLon extends Position {
    
    public LatLon(String datum, double lat, double lon)
    throws OziException {
        // Datum must be non-null; lat and lon are not range-checked.
        OziAPI.checkNotNull("datum", datum);
        this.datum = datum;
        this.lat = lat;
        this.lon = lon;
    }
    
    /**
     * Construct a LatLon with the current map datum
     * @param lat Latitude
     * @param lon Longitude
     * @throws OziException if the map datum cannot be obtained
     */
    public LatLon(double lat, double lon) throws OziException {
        this(OziAPI.getMapDatum(), lat, lon);
    }
    
    /**
     * Construct a LatLon equivalent to a given {@link Position}
     * but represented in the Datum newDatum.
     * @param position A {@link Position} to be converted to a LatLon
     * @param newDatum The datum for the resulting LatLon
     * @throws OziException if the conversion fails
     */
    public LatLon(Position position, String newDatum)
    throws OziException {
        OziAPI.checkNotNull("position", position);
        OziAPI.checkNotNull("newDatum", newDatum);
        // The datum is taken from the conversion result.
        LatLon tmp = OziAPI.convertPositionToLatLon(position, newDatum);
        this.datum = tmp.datum;
        this.lat = tmp.lat;
        this.lon = tmp.lon;
    }
    
    /**
     * Construct a LatLon equivalent to a given {@link Position}.
     * <br>Converts position to the map datum.
     * @param pos A {@link Position} to be converted to a LatLon
     * @throws OziException if the conversion fails
     */
    public LatLon(Position pos) throws OziException {
        this(pos, OziAPI.getMapDatum());
    }
    
    public static LatLon toWGS84(Position position)
    throws OziException {
        // Shared helper that converts any Position to WGS84 before distance and vector
        // calculations.
        return new LatLon(position, "WGS84");
    }

    /**
     * Calculate the vector to 'position' from this LatLon.
     * The vector is calculated using the "Haversine formula" on a sphere.
     *
     * @param position LatLon for finish point
     * @return Spatial Vector from this LatLon to LatLon 'position'.
     * @throws OziException if a position cannot be converted to WGS84.
     */
    @Override
    public SpatialVector vectorBetween(Position position) throws OziException {
        // Both ends are taken to WGS84, so positions in different datums can be measured against
        // each other.
        LatLon pos1 = toWGS84(this);
        LatLon pos2 = toWGS84(position);

        double lat1 = pos1.lat/DEG_PER_RAD;
        double lat2 = pos2.lat/DEG_PER_RAD;
        double dLat = (pos2.lat-pos1.lat)/DEG_PER_RAD;
        double dLon = (pos2.lon-pos1.lon)/DEG_PER_RAD;
        
        // Vector magnitude or distance
        double h = Math.sin(dLat/2) * Math.sin(dLat/2) +
                   Math.sin(dLon/2) * Math.sin(dLon/2) * Math.cos(lat1) * Math.cos(lat2); 
        // Haversine distance on a sphere of radius WGS84_RADIUS: 1 degree of latitude comes to
        // about 111195 m.
        double distance = 2.0 * Math.atan2(Math.sqrt(h), Math.sqrt(1-h)) * WGS84_RADIUS;

        // Vector direction or bearing
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        // atan2 gives -180 to 180 degrees, measured clockwise from north.
        double bearing = Math.atan2(y, x) * DEG_PER_RAD;
        // Moves the bearing into 0 to 360 degrees: -90 becomes 270.
        bearing = (bearing+360) % 360; // [0,360[

        return new SpatialVector(distance, bearing);
    }
    
    /**
     * Calculate position based on a starting point and a bearing and distance.
     * The final position is calculated using the initial position and adding
     * the motion vector to it.
     *
     * @param vector Spatial Vector to be added to this Position
     * @return The position defined by the sum of this position and motion 
     *         vector
     * @throws OziException if a position cannot be converted.
     */
    @Override
    public LatLon addVector(SpatialVector vector) throws OziException {
        LatLon pos1 = toWGS84(this);

        // Start point in radians, distance as an angle on the sphere
        double lat1 = pos1.lat/DEG_PER_RAD;
        double lon1 = pos1.lon/DEG_PER_RAD;
        // Distance becomes an angle in radians on the sphere: 6371008.77 m is 1 radian.
        double distance = vector.getDistance()/WGS84_RADIUS;
        double bearing = vector.getBearing()/DEG_PER_RAD;

         // Final Resolved Latitude in Rads
        double lat2 = Math.asin(Math.sin(lat1)*Math.cos(distance)+Math.cos(lat1)*Math.sin(distance)*Math.cos(bearing));
 
        // Final Resolve Longitude in Rads
        double lon2 = lon1+Math.atan2(Math.sin(bearing)*Math.sin(distance)*Math.cos(lat1),Math.cos(distance)-Math.sin(lat1)*Math.sin(lat2));

        // Convert Rads back to Degs
        lat2 *= DEG_PER_RAD;
        lon2 *= DEG_PER_RAD;
        
        // The result is built in WGS84 and then converted back to this position's datum.
        return new LatLon(new LatLon("WGS84", lat2, lon2), this.getDatum());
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
            return false;
        }
    }

    @Override
    public int hashCode() {
        // equals matches positions within comparisonAccuracy in any datum or grid, so no datum,
        // coordinate or grid value can go into the hash: every Position hashes alike.
        return 23;
    }
    
    /**
     * @return Latitude Degrees
     */
    public double getLat() {
        return lat;
    }

    /**
     * @return Longitude Degrees
     */
    public double getLon() {
        return lon;
    }

    /**
     * Returns LatLon as a String (lat/lon in degrees)
     * @return LatLon as a String
     */
    @Override
    public String toString() {
        return String.format("%6.6f, %6.6f (%s)", lat, lon, datum);
    }
    
    /**
     * Format a {@link LatLon} as a degrees, minutes and seconds string.
     * @return String in DMS format, e.g. "48°22'5.00"N 52°55'8.00"W (WGS84)"
     */
    public String toDMS() {
        StringBuilder sb = new StringBuilder();

        // Latitude
        double deg = Math.abs(lat);
        // Degrees and minutes are truncated toward zero; the sign is shown by the hemisphere
        // letter. For 48.368056, 0.368056*60 = 22.083 gives 22' and 0.083*60 gives 5.00".
        int d = (int)deg;
        deg = (deg-d)*60.0;
        int m = (int)deg;
        deg = (deg-m)*60.0;
        double s = deg;
        // Latitude ends with a space so longitude follows it directly.
        sb.append(String.format("%d°%d'%.2f\"%s ", d, m, s, (lat<0.0)?"S":"N"));
        
        // Longitude
        deg = Math.abs(lon);
        d = (int)deg;
        deg = (deg-d)*60.0;
        m = (int)deg;
        deg = (deg-m)*60.0;
        s = deg;
        // Longitude also ends with a space, so the datum follows after it.
        sb.append(String.format("%d°%d'%.2f\"%s ", d, m, s, (lon<0.0)?"W":"E"));
        
        // Datum
        sb.append(String.format("(%s)", datum));
        
        return sb.toString();
    }
    
    // Mean Earth radius in meters (WGS84 ellipsoid)
    protected static final double WGS84_RADIUS = 6371008.7714;
    
    // Degrees per radian
    protected static final double DEG_PER_RAD = 180.0/Math.PI;
            
    protected double lat;
    protected double lon;
}
