/*
 * Holds the parameters of a user-defined grid projection as an immutable value: a name, an origin
 * at lat0/lon0, two further latitudes lat1 and lat2, a scale factor k0 and the offsets x0/y0. Both
 * constructors lead to the eight-argument one, which passes the name to OziAPI.checkNotNull before
 * storing anything. Equality and hashing look only at the seven numbers.
 */
package com.velrelia;

/**
 * Records a user-defined grid. Defines a datum projection.
 */
public class UserGridDef {
    protected final String name;
    protected final double lat0;
    protected final double lon0;
    protected final double lat1;
    protected final double lat2;
    protected final double k0;
    protected final double x0;
    protected final double y0;
    
    public UserGridDef (String name, double lat0, double lon0,
            double lat1, double lat2, double k0, double x0, double y0) throws OziException {
        OziAPI.checkNotNull("name", name);
        this.name = name;
        this.lat0 = lat0;
        this.lon0 = lon0;
        this.lat1 = lat1;
        this.lat2 = lat2;
        this.k0 = k0;
        this.x0 = x0;
        this.y0 = y0;
    }
    
    /**
     * Shorter form for grids that need no lat1/lat2. Both are set to 0, so this definition equals
     * an eight-argument one built with zeros in those places.
     */
    public UserGridDef (String name, double lat0, double lon0,
            double k0, double x0, double y0) throws OziException {
        this(name, lat0, lon0, 0, 0, k0, x0, y0);
    }
    
    /**
     * Compares the seven numeric parameters with == and leaves the name out. Two definitions named
     * "A" and "B" with the same numbers are therefore equal.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (!(that instanceof UserGridDef))
            return false;
        UserGridDef thatUGD = (UserGridDef) that;
        return thatUGD.lat0 == this.lat0
            && thatUGD.lon0 == this.lon0
            && thatUGD.lat1 == this.lat1
            && thatUGD.lat2 == this.lat2
            && thatUGD.k0 == this.k0
            && thatUGD.x0 == this.x0
            && thatUGD.y0 == this.y0;
    }
    
    /**
     * Folds each double, in field order, into a running value that starts at 23 and is multiplied
     * by 51 at each step. Each 64-bit pattern is cut to 32 bits by XORing its two halves. The name
     * is left out, to match equals.
     */
    @Override
    public int hashCode() {
        int hash = 23;
        long l;
        
        l = Double.doubleToLongBits(lat0);
        hash = hash * 51 + (int) (l ^ (l >>> 32));
        l = Double.doubleToLongBits(lon0);
        hash = hash * 51 + (int) (l ^ (l >>> 32));
        l = Double.doubleToLongBits(lat1);
        hash = hash * 51 + (int) (l ^ (l >>> 32));
        l = Double.doubleToLongBits(lat2);
        hash = hash * 51 + (int) (l ^ (l >>> 32));
        l = Double.doubleToLongBits(k0);
        hash = hash * 51 + (int) (l ^ (l >>> 32));
        l = Double.doubleToLongBits(x0);
        hash = hash * 51 + (int) (l ^ (l >>> 32));
        l = Double.doubleToLongBits(y0);
        hash = hash * 51 + (int) (l ^ (l >>> 32));
        
        return hash;
    }

    public String getName() {
        return name;
    }

    public double getLat0() {
        return lat0;
    }

    public double getLon0() {
        return lon0;
    }
    
    public double getLat1() {
        return lat1;
    }
    
    public double getLat2() {
        return lat2;
    }

    public double getK0() {
        return k0;
    }

    public double getX0() {
        return x0;
    }

    public double getY0() {
        return y0;
    }
    
    @Override
    public String toString() {
        return String.format("%s: lat0=%g lon0=%g lat1=%g lat2=%g k0=%g x0=%g y0=%g",
            name, lat0, lon0, lat1, lat2, k0, x0, y0);
    }
}
