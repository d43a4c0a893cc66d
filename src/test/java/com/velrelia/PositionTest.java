/*
 * Checks LatLon distance and bearing maths, equality across datums, BNG reference parsing and
 * printing, datum shifts, UTM on both sides of the equator, and user transverse Mercator grids.
 * Results from the Java constructors are compared with those from OziAPI conversion calls and with
 * known values, so the two paths must agree.
 */
package com.velrelia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** LatLon maths and the conversions between datums and grids. */
class PositionTest {

    private static final String OSGB = BNGGridRef.DATUM;

    @Test
    void latLonMaths() throws OziException {
        LatLon a = new LatLon("WGS84", 51.0, -1.0);
        LatLon b = new LatLon("WGS84", 52.0, -1.0);
        SpatialVector v = a.vectorBetween(b);
        // One degree of latitude on the sphere, due north.
        assertEquals(2 * Math.PI * 6371008.7714 / 360, v.getDistance(), 0.01);
        assertEquals(0.0, v.getBearing(), 1e-9);
        assertEquals(180.0, b.vectorBetween(a).getBearing(), 1e-9);

        LatLon c = new LatLon("WGS84", 48.5, 2.3);
        // Adding the vector from a to c back onto a must land on c, so addVector undoes
        // vectorBetween.
        assertEquals(c, a.addVector(a.vectorBetween(c)));
        assertNotEquals(b, a);
        // The same place in another datum is the same position.
        assertEquals(a, new LatLon(a, OSGB));

        // 0.368056 × 60 = 22.0834 minutes, which is 22' and 0.0834 × 60 = 5.00". Likewise 0.918889
        // gives 55' 8.00", and the negative longitude prints as W.
        assertEquals("48°22'5.00\"N 52°55'8.00\"W (WGS84)",
                     new LatLon("WGS84", 48.368056, -52.918889).toDMS());
    }

    @Test
    void equalPositionsAndVectorsHashAlike() throws OziException {
        LatLon a = new LatLon("WGS84", 51.5, -0.12);
        // The vector 100.3 m on 90.6 degrees is found as equal to 100.0 m on 90.2 degrees, so
        // vector equality allows such small differences and hashCode must agree with it. A BNG
        // reference for a is also found, so grid references and LatLons compare by place.
        Set<Object> set = new HashSet<>(List.of(a, new SpatialVector(100.0, 90.2)));
        assertTrue(set.contains(new LatLon(a, OSGB)));
        assertTrue(set.contains(new BNGGridRef(a)));
        assertTrue(set.contains(new SpatialVector(100.3, 90.6)));
    }

    @Test
    void bngReferencesParseAndPrint() throws OziException {
        // Lower case is accepted. Two digits a side count tens of kilometres within the square, so
        // 30 becomes 30000 m.
        BNGGridRef ref = new BNGGridRef("tq 30 80");
        assertEquals("TQ", ref.getZone());
        assertEquals(30000, ref.getEasting());
        assertEquals(80000, ref.getNorthing());
        assertEquals(OSGB, ref.getDatum());
        // Without spaces, the six digits split into three a side. toString(6) prints them back the
        // same way.
        assertEquals("TQ 300 800", new BNGGridRef("TQ300800").toString(6));
        assertEquals("TQ 30123 80456", new BNGGridRef("TQ 30123 80456").toString());
        // A reference with three digits for easting and two for northing is refused, as is a
        // request for three digits in all, since neither splits evenly.
        assertThrows(IllegalArgumentException.class, () -> new BNGGridRef("TQ 301 80"));
        assertThrows(IllegalArgumentException.class, () -> ref.toString(3));
    }

    @Test
    void bngConversionsMatchTheOrdnanceSurveyExample() throws OziException {
        // Ordnance Survey's worked example: 52°39'27.2531"N 1°43'4.5177"E (OSGB36) is
        // E 651409.903 N 313177.270, that is TG 51409.903 13177.270.
        LatLon tower = new LatLon(OSGB, 52 + 39 / 60.0 + 27.2531 / 3600, 1 + 43 / 60.0 + 4.5177 / 3600);
        // The OSGB36 position is first converted to WGS84, so the BNG constructor's own conversion
        // back to its datum is part of what is checked.
        BNGGridRef ref = new BNGGridRef(new LatLon(tower, "WGS84"));
        assertEquals("TG", ref.getZone());
        assertEquals(51409.903, ref.getEasting(), 0.01);
        assertEquals(13177.270, ref.getNorthing(), 0.01);
        LatLon back = new LatLon(ref, OSGB);
        // 1e-7 degrees of latitude is about 1e-7 × 111195 = 0.011 m.
        assertEquals(tower.getLat(), back.getLat(), 1e-7);
        assertEquals(tower.getLon(), back.getLon(), 1e-7);
    }

    @Test
    void datumsConvertBothWays() throws OziException {
        LatLon wgs = new LatLon("WGS84", 51.5007, -0.1246);
        LatLon osgb = new LatLon(wgs, OSGB);
        assertEquals(OSGB, osgb.getDatum());
        // The two datums lie some 100 m apart in London.
        double shift = Math.hypot(osgb.getLat() - wgs.getLat(), osgb.getLon() - wgs.getLon());
        // The bounds are in degrees, mixing latitude and longitude differences without scaling.
        assertTrue(shift > 0.0005 && shift < 0.003, "shift " + shift);
        LatLon back = (LatLon) OziAPI.convertPositionToDatum(osgb, "WGS84");
        assertEquals(wgs.getLat(), back.getLat(), 1e-7);
        assertEquals(wgs.getLon(), back.getLon(), 1e-7);

        OziException e = assertThrows(OziException.class, () -> new LatLon(wgs, "Mars"));
        assertTrue(e.getMessage().contains("Mars"));
    }

    @Test
    void utmNorthAndSouthOfTheEquator() throws OziException {
        LatLon north = new LatLon("WGS84", 1.0, 3.5);
        LatLon south = new LatLon("WGS84", -1.0, 3.5);
        UTMGridRef n = new UTMGridRef(north);
        UTMGridRef s = (UTMGridRef) OziAPI.convertPositionToGridRef(south, Grid.UTM, "WGS84", null);
        assertEquals("31", n.getZone());
        // North of the equator the hemisphere is an empty string, and south it is S. The southern
        // northing is measured from a false northing of 10000000 m, so it equals 10000000 minus
        // the northern one.
        assertEquals("", n.getHemisphere());
        assertEquals("S", s.getHemisphere());
        assertEquals("S", new UTMGridRef(south).getHemisphere());
        // The two are mirror images across the equator, 10,000 km apart in the south.
        assertEquals(n.getEasting(), s.getEasting(), 1e-3);
        assertEquals(10000000.0 - n.getNorthing(), s.getNorthing(), 1e-3);
        assertEquals(south, new LatLon(s, "WGS84"));
        assertEquals(north, new LatLon(new UTMGridRef("WGS84", "31", n.getEasting(), n.getNorthing())));
        assertEquals(south, new UTMGridRef(south));
    }

    @Test
    void userGridConvertsLikeTheUtmZoneItCopies() throws OziException {
        // A user grid with the parameters of UTM zone 31 north.
        UserGridDef zone31 = new UserGridDef("zone 31", 0, 3, 0.9996, 500000, 0);
        LatLon paris = new LatLon("WGS84", 48.8584, 2.2945);
        // The grid definition has central meridian 3, scale 0.9996 and false easting 500000. These
        // match UTM zone 31, so the easting and northing must equal UTMGridRef's to within 1 mm.
        GridRef user = OziAPI.convertPositionToGridRef(paris, Grid.TM_USER, "WGS84", zone31);
        UTMGridRef utm = new UTMGridRef(paris);
        assertEquals(zone31, ((UserGridRef) user).getUserGridDef());
        assertEquals(utm.getEasting(), user.getEasting(), 1e-3);
        assertEquals(utm.getNorthing(), user.getNorthing(), 1e-3);
        assertEquals(paris, new LatLon(user, "WGS84"));

        // Building a Swiss grid reference from a LatLon through GridRef fails, with a message that
        // names the grid.
        OziException e = assertThrows(OziException.class,
                () -> new GridRef(paris, Grid.SWISS, "WGS84"));
        assertTrue(e.getMessage().contains("Swiss Grid"));
    }
}
