/*
 * Exercises map loading, saving, finding, pixel placement, elevation lookup and image export
 * against the maps and elevation grid in the directory named by VELRELIA_HOME. Several checks
 * depend on which map the program currently has open, which earlier calls set. For that reason the
 * tests that need a given view load their map first.
 */
package com.velrelia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The map jobs, on the maps and the elevation grid in the test VELRELIA_HOME. */
class MapTest {

    /**
     * Read once, when the class is initialised. If VELRELIA_HOME is unset, new File(null, name)
     * treats the name as a relative path.
     */
    private static final String HOME = System.getenv("VELRELIA_HOME");
    private static final String LONDON = new File(HOME, "london.map").getPath();
    private static final String WESTMINSTER = new File(HOME, "westminster.map").getPath();

    @TempDir
    Path dir;

    private static LatLon at(double lat, double lon) throws OziException {
        return new LatLon("WGS84", lat, lon);
    }

    @Test
    void loadAndSaveMaps() throws Exception {
        OziAPI.loadMap(WESTMINSTER);
        OziAPI.refreshMap();
        OziAPI.saveMapFlag(false);
        assertEquals(WESTMINSTER, OziAPI.getMapFilePath());
        assertEquals(BNGGridRef.DATUM, OziAPI.getMapDatum());
        // 51.5007, -0.1246 lies on the Westminster map, while 51.5055, -0.0754, further east, does
        // not.
        assertTrue(OziAPI.isPositionOnMap(at(51.5007, -0.1246)));
        assertFalse(OziAPI.isPositionOnMap(at(51.5055, -0.0754)));

        String copy = dir.resolve("copy.map").toString();
        // The copy is reloaded after switching to the London map. Getting the BNG datum and the
        // same coverage back shows that the saved file holds the map itself, not just a path to
        // it.
        OziAPI.saveMap(copy);
        OziAPI.loadMap(LONDON);
        assertEquals("WGS84", OziAPI.getMapDatum());
        OziAPI.loadMap(copy);
        assertEquals(copy, OziAPI.getMapFilePath());
        assertEquals(BNGGridRef.DATUM, OziAPI.getMapDatum());
        assertTrue(OziAPI.isPositionOnMap(at(51.5007, -0.1246)));

        OziException e = assertThrows(OziException.class, () -> OziAPI.loadMap(HOME + "/none.map"));
        assertTrue(e.getMessage().contains("none.map"));
    }

    @Test
    void findTheSmallestMapHoldingAPosition() throws OziException {
        // Where both maps cover a position, the Westminster map is chosen. Further east only
        // London matches, and the Paris position matches neither map, so it throws.
        assertEquals(WESTMINSTER, OziAPI.findBestMap(at(51.5007, -0.1246), false, null));
        assertEquals(LONDON, OziAPI.findBestMap(at(51.5055, -0.0754), false, null));
        // This call opens the map it finds, which is why the current map path becomes London's.
        OziAPI.findMapAtPosition(new BNGGridRef("TQ 336 802"));
        assertEquals(LONDON, OziAPI.getMapFilePath());
        assertThrows(OziException.class, () -> OziAPI.findBestMap(at(48.8584, 2.2945), false, null));
        assertThrows(OziException.class, () -> OziAPI.findMapAtPosition(at(48.8584, 2.2945)));
    }

    @Test
    void pixelsFollowTheCentreOfTheView() throws OziException {
        OziAPI.loadMap(LONDON);
        LatLon centre = at(51.5, -0.1);
        // The view centre falls on pixel 400,300, the middle of the 800 by 600 window checked in
        // mapImageIsTheWindowsSize.
        XY xy = OziAPI.getPixelXY(centre);
        assertEquals(400, xy.getX());
        assertEquals(300, xy.getY());
        // Centring moves the view: 10 m a pixel, y growing southwards.
        LatLon bigBen = at(51.5007, -0.1246);
        OziAPI.centerMapAtPosition(bigBen);
        // With the view centred on bigBen, a point 1000 m due east at 10 m a pixel lies 100 pixels
        // right. That gives x = 400 + 100 = 500 with y unchanged.
        xy = OziAPI.getPixelXY(bigBen.addVector(new SpatialVector(1000, 90)));
        assertEquals(500, xy.getX());
        assertEquals(300, xy.getY());
        OziAPI.centerMapAtPositionWithMark(new UTMGridRef(centre));
        // Recentred on centre, a point 500 m due north is 50 pixels up. Since y grows southwards,
        // y = 300 - 50 = 250.
        xy = OziAPI.getPixelXY(centre.addVector(new SpatialVector(500, 0)));
        assertEquals(400, xy.getX());
        assertEquals(250, xy.getY());
    }

    @Test
    void elevationComesFromTheCellHoldingThePosition() throws OziException {
        LatLon p = at(51.52, -0.06);
        Elevation e = OziAPI.getElevation(p);
        assertEquals(14.0, e.getAltitude());
        assertEquals("thames.asc", e.getFileName());
        assertEquals("0.05", e.getResolution());
        // assertSame shows that the result keeps the very LatLon passed in, not a copy.
        assertSame(p, e.getPosition());
        assertEquals(40.0, OziAPI.getElevation(at(51.59, -0.19)).getAltitude());
        assertEquals(8.0, OziAPI.getElevation(at(51.46, -0.01)).getAltitude());
        // Latitude 51.61 lies beyond the grid, and the failure message says the position is
        // outside.
        OziException x = assertThrows(OziException.class, () -> OziAPI.getElevation(at(51.61, -0.1)));
        assertTrue(x.getMessage().contains("outside"));
    }

    @Test
    void mapImageIsTheWindowsSize() throws Exception {
        File image = dir.resolve("view.bmp").toFile();
        OziAPI.saveMapImage(image.getPath());
        BufferedImage read = ImageIO.read(image);
        assertEquals(800, read.getWidth());
        assertEquals(600, read.getHeight());
        // A file bigger than 800 × 600 × 3 bytes shows that at least three bytes a pixel were
        // stored.
        assertTrue(Files.size(image.toPath()) > 800 * 600 * 3);
    }
}
