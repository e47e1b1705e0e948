/*
 * Works out which ITU region a device location falls in by testing it against fixed polygons of
 * longitude/latitude points. determineItuRegion tries each region's polygon, as looked up by
 * findBoundaryPointListForItuRegion, and stops at the first match. Only if nothing matched does it
 * try a separate extended Region 3 polygon. The four point lists are filled once by static
 * initializers and never change after that. Points are always built as (longitude, latitude), so x
 * is longitude and y is latitude.
 */
package com.taldera.modules.core.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * This class creates a bounding box (with a lot of points) for each {@link ItuRegion}, and
 * will determine which region the phone's current location is in based on a GPS lat/lng
 * coordinate and point in polygon algorithms.
 *
 */
class ItuRegionLocator {

    /**
     * Private so the class cannot be instantiated; all of its behaviour is static.
     */
    private ItuRegionLocator() {
    }

    /**
     * Returns UNKNOWN when no polygon contains the location. A null location throws
     * NullPointerException at the first getter call.
     */
    static ItuRegion determineItuRegion(Location location) {

        ItuRegion regionFound = ItuRegion.UNKNOWN;
        // Longitude goes first to match the x/y order used by every boundary list; swapping the
        // two would test points against mirrored shapes.
        Point myPosition = new Point(location.getLongitude(), location.getLatitude());

        ItuRegion[] allRegions = ItuRegion.values();

        // values() iterates in enum declaration order, which sets priority. The Region 1 and
        // Region 3 lists trace almost the same border, so a point on that seam goes to whichever
        // of the two ItuRegion declares first.
        for (ItuRegion currentRegion : allRegions) {

            // Returns null for any region without a polygon, such as UNKNOWN, which the null check
            // below then skips.
            List<Point> boundaryPointListForRegion = findBoundaryPointListForItuRegion(currentRegion);

            if (boundaryPointListForRegion != null
                    && myPosition.isInPolygon(boundaryPointListForRegion)) {
                regionFound = currentRegion;
                // The first match wins, so overlapping polygons never make later regions override
                // earlier ones.
                break;
            }
        }

        // Second-best case, do the same match but with special Region 3 extended perimeter
        if (regionFound == ItuRegion.UNKNOWN &&
                myPosition.isInPolygon(REGION_THREE_EXT_BOUNDARY_POINTS)) {
            regionFound = ItuRegion.THREE;
        }

        // Example: longitude -150, latitude 0 lies west of Region 2's Pacific edge near -125 and
        // inside the extended polygon, which spans roughly -128 to -180 at that latitude. The loop
        // finds nothing, so only the fallback returns THREE.
        return regionFound;
    }

    /**
     * Maps a region to its main boundary list; the extended Region 3 list is deliberately not
     * returned here because it is only a fallback.
     */
    private static List<Point> findBoundaryPointListForItuRegion(ItuRegion ituRegion) {

        switch (ituRegion) {
            case ONE:
                return REGION_ONE_BOUNDARY_POINTS;
            case TWO:
                return REGION_TWO_BOUNDARY_POINTS;
            case THREE:
                return REGION_THREE_BOUNDARY_POINTS;
            // Any other constant, including UNKNOWN or ones added later, gets no polygon unless a
            // case is added here.
            default:
                // Fall out to null
                break;
        }

        return null;
    }

    /**
     * This list is created by its field initializer, which runs before the static blocks below
     * that fill it. The other three lists are created inside their own static blocks.
     */
    private static final ArrayList<Point> REGION_ONE_BOUNDARY_POINTS = new ArrayList<>();
    private static final ArrayList<Point> REGION_TWO_BOUNDARY_POINTS;
    private static final ArrayList<Point> REGION_THREE_BOUNDARY_POINTS;

    // The special Region 3 extended boundary points determine crossing the meridian unlike the
    // others which do not
    private static final ArrayList<Point> REGION_THREE_EXT_BOUNDARY_POINTS;

    static {
        // Zigzag north from the south pole along the Region 1 / Region 3 border
        REGION_ONE_BOUNDARY_POINTS.add(new Point(55.19531, -85.05113));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(59.93963, 23.7046));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(56.30399, 26.56108));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(52.76026, 24.84848));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(48.50914, 30.03519));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(43.92467, 39.44212));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(46.35132, 38.88248));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(47.97180, 39.73676));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(57.92827, 37.94673));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(62.80426, 35.41384));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(65.45381, 37.52935));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(71.05743, 38.35857));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(80.67261, 42.37072));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(87.03918, 49.08106));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(96.69304, 42.96655));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(104.75745, 41.66286));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(112.10303, 43.59170));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(120.05859, 47.23076));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(114.76902, 48.31997));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(123.39581, 53.87343));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(131.42760, 47.71211));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(134.89783, 48.45765));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(133.90373, 42.82541));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(157.19238, 49.89463));

        // Zigzag up near the date line to the north pole and back down into the Atlantic
        REGION_ONE_BOUNDARY_POINTS.add(new Point(177.07651, 62.296590));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(177.98894, 62.384280));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(179.82422, 62.349610));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(179.47132, 67.708870));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(179.56088, 72.95780));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(176.70427, 76.15828));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(176.48504, 78.90354));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(177.36595, 85.05848));
        // Long jump west along latitude 85, forming the top edge of the polygon across the Arctic.
        REGION_ONE_BOUNDARY_POINTS.add(new Point(9.93164, 85.03594));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(8.26172, 77.84185));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(-47.28516, 46.25585));

        // Back toward the equator
        REGION_ONE_BOUNDARY_POINTS.add(new Point(-23.27402, -0.36365));
        // Following the Atlantic down to the south, the boundary ends just east of its starting
        // longitude near latitude -85.
        REGION_ONE_BOUNDARY_POINTS.add(new Point(-18.95039, -50.47289));
        // And across
        REGION_ONE_BOUNDARY_POINTS.add(new Point(-17.08769, -84.88472));
        REGION_ONE_BOUNDARY_POINTS.add(new Point(36.10313, -84.87796));

        // The lists never grow after initialization, so the unused spare capacity is released.
        REGION_ONE_BOUNDARY_POINTS.trimToSize();
    }

    static {
        // Start at the south pole
        REGION_TWO_BOUNDARY_POINTS = new ArrayList<>();
        // Region 2 spans negative longitudes, between the Atlantic border shared with Region 1 and
        // the Pacific border near -125 to -169.
        REGION_TWO_BOUNDARY_POINTS.add(new Point(-18.28125, -85.05113));
        // Go north to equator
        REGION_TWO_BOUNDARY_POINTS.add(new Point(-21.79687, 0.35156));
        REGION_TWO_BOUNDARY_POINTS.add(new Point(-47.90039, 46.195040));
        // Jump to top center near Svalbard
        REGION_TWO_BOUNDARY_POINTS.add(new Point(7.35988, 77.76088));
        REGION_TWO_BOUNDARY_POINTS.add(new Point(8.7036, 85.006010));
        // North pole toward the date line
        REGION_TWO_BOUNDARY_POINTS.add(new Point(-170.33203, 85.020710));
        REGION_TWO_BOUNDARY_POINTS.add(new Point(-168.76218, 67.909400));
        REGION_TWO_BOUNDARY_POINTS.add(new Point(-168.75609, 66.705580));
        REGION_TWO_BOUNDARY_POINTS.add(new Point(-168.75000, 65.44000));
        REGION_TWO_BOUNDARY_POINTS.add(new Point(-168.88887, 11.653400));
        // South through the Pacific back to the south pole
        REGION_TWO_BOUNDARY_POINTS.add(new Point(-126.5625, 11.35080));
        REGION_TWO_BOUNDARY_POINTS.add(new Point(-125.33106, -67.033040));
        REGION_TWO_BOUNDARY_POINTS.add(new Point(-124.80275, -85.035890));

        REGION_TWO_BOUNDARY_POINTS.trimToSize();
    }

    static {
        // Follows the Region 1 border north from the south pole, then runs down along the
        // date line back to the south pole.
        REGION_THREE_BOUNDARY_POINTS = new ArrayList<>();
        // These vertices nearly repeat the first Region 1 list with slightly different values, so
        // the two polygons share a border. A point between the two lines may match either one or
        // neither.
        REGION_THREE_BOUNDARY_POINTS.add(new Point(56.60156, -85.02071));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(60.11612, 23.846680));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(56.29395, 26.70636));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(52.82227, 24.966140));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(48.59873, 30.06101));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(43.97129, 39.420470));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(46.3623, 38.856820));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(47.988280, 39.707190));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(57.919920, 37.926870));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(62.81686, 35.3771));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(65.478520, 37.509730));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(71.069320, 38.336480));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(80.70251, 42.359650));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(87.05231, 49.048760));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(96.67969, 42.94034));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(104.765630, 41.64008));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(112.1484400, 43.58039));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(120.13250, 47.234130));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(114.78516, 48.34165));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(123.397560, 53.85200));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(131.42125, 47.687540));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(134.89430, 48.433810));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(133.593750, 42.55308));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(157.48685, 49.78458));

        // The east side runs straight down at about longitude 179.6 from latitude 62 to the south.
        // This closes the part of Region 3 that lies east of the date line.
        REGION_THREE_BOUNDARY_POINTS.add(new Point(179.82907, 61.85358));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(179.64843, -74.30735));
        REGION_THREE_BOUNDARY_POINTS.add(new Point(179.64844, -84.99011));

        REGION_THREE_BOUNDARY_POINTS.trimToSize();
    }

    static {
        // Part of Region 3 west of the date line, from the south pole up to the north pole and back
        REGION_THREE_EXT_BOUNDARY_POINTS = new ArrayList<>();

        // It covers the Pacific strip from about -127 west to -180, for points that no main
        // polygon matched. Region 2 is checked first, so the overlap near -127 stays with Region
        // 2.
        REGION_THREE_EXT_BOUNDARY_POINTS.add(new Point(-127.26562, -85.05113));
        REGION_THREE_EXT_BOUNDARY_POINTS.add(new Point(-127.96875, 10.83331));
        REGION_THREE_EXT_BOUNDARY_POINTS.add(new Point(-168.54196, 11.828490));
        REGION_THREE_EXT_BOUNDARY_POINTS.add(new Point(-168.64375, 68.712440));
        REGION_THREE_EXT_BOUNDARY_POINTS.add(new Point(-171.20647, 85.05075));
        REGION_THREE_EXT_BOUNDARY_POINTS.add(new Point(-179.99999, 85.05113));
        REGION_THREE_EXT_BOUNDARY_POINTS.add(new Point(-179.74809, -85.042540));

        // The list is fixed once filled, so its capacity is trimmed like the others.
        REGION_THREE_EXT_BOUNDARY_POINTS.trimToSize();
    }
}
