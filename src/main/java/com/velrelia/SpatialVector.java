package com.velrelia;

/**
 * Immutable offset: a distance in meters and a bearing in degrees, as used by addVector.
 */
public class SpatialVector {
	
	protected final double distance;
	protected final double bearing;
	
	/**
	 * Constructs a spatial vector with the specified distance and bearing.
	 * 
	 * @param distance Distance, in meters
	 * @param bearing Bearing, in degrees
	 */
	public SpatialVector(double distance, double bearing) {
		this.distance = distance;
		this.bearing = bearing;
	}
	
	/**
	 * Gets the distance (magnitude), in meters.
	 * 
	 * @return Distance, in meters
	 */
	public double getDistance() { return distance; }
	
	/**
	 * Gets the bearing (angle), in degrees.
	 * 
	 * @return Bearing (angle), in degrees
	 */
	public double getBearing() { return bearing; }
	
	/**
	 * Compares this vector to another object.
	 * 
	 * The vectors are considered equal if their distances are within {Position#getComparisonAccuracy} of each other, and their bearings are within {getBearingComparisonAccuracy} of each other.
	 * 
	 * @param that The object being compared
	 * @return true if this equals that
	 */
    public boolean equals(Object that) {
	    if (this == that)
	        return true;
		if (!(that instanceof SpatialVector))
			return false;
		SpatialVector thatV = (SpatialVector)that;
		// Both parts are compared with tolerances, not exactly. With the default 0.5, bearings
		// 90.2 and 90.6 differ by 0.4 and match. The bearing tolerance is static and shared by all
		// instances.
		return Math.abs(distance - thatV.distance) <= Position.getComparisonAccuracy()
				&& Math.abs(bearing - thatV.bearing) <= bearingComparisonAccuracy;
    }
    
	/**
	 * Returns a hash code for this object.
	 */
    public int hashCode() {
		// equals compares both parts with tolerances, so neither can go into the hash: every vector
		// hashes alike.
		return 23;
	}
	
	/**
	 * Returns this vector as a user-readable string.
	 * 
	 * @return This vector as a user-readable string
	 */
	public String toString() {
		// Each number is padded to width 6 with two decimals, so 5.5 m at 90 degrees prints as "(
		// 5.50m  90.00deg)".
		return String.format("(%6.2fm %6.2fdeg)", distance, bearing);
	}
	
	/**
	 * Gets the bearing comparison accuracy, the greatest difference in bearing where two vectors can still be considered the same, when using .equals.
	 */
	public static double getBearingComparisonAccuracy() { return bearingComparisonAccuracy; }
	
	/**
	 * Sets the bearing comparison accuracy, the greatest difference in bearing where two vectors can still be considered the same, when using .equals.
	 */
	public static void setBearingComparisonAccuracy(double bearingComparisonAccuracy) { SpatialVector.bearingComparisonAccuracy = bearingComparisonAccuracy; }
	
	/**
	 * The greatest distance that two bearings can be and still be considered the same.
	 * 
	 * Defaults to 0.5 degrees.
	 */
	protected static double bearingComparisonAccuracy = 0.5;
}
