package com.velrelia;

import java.util.Calendar;

/**
 * Represents the data for an VelreLia route point, which makes up a {@link Route}.
 */
public class RoutePoint {
	
	/**
	 * Waypoint number.
	 */
	protected final int waypointNumber;
	
	/**
	 * Waypoint name.
	 */
	protected final String name;
	
	/**
	 * Position of the point.
	 */
	protected final Position position;
	
	/**
	 * Date and time of the point.
	 */
	protected final Calendar date;
	
	/**
	 * Symbol ID for the point.
	 */
	protected final int symbol;
	
	/**
	 * Display format ID for the point.
	 */
	protected final int displayFormat;
	
	/**
	 * ARGB color for the text.
	 */
	protected final int foreColor;
	
	/**
	 * ARGB color for the background.
	 */
	protected final int backColor;
	
	/**
	 * Point character description.
	 */
	protected final String description;
	
	/**
	 * Pointer direction.
	 */
	protected final int pointerDir;
	
	/**
	 * Garmin display format.
	 */
	protected final int garminFormat;
	
	/**
	 * Creates a route point with the specified properties.
	 * 
	 * @param waypointNumber See {@link #getWaypointNumber}
	 * @param name See {@link #getName}
	 * @param position See {@link #getPosition}
	 * @param date See {@link #getDate}
	 * @param symbol See {@link #getSymbol}
	 * @param displayFormat See {@link #getDisplayFormat}
	 * @param foreColor See {@link #getForeColor}
	 * @param backColor See {@link #getBackColor}
	 * @param description See {@link #getDescription}
	 * @param pointerDir See {@link #getPointerDir}
	 * @param garminFormat See {@link #getGarminFormat}
	 */
	public RoutePoint(int waypointNumber, String name, Position position,
					  Calendar date, int symbol, int displayFormat,
					  int foreColor, int backColor, String description,
					  int pointerDir, int garminFormat) {
		// All values are stored as passed, except that the date Calendar is copied, as getDate()
		// hands out a clone, so later changes by the caller cannot reach this point.
		this.waypointNumber = waypointNumber;
		this.name = name;
		this.position = position;
		this.date = date == null ? null : (Calendar)date.clone();
		this.symbol = symbol;
		this.displayFormat = displayFormat;
		this.foreColor = foreColor;
		this.backColor = backColor;
		this.description = description;
		this.pointerDir = pointerDir;
		this.garminFormat = garminFormat;
	}
	
	/**
	 * Compares this to another RoutePoint.
	 * 
	 * Two route points are considered equal if their names and positions match.
	 * 
	 * @param that The Object being compared
	 * @return true if this equals that
	 */
	public boolean equals(Object that) {
		// Only name and position decide equality; the other nine fields are ignored.
		if (this == that)
			return true;
		if (!(that instanceof RoutePoint))
			return false;
		RoutePoint thatRP = (RoutePoint)that;
		// name must be non-null on both sides, or this throws NullPointerException.
		return thatRP.name.equals(name) && thatRP.position.equals(position);
	}
	
	/**
	 * Returns a hash code for this RoutePoint.
	 * 
	 * @return Hash code for this RoutePoint
	 */
	public int hashCode() {
		// Only the two fields that equals compares are mixed, as hash = 51 * hash + field starting
		// from 23, so equal route points hash alike. name must be non-null here.
		int hash = 23;
		hash = 51 * hash + name.hashCode();
		hash = 51 * hash + position.hashCode();
		return hash;
	}
	
	/**
	 * Gets the ARGB color for the background.
	 * 
	 * An ARGB color is encoded as (a &lt;&lt; 24) | (r &lt;&lt; 16) | (g &lt;&lt; 8) | b.
	 * 
	 * @return The ARGB color for the background
	 */
	public int getBackColor() { return backColor; }
	
	/**
	 * Gets the date and time of the point.
	 * 
	 * @return The date and time of the point
	 */
	public Calendar getDate() { return (Calendar)date.clone(); }
	
	/**
	 * Gets the point character description.
	 * 
	 * @return The point character description
	 */
	public String getDescription() { return description; }
	
	/**
	 * Gets the display format ID for the point.
	 * 
	 * See also {@link Waypoint#getMapDisplayFormat}.
	 * 
	 * @return The display format ID for the point
	 */
	public int getDisplayFormat() { return displayFormat; }
	
	/**
	 * Gets the ARGB color for the text.
	 * 
	 * An ARGB color is encoded as (a &lt;&lt; 24) | (r &lt;&lt; 16) | (g &lt;&lt; 8) | b.
	 * 
	 * @return The ARGB color for the text
	 */
	public int getForeColor() { return foreColor; }
	
	/**
	 * Gets the Garmin display format.
	 * 
	 * @return The Garmin display format
	 */
	public int getGarminFormat() { return garminFormat; }
	
	/**
	 * Gets the waypoint name.
	 * 
	 * @return The waypoint name
	 */
	public String getName() { return name; }
	
	/**
	 * Gets the pointer direction.
	 * 
	 * @return The pointer direction
	 */
	public int getPointerDir() { return pointerDir; }
	
	/**
	 * Gets the position of the point (&quot;Lat/Lon&quot; or &quot;UTM Grid&quot; mode).
	 * 
	 * @return The position of the point (&quot;Lat/Lon&quot; or &quot;UTM Grid&quot; mode) for the point
	 */
	public Position getPosition() { return position; }
	
	/**
	 * Gets the symbol ID for the point.
	 * 
	 * @return The symbol ID for the point
	 */
	public int getSymbol() { return symbol; }
	
	/**
	 * Gets the waypoint number of the point
	 * 
	 * @return The waypoint number of the point
	 */
	public int getWaypointNumber() { return waypointNumber; }
	
}
