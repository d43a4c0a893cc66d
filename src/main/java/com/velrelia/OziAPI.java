/*
 * Static gateway to a running VelreLia program: nearly every method is a native call into the
 * libraries loaded when the class initialises, covering connection, map, waypoint, route, point,
 * event, track, map feature, map comment, moving map and odometer operations. Every method other
 * than checkNotNull and checkBetween is static synchronized, so calls from different threads run
 * one at a time under the class lock. Initialisation also registers a shutdown hook that calls the
 * native shutdown when the JVM exits. The package-private checkNotNull and checkBetween give value
 * classes such as MapComment and Point their argument validation.
 */
package com.velrelia;

public class OziAPI {
    public final static String VERSION = "0.6";

    // This class is just a container for static utility methods. Thus it
    // cannot be instantiated or subclassed:
    private OziAPI() {
    }

    // -----------------------------------------------------------------------

    /**
    DEFVAL

    Some of the API functions accept an *intDefault* parameter, which is used
    as a value for any undefined attributes (e.g. label size on waypoints).
    We use OziAPI.DEFVAL in place of *intDefault*.
    **/
    public final static int DEFVAL = -1;

    /**
    UNKALT

    This is an VelreLia internal constant used to signify an unknown
    altitude.
    **/
    public final static double UNKALT = -777.0;

    // ------------------------------------------------------------------------
    //
    // Private Functions
    //
    // ------------------------------------------------------------------------

    private static synchronized native
    void shutdown();

    // -----------------------------------------------------------------------

    public final static long EpocOffset = -2209161599579L;

    static {
        // OziAPI is loaded before OziAPIJava; if either library cannot be found,
        // UnsatisfiedLinkError stops class initialisation and any later use of OziAPI fails with
        // NoClassDefFoundError.
        System.loadLibrary("OziAPI");
        System.loadLibrary("OziAPIJava");
        // The hook thread calls shutdown when the JVM exits; because shutdown is synchronized, it
        // waits for any native call still holding the class lock.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                shutdown();
            }
        }));
    }


    // ------------------------------------------------------------------------
    //
    // Connector Functions
    //
    // ------------------------------------------------------------------------

/*
Sets the maximum time (in milliseconds) to wait for a message to
be processed in VelreLia.
*/
    public static synchronized native
    void setTimeout(int timeOut_ms) throws OziException;

/*
Returns the current version of the OziAPI library.
*/

    public static synchronized native
    String getApiVersion() throws OziException;

/*
Returns the current VelreLia version.
*/

    public static synchronized native
    String getOziVersion() throws OziException;

/*
Returns the installed path of VelreLia.
*/

    public static synchronized native
    String getExePath() throws OziException;

/*
Closes the currently running VelreLia program.
*/

    public static synchronized native
    void closeProgram() throws OziException;

/*
Returns true if VelreLia is running, false if it is not.
*/

    public static synchronized native
    boolean findOzi() throws OziException;

    public static synchronized native
    int registerStatus() throws OziException;

// ------------------------------------------------------------------------
//
// Map Functions
//
// ------------------------------------------------------------------------

/*
Refreshes the current map view.
*/
    public static synchronized native
    void refreshMap() throws OziException;


/*
Returns the filename of the currently loaded map file.
*/
    public static synchronized native
    String getMapFilePath() throws OziException;


/*
Returns the datum used in the currently loaded map.
*/
    public static synchronized native
    String getMapDatum() throws OziException;


/*
Converts a position from one datum to another.
*/
    public static synchronized native
    Position convertPositionToDatum(Position position,
                                    String datum)
    throws OziException;

    /**
     * Each conversion takes the abstract Position, so any subclass, LatLon included, is accepted.
     */
    public static synchronized native
    GridRef convertPositionToGridRef(Position position,
                                     Grid grid,
                                     String stateCode,
                                     UserGridDef userGridDef)
    throws OziException;

    /**
     * The target datum is a String, the same form that getMapDatum returns and that PointFile
     * stores.
     */
    public static synchronized native
    LatLon convertPositionToLatLon(Position position,
                                   String datum)
    throws OziException;

/*
Returns the elevation at the given position.
*/

    public static synchronized native
    Elevation getElevation(Position position) throws OziException;

/*
Returns the pixel coordinates relating to the given Position for the current view and zoom.
*/

    public static synchronized native
    XY getPixelXY(Position position) throws OziException;

    /**
     * Single and double clicks each have an On/Off pair taking the same MapClickCallback type; the
     * Off calls take no callback argument.
     */
    public static synchronized native
    void mapSingleClickOn(MapClickCallback callback) throws OziException;

    public static synchronized native
    void mapSingleClickOff() throws OziException;

    public static synchronized native
    void mapDoubleClickOn(MapClickCallback callback) throws OziException;

    public static synchronized native
    void mapDoubleClickOff() throws OziException;

    /**
     * Object clicks use their own callback type, ObjectClickCallback, with an On/Off pair separate
     * from the map click ones.
     */
    public static synchronized native
    void objectClickOn(ObjectClickCallback callback) throws OziException;

    public static synchronized native
    void objectClickOff() throws OziException;

    public static synchronized native
    void loadMap(String filePath) throws OziException;

    public static synchronized native
    void saveMap(String filePath) throws OziException;

/*
Sets the state of the map save flag, which controls the "save map" prompt
when a map is closed.
*/
    public static synchronized native
    void saveMapFlag(boolean saveFlag) throws OziException;

    public static synchronized native
    void findMapAtPosition(Position position) throws OziException;

    public static synchronized native
    void centerMapAtPosition(Position position) throws OziException;

    public static synchronized native
    void centerMapAtPositionWithMark(Position position) throws OziException;

    public static synchronized native
    boolean isPositionOnMap(Position position) throws OziException;

    public static synchronized native
    String findBestMap(Position position,
                       boolean selectColourMap,
                       String paletteFilePath)
    throws OziException;

/*
Saves the current map as an image.
*/

    public static synchronized native
    void saveMapImage(String fileName) throws OziException;

    public static synchronized native
    int getWaypointNumberFromName(String waypointName) throws OziException;

    public static synchronized native
    void deleteWaypoint(String waypointName) throws OziException;

    /**
     * Number-based overload; deleteWaypoint also comes in a name form above and a Waypoint form
     * below.
     */
    public static synchronized native
    void deleteWaypoint(int number) throws OziException;

    /**
     * Forwards by name, so a null waypoint throws NullPointerException before any native call;
     * calling the native overload while already holding the class lock works because Java monitors
     * are reentrant.
     */
    public static synchronized
    void deleteWaypoint(Waypoint waypoint) throws OziException {
        deleteWaypoint(waypoint.getName());
    }

    public static synchronized native
    void clearWaypoints() throws OziException;

    public static synchronized native
    int addWaypoint(Waypoint waypoint) throws OziException;

    public static synchronized native
    void loadWaypointFile(String filePath) throws OziException;

    public static synchronized native
    void saveWaypointFile(String filePath) throws OziException;

    /**
     * saveMapFlag, saveWaypointFlag, saveRouteFlag and savePointFlag take one boolean, while
     * saveTrackFlag also needs a track number.
     */
    public static synchronized native
    void saveWaypointFlag(boolean saveFlag) throws OziException;

    public static synchronized native
    void repositionWaypoint(int number, Position position) throws OziException;

    /**
     * Forwards the waypoint's number, whereas deleteWaypoint(Waypoint) forwards its name; a null
     * waypoint throws NullPointerException.
     */
    public static synchronized
    void repositionWaypoint(Waypoint waypoint, Position position) throws OziException {
        repositionWaypoint(waypoint.getNumber(), position);
    }


    public static synchronized native
    void clearRoutes() throws OziException;

    public static synchronized native
    void saveRouteFlag(boolean saveFlag) throws OziException;

    public static synchronized native
    void loadRouteFile(String filePath) throws OziException;


    public static synchronized native
    void clearPoints() throws OziException;

    public static synchronized native
    void savePointFlag(boolean saveFlag) throws OziException;

    /**
     * Takes a number before the path, unlike the waypoint and route loaders.
     */
    public static synchronized native
    void loadPointFile(int number, String filePath) throws OziException;


    public static synchronized native
    void clearEvents() throws OziException;


    public static synchronized native
    void clearAllTracks() throws OziException;

    /**
     * clearTrack and the calls from showTrack to saveTrackFlag take the track number as their
     * first argument, while clearAllTracks, showAllTracks and hideAllTracks take none.
     */
    public static synchronized native
    void clearTrack(int number) throws OziException;

    public static synchronized native
    void showAllTracks() throws OziException;

    public static synchronized native
    void hideAllTracks() throws OziException;

    public static synchronized native
    void showTrack(int number) throws OziException;

    public static synchronized native
    void hideTrack(int number) throws OziException;

    public static synchronized native
    void addTrackPoint(int number, TrackPoint trackPoint) throws OziException;

    public static synchronized native
    void setTrackDescription(int number, String description) throws OziException;

    public static synchronized native
    void setTrackType(int number, TrackType type) throws OziException;

    public static synchronized native
    void setTrackWidth(int number, int width) throws OziException;

    public static synchronized native
    void setTrackColor(int number, int color) throws OziException;

    public static synchronized native
    void loadTrackFile(int number, String filePath) throws OziException;

    public static synchronized native
    void saveTrackFile(int number, String filePath) throws OziException;

    public static synchronized native
    void saveTrackFlag(int number, boolean saveFlag) throws OziException;


    // ----- Map Features -----

    public static synchronized native
    void clearMapFeatures() throws OziException;

    public static synchronized native
    int addMapFeature(MapFeature mapFeature) throws OziException;

    public static synchronized native
    void deleteMapFeature(int number) throws OziException;

    public static synchronized native
    void repositionMapFeature(int number, Position position) throws OziException;

    // ----- Map Comment -----

    public static synchronized native
    void clearMapComments() throws OziException;

    public static synchronized native
    int addMapComment(MapComment mapComment) throws OziException;

    public static synchronized native
    void deleteMapComment(int number) throws OziException;

    public static synchronized native
    void repositionMapComment(int number, Position position) throws OziException;

    // ----- Moving Map APIs -----

    public static synchronized native
    void startMovingMapSerial() throws OziException;

    public static synchronized native
    void startMovingMapAPI() throws OziException;

    public static synchronized native
    void sendMovingMapString(String message) throws OziException;

    public static synchronized native
    void stopMovingMap() throws OziException;

    /**
     * Takes a MovingMapCallback, with a matching Off call that drops the argument, the same On/Off
     * shape as the click calls.
     */
    public static synchronized native
    void sendMovingMapPositionOn(MovingMapCallback callback) throws OziException;

    public static synchronized native
    void sendMovingMapPositionOff() throws OziException;

    /**
     * Only native code can produce the returned NavigationData, as that class's sole constructor
     * is private and it has no factory method.
     */
    public static synchronized native
    NavigationData GPSToNavigationWaypoint() throws OziException;


    // ----- Odometer Functions -----

    public static synchronized native
    void oedometer1On(OedometerCallback callback) throws OziException;

    public static synchronized native
    void oedometer1Off() throws OziException;

    public static synchronized native
    void oedometer1Reset() throws OziException;

    public static synchronized native
    void oedometer1Set(double distance) throws OziException;

    public static synchronized native
    void oedometer1Up() throws OziException;

    public static synchronized native
    void oedometer1Down() throws OziException;

    /**
     * Second odometer: the same six calls as the first, with identical parameters, including its
     * own OedometerCallback.
     */
    public static synchronized native
    void oedometer2On(OedometerCallback callback) throws OziException;

    public static synchronized native
    void oedometer2Off() throws OziException;

    public static synchronized native
    void oedometer2Reset() throws OziException;

    public static synchronized native
    void oedometer2Set(double distance) throws OziException;

    public static synchronized native
    void oedometer2Up() throws OziException;

    public static synchronized native
    void oedometer2Down() throws OziException;

    // ----- Other Functions -----

    public static synchronized native
    int getWinACP();


    /**
     * Throws IllegalArgumentException rather than NullPointerException, with messages like
     * "position must be non-null"; being package-private, it is callable only from com.velrelia
     * classes.
     */
    static
    void checkNotNull(String field, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(field + " must be non-null");
        }
    }

    /**
     * Both bounds are inclusive and the value sits between them in the argument list; e.g.
     * checkBetween("fontStyle", -1, 2, 1) throws with "fontStyle = 2, must be between -1 and 1".
     */
    static
    void checkBetween(String field, int lower, int value, int upper) {
        if (value >= lower && value <= upper) {
            return;
        }
        throw new IllegalArgumentException(field + " = " + value + ", must be between " + lower + " and " + upper);
    }

}
