package com.velrelia;

/**
 * Represents an VelreLia UTM Grid Reference.
 */
public class UTMGridRef extends GridRef {
	
	/**
	 * Data for the hemisphere the UTM Grid Reference is in ("S" or "").
	 */
	protected final String hemisphere;
	
	/**
	 * Default datum for UTM Grid References.
	 */
	public static final String DATUM = "WGS84";
	
	/**
	 * Creates a UTM Grid Reference with the specified properties.
	 * In most cases {@link #UTMGridRef(String, String, double, double)} is easier to use.
	 * 
	 * @param datum See {@link #getDatum}
	 * @param zone See {@link #getZone}
	 * @param hemisphere See {@link #getHemisphere}
	 * @param easting See {@link #getEasting}
	 * @param northing See {@link #getNorthing}
	 */
	public UTMGridRef(String datum, String zone, String hemisphere, double easting, double northing) {
		super(Grid.UTM, datum, zone, easting, northing);
		// A null hemisphere becomes "", so equals(), hashCode() and toString() never see null.
		this.hemisphere = hemisphere == null ? "" : hemisphere;
	}
	
	/**
	 * Creates a UTM Grid Reference with the specified properties and the default hemisphere.
	 * 
	 * @param datum See {@link #getDatum}
	 * @param zone See {@link #getZone}
	 * @param easting See {@link #getEasting}
	 * @param northing See {@link #getNorthing}
	 */
	public UTMGridRef(String datum, String zone, double easting, double northing) {
		super(Grid.UTM, datum, zone, easting, northing);
		// A blank hemisphere means north of the equator.
		hemisphere = "";
	}
	
	/**
	 * Creates a UTM Grid Reference in the {@link #DATUM default datum} and with the specified properties.
	 * 
 	 * This is a convenience method for places where the default datum is being used.
 	 * 
	 * @param zone See {@link #getZone}
	 * @param easting See {@link #getEasting}
	 * @param northing See {@link #getNorthing}
	 */
	public UTMGridRef(String zone, double easting, double northing) {
		super(Grid.UTM, DATUM, zone, easting, northing);
		hemisphere = "";
	}
	
	/**
	 * Creates a UTM Grid Reference corresponding to the given position.
	 * 
	 * @param pos Position to initialize this UTM Grid Reference with
	 * @throws OziException if pos is null or not valid
	 */
	public UTMGridRef(Position pos) throws OziException {
		// The position is converted in the default "WGS84" datum. The hemisphere is "S" for a
		// position south of the equator, else blank.
		super(pos, Grid.UTM, DATUM);
		hemisphere = LatLon.toWGS84(pos).getLat() < 0 ? "S" : "";
	}
	
	/**
	 * Adds a vector to this position, returning a new position offset from this one by the given vector.
	 * 
	 * This method creates a {@link LatLon} from this position and the distances in the vector and then converts the {@link LatLon} back to a UTMGridRef.
	 * 
	 * @param vector Vector to add to this position
	 * @return A new position offset from this one by the given vector
	 * @throws OziException If vector is null or not valid
	 */
	public UTMGridRef addVector(SpatialVector vector) throws OziException {
		// The offset is applied in WGS84 lat/lon, and the result is converted back to UTM. It
		// therefore has the default datum, whatever this reference held.
		LatLon thisLL = LatLon.toWGS84(this);
		return new UTMGridRef(thisLL.addVector(vector));
	}
	
	/**
	 * Compares this UTM Grid Reference to another object.
	 * 
	 * The Grid Reference is considered equal if all its internal data matches.
	 * 
	 * @param that The object being compared
	 * @return true if this equals that
	 */
	public boolean equals(Object that) {
	    if (this == that)
	        return true;
		if (!(that instanceof UTMGridRef))
			return false;
		UTMGridRef thatUGR = (UTMGridRef)that;
		// Grid, datum, zone, easting and northing are checked by GridRef.equals(); the hemisphere
		// must match as well.
		return super.equals(that) && thatUGR.hemisphere.equals(hemisphere);
	}
	
	/**
	 * Returns a hash code for this object.
	 */
    public int hashCode() {
		int hash = 23;
		hash = 51 * hash + super.hashCode();
		hash = 51 * hash + hemisphere.hashCode();
		return hash;
	}
    
	/**
	 * Gets the UTM hemisphere, either &quot;S&quot; for south of the equator or &quot;&quot; (blank) for north of the equator (UTM only).
	 * 
	 * @return The UTM hemisphere
	 */
	public String getHemisphere() { return hemisphere; }
	
	/**
	 * Returns this Grid Reference as a user-readable string.
	 * 
	 * @return This Grid Reference as a user-readable string
	 */
	public String toString() {
		// Zone and hemisphere run together, and easting and northing get 2 decimals. Zone "33",
		// hemisphere "S", easting 500000 and northing 4649776.224 print as "33S 500000.00
		// 4649776.22" followed by the grid and datum in parentheses.
		return String.format("%s%s %.2f %.2f (%s, %s)", zone, hemisphere, easting, northing, grid, datum);
	}
	
}
