/*
 * Feeds NMEA sentences to the moving map. The tests check that each fix reaches the position
 * callback, both odometers and navigation to a waypoint, and that switching callbacks off or
 * stopping the moving map ends delivery. Sentences are accepted only between startMovingMapAPI and
 * stopMovingMap. The serial test instead reads fixes from the configured GPS device and waits for
 * two of them on a latch.
 */
package com.velrelia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The moving map, navigation and the odometers. */
class MovingMapTest {

    /**
     * The asserts below expect these two sentences to give positions a (51.5, -7/60) and b (51.51,
     * -7/60), that is 0.01 degrees apart due north.
     */
    private static final String FIX1 = "$GPRMC,120000,A,5130.0000,N,00007.0000,W,0.0,0.0,181226,,*02";
    private static final String FIX2 = "$GPGGA,120010,5130.6000,N,00007.0000,W,1,08,0.9,10.0,M,,,,*37";

    @Test
    void fixesMoveTheMapTheOdometersAndNavigation() throws OziException {
        // Stopping first puts the moving map in the not-started state, whatever an earlier test
        // left behind, so the first send must fail.
        OziAPI.stopMovingMap();
        OziException e = assertThrows(OziException.class, () -> OziAPI.sendMovingMapString(FIX1));
        assertTrue(e.getMessage().contains("not started"));
        OziAPI.startMovingMapAPI();
        assertThrows(OziException.class, OziAPI::GPSToNavigationWaypoint);

        List<LatLon> fixes = new CopyOnWriteArrayList<>();
        List<Double> up = new CopyOnWriteArrayList<>();
        List<Double> down = new CopyOnWriteArrayList<>();
        OziAPI.sendMovingMapPositionOn(fixes::add);
        OziAPI.oedometer1On(up::add);
        // Odometer 1 counts up from a reset to zero, and odometer 2 counts down from 5000 m. Each
        // reading is the running distance after a fix.
        OziAPI.oedometer1Up();
        OziAPI.oedometer1Reset();
        OziAPI.oedometer2On(down::add);
        OziAPI.oedometer2Set(5000);
        OziAPI.oedometer2Down();
        OziAPI.sendMovingMapString(FIX1);
        OziAPI.sendMovingMapString(FIX2);

        LatLon a = new LatLon("WGS84", 51.5, -7 / 60.0);
        LatLon b = new LatLon("WGS84", 51.51, -7 / 60.0);
        assertEquals(List.of(a, b), fixes);
        double d = a.vectorBetween(b).getDistance();
        // Two fixes give odometer 1 a single reading, the distance d from a to b. The first fix
        // alone therefore produces no odometer callback.
        assertEquals(1, up.size());
        assertEquals(d, up.get(0), 0.01);
        assertEquals(5000 - d, down.get(0), 0.01);

        OziAPI.clearWaypoints();
        OziAPI.addWaypoint(new Waypoint("Home", 0, new LatLon("WGS84", 51.52, -0.1)));
        // Navigation starts from the last fix, b, toward the only waypoint. So its distance and
        // bearing must equal the vector from b to Home.
        NavigationData nav = OziAPI.GPSToNavigationWaypoint();
        assertEquals("Home", nav.getWaypointName());
        SpatialVector toHome = b.vectorBetween(new LatLon("WGS84", 51.52, -0.1));
        assertEquals(toHome.getDistance(), nav.getDistance(), 0.01);
        assertEquals(toHome.getBearing(), nav.getBearing(), 1e-6);

        // Switched off, neither the map nor odometer 1 hears of the next fix.
        OziAPI.sendMovingMapPositionOff();
        OziAPI.oedometer1Off();
        OziAPI.sendMovingMapString(FIX1);
        assertEquals(2, fixes.size());
        assertEquals(1, up.size());
        // Sending FIX1 again moves from b back to a, another d. Odometer 2 so reads 5000 - 2d,
        // while odometer 1, switched off, still has one reading.
        assertEquals(5000 - 2 * d, down.get(1), 0.01);
        OziAPI.oedometer2Off();

        // Only the checksum field is altered, and the sentence is refused with a checksum message.
        e = assertThrows(OziException.class, () -> OziAPI.sendMovingMapString(FIX1.replace("*02", "*03")));
        assertTrue(e.getMessage().contains("checksum"));
        OziAPI.stopMovingMap();
        assertThrows(OziException.class, () -> OziAPI.sendMovingMapString(FIX2));
    }

    @Test
    void serialMovingMapReadsTheGpsDevice() throws Exception {
        List<LatLon> fixes = new CopyOnWriteArrayList<>();
        CountDownLatch two = new CountDownLatch(2);
        OziAPI.sendMovingMapPositionOn(p -> {
            fixes.add(p);
            two.countDown();
        });
        OziAPI.startMovingMapSerial();
        // The device must yield two positions within 10 seconds. The moving map is then stopped
        // before the callback is switched off.
        assertTrue(two.await(10, TimeUnit.SECONDS));
        OziAPI.stopMovingMap();
        OziAPI.sendMovingMapPositionOff();
        // The void fix and the satellite sentence bring no position.
        assertEquals(List.of(new LatLon("WGS84", 51.5, -0.1), new LatLon("WGS84", 51.505, -0.1)), fixes);
    }
}
