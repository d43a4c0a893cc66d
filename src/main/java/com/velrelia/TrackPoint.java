package com.velrelia;

import java.util.Calendar;

/**
 * Represents the data for an VelreLia track point, which makes up a {@link TrackFile}.
 */
public class TrackPoint {
	
	/**
	 * Whether or not this point starts a new section of the track.
	 */
	protected final boolean newSection;
	
	/**
	 * Position of the point. Must be non-null.
	 */
	protected final Position position;
	
	/**
	 * Altitude of the point, in feet (-777 means no altitude).
	 */
	protected final double altitude;
	
	/**
	 * Date and time of the point. Must be non-null.
	 */
	protected final Calendar date;
	
	/**
	 * Creates a TrackPoint with the specified properties.
	 * 
	 * @param newSection See {@link #isNewSection}
	 * @param position See {@link #getPosition}
	 * @param altitude See {@link #getAltitude}
	 * @param date See {@link #getDate}
	 */
	public TrackPoint(boolean newSection, Position position, double altitude, Calendar date) {
		// The checks run before any field is set. equals() and hashCode() rely on position and
		// date never being null.
		OziAPI.checkNotNull("position", position);
		OziAPI.checkNotNull("date", date);
		this.newSection = newSection;
		this.position = position;
		this.altitude = altitude;
		// The date is copied here and getDate() returns a clone, so callers cannot change it.
		this.date = (Calendar)date.clone();
	}
	
	/**
	 * Creates a TrackPoint with the specified properties.
	 * 
	 * @param newSection See {@link #isNewSection}
	 * @param position See {@link #getPosition}
	 * @param altitude See {@link #getAltitude}
	 */
	public TrackPoint(boolean newSection, Position position, double altitude) {
		// The timestamp is the moment of construction.
		this(newSection, position, altitude, Calendar.getInstance());
	}
	
	/**
	 * Creates a TrackPoint with the specified properties.
	 * 
	 * @param newSection See {@link #isNewSection}
	 * @param position See {@link #getPosition}
	 */
	public TrackPoint(boolean newSection, Position position) {
		// -777.0 is the "no altitude" value, the same one read() uses for a missing altitude.
		this(newSection, position, OziAPI.UNKALT, Calendar.getInstance());
	}
	
    /**
     * Compares this to another TrackPoint.
     * 
     * Two track points are considered equal if all their internal data matches.
     * 
     * @param that The Object being compared
     * @return true if this equals that
     */
    public boolean equals(Object that) {
	    if (this == that)
	        return true;
	    if (!(that instanceof TrackPoint))
	    	return false;
	    TrackPoint thatTP = (TrackPoint)that;
	    // All four fields must match, with altitude compared exactly with ==.
	    return thatTP.newSection == newSection && thatTP.position.equals(position) && thatTP.altitude == altitude && thatTP.date.equals(date);
    }
    
	/**
	 * Returns a hash code for this TrackPoint.
	 * 
	 * @return Hash code for this TrackPoint
	 */
    public int hashCode() {
		int hash = 23;
		hash = 51 * hash + (newSection ? 1 : 0);
		hash = 51 * hash + position.hashCode();
		// The altitude's 64 bits are folded into 32 by XORing the high and low halves.
		long l = Double.doubleToLongBits(altitude);
		hash = 51 * hash + (int)(l ^ (l >>> 32));
		hash = 51 * hash + date.hashCode();
		return hash;
	}
	
	/**
	 * Returns true if this TrackPoint is the beginning of a new section (i.e. the first TrackPoint of a new series of TrackPoints).
	 * 
	 * @return true if this TrackPoint is the beginning of a new section, or false if not
	 */
	public boolean isNewSection() { return newSection; }
	
	/**
	 * Gets the position of the point ("Lat/Lon" or "UTM Grid" mode) for the point.
	 * 
	 * @return The position of the point ("Lat/Lon" or "UTM Grid" mode) for the point
	 */
	public Position getPosition() { return position; }
	
	/**
	 * Gets the altitude of the point, in feet.
	 * 
	 * A value of -777 means no altitude.
	 * 
	 * @return The altitude of the point, in feet
	 */
	public double getAltitude() { return altitude; }
	
	/**
	 * Gets the date and time of the point.
	 * 
	 * @return The date and time of the point
	 */
	public Calendar getDate() { return (Calendar)date.clone(); }
	
}
