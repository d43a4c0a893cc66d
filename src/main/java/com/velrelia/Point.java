/*
 * Holds one entry of a point file: a position with a name, a rotation, three descriptions and an
 * altitude, as PointFile reads and writes them. Only the position must be non-null, and PointFile
 * writes a null name or description as an empty field.
 */
package com.velrelia;

import java.util.Objects;

public class Point {
    protected final Position position;
    protected final String name;
    protected final int rotation;
    protected final String description1;
    protected final String description2;
    protected final String description3;
    protected final double altitude;

    public Point(Position position,
                 String name,
                 int rotation,
                 String description1,
                 String description2,
                 String description3,
                 double altitude) {
        // Rotation and altitude are stored without any range check, and a null name or description
        // is kept as null.
        OziAPI.checkNotNull("position", position);
        this.position = position;
        this.name = name;
        this.rotation = rotation;
        this.description1 = description1;
        this.description2 = description2;
        this.description3 = description3;
        this.altitude = altitude;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Point)) {
            return false;
        }
        Point thatP = (Point) that;
        // Equality depends only on name and position; a null name equals only another null name.
        return Objects.equals(thatP.name, this.name)
               && thatP.position.equals(this.position);
    }

    @Override
    public int hashCode() {
        int hash = 23;
        // Only the two fields that equals compares are mixed, so equal points hash alike.
        hash = 51 * hash + position.hashCode();
        // Objects.hashCode returns 0 for a null name, so a null name hashes without error,
        // matching the null handling in equals.
        hash = 51 * hash + Objects.hashCode(name);
        return hash;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    public String getDescription3() {
        return description3;
    }

    public String getName() {
        return name;
    }

    public Position getPosition() {
        return position;
    }

    public int getRotation() {
        return rotation;
    }
}
