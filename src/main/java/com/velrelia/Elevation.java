package com.velrelia;

/**
 * Class for representing an spot elevation from an Elevation Grid file.
 * <br/>(Note: Not intended to be directly constructed by the application).
 */
public class Elevation {

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Elevation)) {
            return false;
        }
        Elevation thatE = (Elevation)that;
        // Equality uses only position and altitude; fileName and resolution are ignored.
        return thatE.position.equals(this.position) && thatE.altitude == this.altitude;
    }

    @Override
    public int hashCode() {
        int hash = 23;
        hash = hash*51 + position.hashCode();
        // Folds the 64 bits of the double into an int, in the same way as Double.hashCode.
        long l = Double.doubleToLongBits(altitude);
        hash = hash*51 + (int)(l ^ (l >>> 32));
        return hash;
    }

    /** @return {@link Position} of this elevation */
    public Position getPosition() {
        return position;
    }

    /** @return Elevation's altitude */
    public double getAltitude() {
        return altitude;
    }

    /** @return Elevation's file name */
    public String getFileName() {
        return fileName;
    }

    /** @return Elevation's grid resolution */
    public String getResolution() {
        return resolution;
    }

    /**
     * Construct an Elevation
     *
     * @param position {@link Position} of the Elevation
     * @param altitude Elevation altitude
     * @param fileName Elevation file's name
     * @param resolution Elevation file's grid resolution
     */
    private Elevation(Position position, double altitude, String fileName, String resolution) throws OziException {
        // The constructor is private, so instances can only be made inside this class.
        this.position = position;
        this.altitude = altitude;
        this.fileName = fileName;
        this.resolution = resolution;
    }
    
    protected final Position position;
    protected final double altitude;
    protected final String fileName;
    protected final String resolution;
}
