/*
 * Writes each kind of data file to memory and reads it back. The tests check that texts holding
 * commas, altitudes, colours, section flags and the file datum all survive the round trip. They
 * also check that equals and hashCode agree on the fields they ignore, and that malformed input
 * fails with the number of the offending line. The written helper picks the write call by the
 * file's concrete type and returns the bytes as an input stream, so each test feeds them straight
 * to read.
 */
package com.velrelia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Each kind of data file written and read back, and a malformed file rejected. */
class DataFilesTest {

    /**
     * The hand-written malformed files below are turned into bytes with this Windows code page.
     */
    private static final Charset CP = Charset.forName("windows-1252");

    private static LatLon at(double lat, double lon) throws OziException {
        return new LatLon("WGS84", lat, lon);
    }

    /**
     * A file of none of the five types writes nothing, so the returned stream is empty.
     */
    private static ByteArrayInputStream written(DataFile<?> file) throws OziException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (file instanceof WaypointFile) ((WaypointFile) file).write(out);
        if (file instanceof RouteFile) ((RouteFile) file).write(out);
        if (file instanceof TrackFile) ((TrackFile) file).write(out);
        if (file instanceof EventFile) ((EventFile) file).write(out);
        if (file instanceof PointFile) ((PointFile) file).write(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Test
    void waypointFileKeepsCommasInEveryText() throws OziException {
        WaypointFile file = new WaypointFile();
        // The name, description and three attachment texts each contain a comma, which is also the
        // field separator of the data lines (see the malformed samples below). Reading back must
        // give each text whole.
        file.add(new Waypoint("Mill, old", 3, at(51.5, -0.12), 12.5, Calendar.getInstance(),
                -1, -1, -1, 0xff0000, -1, 0, "Bridge, north", -1, -1, -1,
                0, 0, 1, "a,b.jpg", "c,d.wav", "e,f"));
        WaypointFile back = new WaypointFile();
        back.read(written(file));
        assertEquals(1, back.size());
        Waypoint w = back.get(0);
        assertEquals("Mill, old", w.getName());
        assertEquals("Bridge, north", w.getDescription());
        assertEquals("a,b.jpg", w.getFileAttachmentName());
        assertEquals("c,d.wav", w.getProximityFileAttachmentName());
        assertEquals("e,f", w.getProximitySymbolName());
        assertEquals(file.get(0).getPosition(), w.getPosition());
        assertEquals(12.5, w.getAltitude());
        assertEquals(0xff0000, w.getForeColor());
    }

    @Test
    void positionsAreWrittenInTheFilesDatum() throws OziException {
        EventFile file = new EventFile();
        // Setting the file datum to the BNG datum means the WGS84 position is written converted
        // into it. The read-back must report that datum and the same place, and LatLon equality
        // accepts the same place in another datum.
        file.setDatum(BNGGridRef.DATUM);
        file.add(new Event(1, at(51.5, -0.12), 0, -1, -1, -1, -1));
        EventFile back = new EventFile();
        back.read(written(file));
        assertEquals(BNGGridRef.DATUM, back.getDatum());
        assertEquals(file.get(0).getPosition(), back.get(0).getPosition());
    }

    @Test
    void routeTrackEventAndPointFilesReadBack() throws OziException {
        RouteFile routes = new RouteFile();
        Route route = new Route("Walk", "Sunday", 255);
        route.add(new RoutePoint(1, "Start", at(51.0, -1.0), Calendar.getInstance(), 0, 1, 0, 0, "here", 0, 0));
        route.add(new RoutePoint(2, "End", at(51.1, -1.1), Calendar.getInstance(), 0, 1, 0, 0, "there", 0, 0));
        routes.add(route);
        RouteFile routesBack = new RouteFile();
        routesBack.read(written(routes));
        assertEquals(1, routesBack.size());
        assertEquals("Walk", routesBack.get(0).getName());
        assertEquals(255, routesBack.get(0).getColor());
        // Route is an ArrayList and does not override equals, so this compares only the points, in
        // order. The name and colour are therefore checked separately above.
        assertEquals(route, routesBack.get(0));

        TrackFile track = new TrackFile();
        track.setTrackDesc("Ridge, east");
        track.setTrackType(TrackType.POLYGON);
        track.add(new TrackPoint(true, at(52.0, 0.5), 100.0));
        // The second point is made without an altitude, so only the first point's altitude is
        // asserted.
        track.add(new TrackPoint(false, at(52.01, 0.51)));
        TrackFile trackBack = new TrackFile();
        trackBack.read(written(track));
        assertEquals("Ridge, east", trackBack.getTrackDesc());
        assertEquals(TrackType.POLYGON, trackBack.getTrackType());
        assertEquals(2, trackBack.size());
        assertTrue(trackBack.get(0).isNewSection());
        assertFalse(trackBack.get(1).isNewSection());
        assertEquals(100.0, trackBack.get(0).getAltitude());
        assertEquals(track.get(1).getPosition(), trackBack.get(1).getPosition());

        EventFile events = new EventFile();
        events.add(new Event(1, at(50.0, 1.0), 7, -1, -1, -1, -1));
        EventFile eventsBack = new EventFile();
        eventsBack.read(written(events));
        assertEquals(events, eventsBack);

        PointFile points = new PointFile();
        points.add(new Point(at(49.0, 2.0), "Well, dry", 0, "x", "y", "z", 10));
        PointFile pointsBack = new PointFile();
        pointsBack.read(written(points));
        assertEquals(points, pointsBack);
        assertEquals("Well, dry", pointsBack.get(0).getName());
    }

    @Test
    void equalEntriesHashAlike() throws OziException {
        // Each pair differs only in the fields that equals ignores and in the position's datum.
        LatLon here = at(51.5, -0.12);
        // 'there' is the same place as 'here', expressed in the BNG datum. Each pair below
        // therefore checks that hashCode, like equals, ignores both the datum and the other
        // differing fields.
        LatLon there = new LatLon(here, BNGGridRef.DATUM);
        assertTrue(new HashSet<>(List.of(new Event(1, here, 7, -1, -1, -1, -1)))
                .contains(new Event(2, there, 7, 0, 0xff, 0, 3)));
        assertTrue(new HashSet<>(List.of(new Point(here, "Well", 0, "x", "y", "z", 10)))
                .contains(new Point(there, "Well", 90, null, null, null, -777)));
        assertTrue(new HashSet<>(List.of(new RoutePoint(1, "Start", here, Calendar.getInstance(), 0, 1, 0, 0, "here", 0, 0)))
                .contains(new RoutePoint(5, "Start", there, Calendar.getInstance(), 3, 0, 0xff, 0, "there", 1, 1)));
        // A point without a name equals only another point without one.
        assertEquals(new Point(here, null, 0, "", "", "", 0), new Point(there, null, 0, "", "", "", 0));
        // A named and an unnamed point at the same place are unequal, so the name takes part in
        // equality even when one side is null.
        assertNotEquals(new Point(here, "Well", 0, "", "", "", 0), new Point(here, null, 0, "", "", "", 0));
    }

    @Test
    void malformedFilesAreRejectedWithTheirLineNumber() {
        String header = "VelreLia Waypoint File Version 1.1\nWGS84\nReserved 2\n\n";
        String good = "1,A,51.5,-0.1,45000.5\n";
        WaypointFile file = new WaypointFile();
        OziException e = assertThrows(OziException.class, () -> file.read(
                new ByteArrayInputStream((header + good + "2,B,north,-0.1,45000.5\n").getBytes(CP))));
        assertEquals("Illegal file format at line 6", e.getMessage());
        e = assertThrows(OziException.class, () -> file.read(
                new ByteArrayInputStream("VelreLia Route File\n".getBytes(CP))));
        assertEquals("Illegal file format at line 1", e.getMessage());
        // This track text stops after its third line, and the error is reported at that line.
        e = assertThrows(OziException.class, () -> new TrackFile().read(new ByteArrayInputStream(
                "VelreLia Track Point File Version 2.1\nWGS84\nAltitude is in Metres\n".getBytes(CP))));
        assertEquals("Illegal file format at line 3", e.getMessage());
    }
}
