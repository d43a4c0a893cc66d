/*
 * Checks that clicks replayed by the program reach the single-click, double-click and object-click
 * callbacks registered through OziAPI, and that switching a callback off stops its deliveries. The
 * callbacks run on another thread and record into concurrent lists. A latch, released by the first
 * object click that is not a waypoint, tells the test thread when the replay has gone far enough
 * to assert on.
 */
package com.velrelia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The clicks played from the clicks file of the test VELRELIA_HOME. */
class ClicksTest {

    @Test
    void clicksReachTheCallbackSwitchedOnForTheirKind() throws Exception {
        // The view is centred on the London map, at 51.5, -0.1.
        OziAPI.loadMap(new File(System.getenv("VELRELIA_HOME"), "london.map").getPath());
        List<Object[]> single = new CopyOnWriteArrayList<>();
        List<Object[]> dbl = new CopyOnWriteArrayList<>();
        List<String> objects = new CopyOnWriteArrayList<>();
        // The 10-second await below fails the test if no non-waypoint object click ever arrives.
        CountDownLatch lastClick = new CountDownLatch(1);

        OziAPI.mapSingleClickOn((type, pixel, position, utm) -> single.add(new Object[] { type, pixel, position, utm }));
        OziAPI.mapDoubleClickOn((type, pixel, position, utm) -> dbl.add(new Object[] { type, pixel, position, utm }));
        // The double-click callback is switched off inside this callback, at the waypoint click.
        // That is what keeps the later double click out of dbl, so dbl ends with exactly one
        // entry.
        OziAPI.objectClickOn((type, name) -> {
            objects.add(type + " " + name);
            try {
                // After the waypoint click the user's next double click reaches nobody.
                if (type == ObjectClickType.WAYPOINT) {
                    OziAPI.mapDoubleClickOff();
                } else {
                    lastClick.countDown();
                }
            } catch (OziException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(lastClick.await(10, TimeUnit.SECONDS));
        OziAPI.mapSingleClickOff();
        OziAPI.objectClickOff();

        assertEquals(1, single.size());
        assertEquals(MapClickType.SINGLE, single.get(0)[0]);
        // The single click lands on pixel 400,300, where the view centre 51.5, -0.1 sits. So its
        // position equals centre, and its UTM reference matches one computed from centre to within
        // 1 m.
        assertEquals(new Point(400, 300), single.get(0)[1]);
        LatLon centre = new LatLon("WGS84", 51.5, -0.1);
        assertEquals(centre, single.get(0)[2]);
        UTMGridRef utm = (UTMGridRef) single.get(0)[3];
        assertEquals(new UTMGridRef(centre).getEasting(), utm.getEasting(), 1);
        assertEquals(new UTMGridRef(centre).getNorthing(), utm.getNorthing(), 1);

        assertEquals(1, dbl.size());
        assertEquals(MapClickType.DOUBLE, dbl.get(0)[0]);
        assertEquals(new Point(500, 300), dbl.get(0)[1]);
        // 100 pixels east of the centre at 10 m a pixel.
        assertEquals(centre.addVector(new SpatialVector(1000, 90)), dbl.get(0)[2]);

        assertEquals(List.of("wp_click Big Ben", "mf_click Gate"), objects);
    }
}
