package com.velrelia;

/**
 * Base of all positions. The datum is never null: the no-arg constructor sets "" and the other one
 * rejects null.
 */
public abstract class Position {
    protected String datum;

    public String getDatum() {
        return datum;
    }

    public static double getComparisonAccuracy() {
        return comparisonAccuracy;
    }

    public static void setComparisonAccuracy(double comparisonAccuracy) {
        // Zero and above are accepted, and only negatives throw. The value is static, so a change
        // affects comparisons of every Position.
        if (comparisonAccuracy < 0) {
            throw new IllegalArgumentException("Position comparison accuracy must be positive");
        }
        Position.comparisonAccuracy = comparisonAccuracy;
    }

    public abstract SpatialVector vectorBetween(Position that) throws OziException;

    public abstract Position addVector(SpatialVector vector) throws OziException;

    //----
    
    protected Position() {
        datum = "";
    }

    protected Position(String datum) {
        OziAPI.checkNotNull("datum", datum);
        this.datum = datum;
    }

    //----
    
    /**
     * <p>In any datum D0, two Positions can be considered the same if the distance between them is no
     * more than comparisonAccuracy metres.</p>
     * <p>In other datums the difference in position must incorporate any inaccuracies in position
     * arising from the conversion between datums.</p>
     */
    protected static double comparisonAccuracy = 1.0;
}
