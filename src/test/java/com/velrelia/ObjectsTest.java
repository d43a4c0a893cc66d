/*
 * Works through the map object calls. Waypoints, tracks, routes, point files, events, map features
 * and map comments are added, displayed, saved, reloaded, repositioned and deleted through OziAPI.
 * Saved files are read back through the data file classes to check what the program wrote. Objects
 * are numbered from 1 in the order they are added after a clear, which is why the tests clear the
 * kind of object they use before counting. Every file goes into a per-test temporary directory.
 */
package com.velrelia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Waypoints, routes, point files, events, tracks, map features and map comments on the map. */
class ObjectsTest {

    @TempDir
    Path dir;

    private static LatLon at(double lat, double lon) throws OziException {
        return new LatLon("WGS84", lat, lon);
    }

    /**
     * Resolves the name inside this test's temporary directory, so saved files cannot clash
     * between tests.
     */
    private String path(String name) {
        return dir.resolve(name).toString();
    }

    @Test
    void displayedWaypointsSaveAndReadBack() throws OziException {
        OziAPI.clearWaypoints();
        WaypointFile file = new WaypointFile();
        file.add(new Waypoint("Mill", 1, at(51.5, -0.12)));
        // The second waypoint is given as a BNG reference. Reading back compares positions by
        // place, so the datum it was entered in does not affect the check.
        file.add(new Waypoint("Weir, upper", 2, new BNGGridRef("TQ 30 80"), 20.0, Calendar.getInstance(),
                -1, -1, -1, -1, -1, 0, "Bridge, north", -1, -1, -1));
        // Puts the file's waypoints on the map, so the save below has them to write.
        file.display();
        OziAPI.saveWaypointFlag(true);
        OziAPI.saveWaypointFile(path("saved.wpt"));
        WaypointFile back = new WaypointFile();
        back.read(path("saved.wpt"));
        assertEquals(2, back.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(file.get(i).getName(), back.get(i).getName());
            assertEquals(file.get(i).getDescription(), back.get(i).getDescription());
            assertEquals(file.get(i).getPosition(), back.get(i).getPosition());
        }
        assertEquals(20.0, back.get(1).getAltitude());

        // A loaded file takes the place of the waypoints in memory.
        OziAPI.clearWaypoints();
        // Spare is added after the clear. Loading the file replaces the waypoints in memory, so
        // Weir, upper gets number 2, its place in the file, and Spare can no longer be found.
        OziAPI.addWaypoint(new Waypoint("Spare", 0, at(50, 0)));
        OziAPI.loadWaypointFile(path("saved.wpt"));
        assertEquals(2, OziAPI.getWaypointNumberFromName("Weir, upper"));
        assertThrows(OziException.class, () -> OziAPI.getWaypointNumberFromName("Spare"));
    }

    @Test
    void waypointAddedRepositionedFoundAndDeleted() throws OziException {
        OziAPI.clearWaypoints();
        Waypoint a = new Waypoint("A", 0, at(51.0, 0.0));
        Waypoint b = new Waypoint("B", 0, at(52.0, 0.0));
        // addWaypoint returns the new number and also stores it in the Waypoint. That is why b can
        // later be repositioned by object and why deleting by number 2 removes it.
        assertEquals(1, OziAPI.addWaypoint(a));
        assertEquals(2, OziAPI.addWaypoint(b));
        assertEquals(2, b.getNumber());
        OziAPI.repositionWaypoint(b, at(53.0, 1.0));
        assertEquals(2, OziAPI.getWaypointNumberFromName("B"));
        // Saved after the move, so the file's second entry must hold 53.0, 1.0.
        OziAPI.saveWaypointFile(path("moved.wpt"));
        WaypointFile saved = new WaypointFile();
        saved.read(path("moved.wpt"));
        assertEquals(at(53.0, 1.0), saved.get(1).getPosition());

        OziAPI.deleteWaypoint(a);
        assertThrows(OziException.class, () -> OziAPI.getWaypointNumberFromName("A"));
        // Removing 2 leaves no waypoints. Deleting 2 again, or the never-added name C, fails with
        // a message naming the missing item, and number 7 cannot be repositioned.
        OziAPI.deleteWaypoint(2);
        OziException e = assertThrows(OziException.class, () -> OziAPI.deleteWaypoint(2));
        assertTrue(e.getMessage().contains("2"));
        e = assertThrows(OziException.class, () -> OziAPI.deleteWaypoint("C"));
        assertTrue(e.getMessage().contains("C"));
        assertThrows(OziException.class, () -> OziAPI.repositionWaypoint(7, at(0, 0)));
    }

    @Test
    void displayedTrackSavesAndReloads() throws OziException {
        TrackFile track = new TrackFile();
        track.setTrackDesc("Ridge, east");
        track.setTrackType(TrackType.POINTS);
        track.setTrackWidth(3);
        track.setTrackColor(0x00ff00);
        track.add(new TrackPoint(true, at(52.0, 0.5), 100.0));
        track.add(new TrackPoint(false, new UTMGridRef(at(52.01, 0.51)), 110.0));
        // Shows the file as track 2. The flag and save then write that track, with its type, width
        // and colour, to saved.plt.
        track.display(2);
        OziAPI.saveTrackFlag(2, true);
        OziAPI.saveTrackFile(2, path("saved.plt"));

        // Loading into track 3 and then adding a point and a new description shows that a reloaded
        // track can be changed. Both files must keep the type, width, colour and the second
        // point's altitude.
        OziAPI.loadTrackFile(3, path("saved.plt"));
        OziAPI.addTrackPoint(3, new TrackPoint(false, at(52.02, 0.52)));
        OziAPI.setTrackDescription(3, "Longer");
        OziAPI.saveTrackFile(3, path("longer.plt"));
        for (String name : new String[] { "saved.plt", "longer.plt" }) {
            TrackFile back = new TrackFile();
            back.read(path(name));
            assertEquals(TrackType.POINTS, back.getTrackType());
            assertEquals(3, back.getTrackWidth());
            assertEquals(0x00ff00, back.getTrackColor());
            assertTrue(back.get(0).isNewSection());
            assertEquals(110.0, back.get(1).getAltitude());
            // The second point was entered as a UTM reference. Comparing positions checks that it
            // came back at the same place.
            assertEquals(back.get(1).getPosition(), track.get(1).getPosition());
        }
        TrackFile longer = new TrackFile();
        longer.read(path("longer.plt"));
        assertEquals("Longer", longer.getTrackDesc());
        assertEquals(3, longer.size());

        OziAPI.hideTrack(2);
        OziAPI.showAllTracks();
        OziAPI.hideAllTracks();
        OziAPI.clearTrack(3);
        OziAPI.clearAllTracks();
        // Tracks 2 and 3 were used above, so 0 and 101 failing shows the track number is checked
        // both below and above that range.
        assertThrows(OziException.class, () -> OziAPI.showTrack(0));
        assertThrows(OziException.class, () -> OziAPI.setTrackWidth(101, 2));
    }

    @Test
    void routeAndPointFilesLoadAndBadOnesAreRefused() throws Exception {
        RouteFile routes = new RouteFile();
        Route route = new Route("Walk", "Sunday", 255);
        route.add(new RoutePoint(1, "Start", at(51.0, -1.0), Calendar.getInstance(), 0, 1, 0, 0, "here", 0, 0));
        routes.add(route);
        routes.write(path("walk.rte"));
        OziAPI.clearRoutes();
        OziAPI.saveRouteFlag(false);
        OziAPI.loadRouteFile(path("walk.rte"));

        PointFile points = new PointFile();
        points.add(new Point(at(49.0, 2.0), "Well", 0, "x", "y", "z", 10));
        points.write(path("wells.pnt"));
        OziAPI.clearPoints();
        OziAPI.savePointFlag(false);
        OziAPI.loadPointFile(1, path("wells.pnt"));
        OziAPI.clearEvents();

        Files.writeString(dir.resolve("bad.rte"), "VelreLia Route File Version 1.0\nWGS84\nReserved 1\nReserved 1\n"
                + "W,0,1,1,Start,51,-1,45000,0,0,1,0,0,here,0,0\n");
        OziException e = assertThrows(OziException.class, () -> OziAPI.loadRouteFile(path("bad.rte")));
        assertTrue(e.getMessage().endsWith("at line 5"), e.getMessage());
        // The datum line reads Mars, which names no known datum, so loading fails with a message
        // containing it.
        Files.writeString(dir.resolve("bad.pnt"), "VelreLia Point File Version 1.0\nMars\nReserved 1\nReserved 1\n"
                + "0,0,0,0,0,0,\n49,2\n");
        e = assertThrows(OziException.class, () -> OziAPI.loadPointFile(1, path("bad.pnt")));
        assertTrue(e.getMessage().contains("Mars"));
    }

    @Test
    void mapFeaturesAndCommentsAreNumberedRepositionedAndDeleted() throws OziException {
        OziAPI.clearMapFeatures();
        MapFeature f1 = new MapFeature("Gate", at(51.0, 0.0), "iron");
        MapFeature f2 = new MapFeature("Stile", at(51.1, 0.0), "wood");
        assertEquals(1, OziAPI.addMapFeature(f1));
        assertEquals(2, OziAPI.addMapFeature(f2));
        assertEquals(2, f2.getNumber());
        // After f1, number 1, is deleted, deleting 1 again fails. Clearing then removes feature 2
        // too, so repositioning 2 fails.
        OziAPI.repositionMapFeature(f2.getNumber(), at(51.2, 0.0));
        OziAPI.deleteMapFeature(f1.getNumber());
        assertThrows(OziException.class, () -> OziAPI.deleteMapFeature(1));
        OziAPI.clearMapFeatures();
        assertThrows(OziException.class, () -> OziAPI.repositionMapFeature(2, at(51.2, 0.0)));

        OziAPI.clearMapComments();
        MapComment c = new MapComment("Note", at(51.0, 0.0));
        // After a clear the first comment is numbered 1, and the number is also stored in c.
        assertEquals(1, OziAPI.addMapComment(c));
        assertEquals(1, c.getNumber());
        OziAPI.repositionMapComment(1, at(51.3, 0.1));
        OziAPI.deleteMapComment(1);
        assertThrows(OziException.class, () -> OziAPI.deleteMapComment(1));
        OziAPI.clearMapComments();
        assertThrows(OziException.class, () -> OziAPI.repositionMapComment(1, at(0, 0)));
    }
}
