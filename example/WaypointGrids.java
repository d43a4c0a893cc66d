import com.velrelia.BNGGridRef;
import com.velrelia.LatLon;
import com.velrelia.SpatialVector;
import com.velrelia.UTMGridRef;
import com.velrelia.Waypoint;
import com.velrelia.WaypointFile;

/**
 * Example: reads the waypoint file named on the command line and prints each waypoint with its
 * UTM and BNG grid references, and the distance and bearing from the waypoint before it.
 */
public class WaypointGrids {
    public static void main(String[] args) throws Exception {
        WaypointFile file = new WaypointFile();
        file.read(args[0]);
        Waypoint previous = null;
        for (Waypoint wp : file) {
            System.out.println(wp.getName() + ": " + new LatLon(wp.getPosition(), "WGS84").toDMS());
            System.out.println("  UTM " + new UTMGridRef(wp.getPosition()));
            System.out.println("  BNG " + new BNGGridRef(wp.getPosition()).toString(10));
            if (previous != null) {
                SpatialVector v = previous.getPosition().vectorBetween(wp.getPosition());
                System.out.printf("  %.0f m on %.1f degrees from %s%n", v.getDistance(), v.getBearing(), previous.getName());
            }
            previous = wp;
        }
    }
}
