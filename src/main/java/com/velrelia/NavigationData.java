/*
 * Holds a waypoint's name and description with a distance and bearing, as returned by
 * OziAPI.GPSToNavigationWaypoint. Its only constructor is private and the fields are final, so
 * Java code outside the class can neither create nor change an instance.
 */
package com.velrelia;

public class NavigationData {
    protected final String waypointName;
    protected final String waypointDescription;
    protected final double distance;
    protected final double bearing;

    public String getWaypointName() {
        return waypointName;
    }

    public String getWaypointDescription() {
        return waypointDescription;
    }

    public double getDistance() {
        return distance;
    }

    public double getBearing() {
        return bearing;
    }

    private
    NavigationData(String waypointName,
                   String waypointDescription,
                   double distance,
                   double bearing) throws OziException {
        this.waypointName = waypointName;
        this.waypointDescription = waypointDescription;
        this.distance = distance;
        this.bearing = bearing;
    }
}
