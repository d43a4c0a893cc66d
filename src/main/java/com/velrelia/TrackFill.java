package com.velrelia;

/**
 * Represents an VelreLia track fill.
 */
public enum TrackFill {
	
	/**
	 * No fill, just the outline.
	 */
	SOLID(0, "None"),
	
	/**
	 * Draw just the corner points.
	 */
	CLEAR(1, "Points"),
	
	/**
	 * Diagonal stripes as ///.
	 */
	DIAGONAL1(2, "Diagonal1"),
	
	/**
	 * Diagonal stripes as \\\.
	 */
	DIAGONAL2(3, "Diagonal2"),
	
	/**
	 * Horizontal and vertical lines.
	 */
	CROSS(4, "Cross"),
	
	/**
	 * Diagonal lines as xxx.
	 */
	DIAG_CROSS(5, "DiagCross"),
	
	/**
	 * Horizontal lines.
	 */
	HORIZONTAL(6, "Horizontal"),
	
	/**
	 * Vertical lines.
	 */
	VERTICAL(7, "Vertical");
	
	/**
	 * Value associated with this track fill (0 to 7).
	 */
	private final int integer;
	
	/**
	 * The name for this track fill (see enum description).
	 */
	private final String string;
	
	/**
	 * Gets the track fill's integer value.
	 * 
	 * @return Integer value
	 */
	public int getInteger() { return integer; }
	
	/**
	 * Gets the string corresponding to this track fill.
	 * 
	 * @return String corresponding to this track fill
	 */
	public String getString() { return string; }
	
	/**
	 * Gets this TrackFill as a user-readable string.
	 * 
	 * @return This TrackFill as a user-readable string
	 */
	public String toString() { return string; }

	/**
	 * Gets the enum associated with the specified integer value.
	 * 
	 * @param value The integer value
	 * @return The enum associated with the specified integer value
	 * @throws OziException if the specified value is unknown
	 */
	public static TrackFill intToEnum(int value) throws OziException {
		// Linear search over the eight fills; only 0 through 7 resolve.
		for (TrackFill t : values())
			if (t.integer == value)
				return t;
		// Any other value, for example 8, throws instead of falling back to a default.
		throw new OziException("Invalid TrackFill value '%d'", value);
	}
	
	/**
	 * Creates a TrackFill enum value with the given attributes.
	 * 
	 * @param integer Integer value
	 * @param string String value
	 */
	private TrackFill(int integer, String string) {
		// toString returns this string, so SOLID prints "None" and CLEAR prints "Points".
		this.integer = integer;
		this.string = string;
	}
}
