package com.velrelia;

/**
 * Represents an VelreLia track type.
 */
public enum TrackType {
	
	/**
	 * Line
	 */
	LINE(0, "Line"),
	
	/**
	 * Points
	 */
	POINTS(1, "Points"),
	
	/**
	 * Polygon
	 */
	POLYGON(10, "Polygon"),
	
	/**
	 * Alarm Zone
	 */
	ALARM_ZONE(20, "Alarm Zone");
	
	/**
	 * Integer value associated with this track type.
	 */
	private final int integer;
	
	/**
	 * The string associated with this track type (see enum description).
	 */
	private final String string;
	
	/**
	 * Gets the track type's integer value.
	 * 
	 * @return Integer value
	 */
	public int getInteger() { return integer; }
	
	/**
	 * Gets the string corresponding to this track type.
	 * 
	 * @return String corresponding to this track type
	 */
	public String getString() { return string; }
	
	/**
	 * Gets this TrackType as a user-readable string.
	 * 
	 * @return This TrackType as a user-readable string
	 */
	public String toString() { return string; }
	
	/**
	 * Gets the TrackType enum value associated with the specified integer value.
	 * 
	 * @param value The integer value
	 * @return The TrackType enum value associated with the specified integer value
	 * @throws OziException if the specified value is unknown
	 */
	public static TrackType intToEnum(int value) throws OziException {
		// Valid values are not contiguous (0, 1, 10, 20), so 2 or 11 throws.
		for (TrackType t : values())
			if (t.integer == value)
				return t;
		throw new OziException("Invalid TrackType value '%d'", value);
	}
	
	/**
	 * Creates a TrackType enum value with the given attributes.
	 * 
	 * @param integer Value associated with this track type
	 * @param string The string associated with this track type
	 */
	private TrackType(int integer, String string) {
		this.integer = integer;
		this.string = string;
	}
}
