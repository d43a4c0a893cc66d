package com.velrelia;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UK British National Grid reference
 * <br/>Datum is OSGB36: "Ord Srvy Grt Britn"
 */
public class BNGGridRef extends GridRef {

    /** OSGB36 datum name: {@value #DATUM} */
    public static final String DATUM = "Ord Srvy Grt Britn";

    /**
     * Construct a BNGGridRef from the given grid reference.
     *
     * @param square UK 100km square reference in the form "TQ" or "tq"
     * @param easting Easting value
     * @param northing Northing value
     */
    public BNGGridRef(String square, double easting, double northing) {
        super(Grid.BNG, DATUM, square, easting, northing);
    }

    /**
     * Construct a BNGGridRef from a BNG grid reference string.
     *
     * @param ref BNG grid reference as square+easting+northing in the form
     * "SS", "SS99", "SS 99 99" or "SS999999". The UK 100km grid square
     * reference may be in the form "SS" or "ss"; the easting and northing
     * digits are scaled to metres according to the number of digits given.
     * @throws IllegalArgumentException if ref is not in the correct format.
     */
    public BNGGridRef(String ref) throws OziException {
        OziAPI.checkNotNull("ref", ref);
        Matcher split = refSplitterRE.matcher(ref);
        if (!split.matches()) {
            throw new IllegalArgumentException("Illegal BNG grid reference");
        }

        grid = Grid.BNG;
        datum = DATUM;
        // Upper-casing the square lets "tq" and "TQ" produce the same zone.
        zone = split.group(1).toUpperCase();
        // Whitespace between the digit groups is dropped before counting, so "SS 99 99" and
        // "SS9999" both leave "9999".
        ref = split.group(2).replaceAll("\\s+","");
        int digits = ref.length();

        // The digit count must be even and at most 10 so it splits into equal easting and northing
        // halves of up to 5 digits each.
        if (null == zone || digits>10 || (digits%2) != 0) {
            throw new IllegalArgumentException("Illegal BNG grid reference");
        }
        digits /= 2;
        // Scales the digits to metres: 2 digits per axis gives 10^3, so "SS 99 99" becomes easting
        // 99000 and northing 99000.
        int scale = (int)Math.pow(10, 5-digits);
        // A bare square such as "SS" has no digits and gives easting and northing of 0.
        easting = (0 < digits) ? Integer.parseInt(ref.substring(0,digits),10)*scale : 0;
        northing = (0 < digits) ? Integer.parseInt(ref.substring(digits,digits*2),10)*scale : 0;
    }

    /**
     * Construct a BNGGridRef from a {@link Position}.
     */
    public BNGGridRef(Position pos) throws OziException {
        super(pos, Grid.BNG, DATUM);
    }

    @Override
    public BNGGridRef addVector(SpatialVector vector) throws OziException {
        // The vector is applied to a WGS84 lat/lon and the result converted back to BNG.
        LatLon thisLL = LatLon.toWGS84(this);
        return new BNGGridRef(thisLL.addVector(vector));
    }
    
    /**
     * Returns a string representation of this BNGGridRef with the
     * requested precision.
     * <br/>This method allows specification of a level of precision for
     * generating the BNG Grid reference. Allowed levels of precision are:
     * <code><pre>
     *  0  SS
     *  2  SS 9 9
     *  4  SS 99 99
     *  6  SS 999 999
     *  8  SS 9999 9999
     * 10  SS 99999 99999
     * </pre></code>
     *
     * @param digits Number of significant digits for the BNG Grid reference:
     * 0, 2, 4, 6, 8, 10
     * @return BNG Grid reference String to the requested precision.
     */
    public String toString(int digits) {
        if (digits<0 || digits>10 || (digits%2) != 0) {
            throw new IllegalArgumentException("Illegal number of digits for BNG reference");
        }
        if (0 == digits) {
            return zone;
        }

        // Digits are truncated, not rounded: easting 12345 at 4 digits uses scale 1000 and prints
        // "12".
        digits /= 2;
        int scale = (int)Math.pow(10, 5-digits);
        // Builds a pattern such as "%s %02d %02d" so that each axis is zero-padded to the
        // requested width.
        String fmt = String.format("%%s %%0%1$dd %%0%1$dd", digits);
        return String.format(fmt, zone, (int)easting/scale, (int)northing/scale);
    }

    @Override
    public String toString() {
        return toString(10);
    }

    /**
     * Two letters, then digits with at most one whitespace gap between the easting and northing
     * groups; surrounding whitespace is allowed.
     */
    private static final Pattern refSplitterRE = Pattern.compile("^\\s*([a-zA-Z]{2})\\s*(\\d*(?:\\s+\\d+)?)\\s*$");
}
