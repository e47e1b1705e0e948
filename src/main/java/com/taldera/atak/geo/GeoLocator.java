/*
 * Maps an Android Location to a Properties.GTGeoRegion by testing its longitude and latitude
 * against fixed boundary polygons. A static initializer builds one main polygon for each of ten
 * regions, plus extra polygons for NORTH_AMERICA and EUROPE; after that, nothing in this class
 * changes the lists. determinePlace walks the enum constants in declaration order. For each one it
 * fetches the main polygon through one switch and, when the point misses it, the extra polygons
 * through a second switch. It returns the first region with a containing polygon, and UNKNOWN when
 * none matches.
 */
package com.taldera.atak.geo;

import android.location.Location;

import com.taldera.android.sdk.session.properties.Properties;
import com.taldera.modules.core.location.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Determines which {@link Properties.GTGeoRegion} a location lies within, using boundary polygons per region.
 */

final class GeoLocator {

    /**
     * Main polygon for NORTH_AMERICA, 66 points. determinePlace tests it before any entry of
     * NORTH_AMERICA_ADDITIONAL_BOUNDARIES.
     */
    private static final ArrayList<Point> NORTH_AMERICA_BOUNDARY_POINTS;
    /**
     * Extra polygons that also count as NORTH_AMERICA, each kept as its own list. A point inside
     * any one of them maps to NORTH_AMERICA even when it lies outside the main polygon. After
     * static initialization it holds a single polygon.
     */
    private static final ArrayList<ArrayList<Point>> NORTH_AMERICA_ADDITIONAL_BOUNDARIES;
    /**
     * Main polygon for EUROPE, 62 points, tested before EUROPE_ADDITIONAL_BOUNDARIES.
     */
    private static final ArrayList<Point> EUROPE_BOUNDARY_POINTS;
    /**
     * Extra polygons that count as EUROPE. After static initialization it holds one six-point
     * polygon.
     */
    private static final ArrayList<ArrayList<Point>> EUROPE_ADDITIONAL_BOUNDARIES;
    /**
     * This and the following regions have only a main polygon.
     * findAdditionalBoundaryPointListForPlace returns null for each of them, so determinePlace
     * checks nothing further for them once the main test fails.
     */
    private static final ArrayList<Point> SOUTH_AFRICA_BOUNDARY_POINTS;
    private static final ArrayList<Point> AUSTRALIA_BOUNDARY_POINTS;
    private static final ArrayList<Point> NEW_ZEALAND_BOUNDARY_POINTS;
    private static final ArrayList<Point> SINGAPORE_BOUNDARY_POINTS;
    private static final ArrayList<Point> TAIWAN_BOUNDARY_POINTS;
    private static final ArrayList<Point> JAPAN_BOUNDARY_POINTS;
    private static final ArrayList<Point> SOUTH_KOREA_BOUNDARY_POINTS;
    private static final ArrayList<Point> HONG_KONG_BOUNDARY_POINTS;

    static {
        // Points are (longitude, latitude)
        NORTH_AMERICA_BOUNDARY_POINTS = new ArrayList<>();
        // Points are listed in boundary order. Reordering them changes the polygon's edges, not
        // just its set of vertices. The list's last point differs from its first, so it does not
        // spell out a closing edge.
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-142.4707, 74.30735));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-77.68712, 83.66835));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-57.74414, 82.89699));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-60.20508, 82.28533));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-68.39469, 80.32403));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-72.6787, 79.16222));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-74.85335, 77.17927));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-63.8788, 74.73907));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-52.4707, 53.22577));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-51.5918, 46.13417));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-74.79492, 36.38591));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-80.23081, 29.49577));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-64.39911, 17.67543));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-65.90121, 17.62967));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-67.4088, 17.83508));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-67.55697, 18.27447));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-67.35358, 18.71794));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-66.49524, 18.78898));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-68.03192, 20.2266));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-69.6331, 21.4347));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-71.65663, 23.00004));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-73.76789, 21.03166));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-73.80273, 20.71579));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-73.95482, 20.0898));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-74.10172, 19.56223));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-74.99429, 18.313));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-75.11183, 18.41737));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-74.29553, 19.35299));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-74.03376, 20.16852));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-73.64058, 21.50011));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-72.65022, 22.3076));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-71.84714, 23.09552));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-72.60411, 23.64759));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-73.14411, 24.12717));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-73.81594, 24.61495));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-75.64157, 25.9498));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-77.51664, 27.27945));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-78.30597, 27.35024));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-78.936, 27.10849));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-79.16502, 26.35298));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-79.36109, 25.70144));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-79.47857, 25.28499));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-80.74624, 24.4578));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-82.00292, 24.37786));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-89.1084, 28.83731));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-96.44217, 27.76397));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-86.2207, 21.55528));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-88.36562, 18.51249));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-89.00753, 17.85919));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-89.64943, 17.83208));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-91.06507, 17.86153));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-90.986, 17.26695));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-91.43428, 17.21693));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-90.67406, 16.68342));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-90.44118, 16.10620));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-91.79483, 16.07382));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-92.23894, 14.56782));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-102.78809, 15.96133));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-119.95628, 27.82958));
        // The next four vertices all have negative latitude (-9.9 down to -15.0), and the
        // longitude reaches -179.19. The polygon therefore reaches below the equator and close to
        // the -180 meridian. Every longitude in this list is negative.
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-150.36469, -9.90632));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-170.8643, -14.98559));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-175.25839, -13.05974));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-179.19105, -10.09290));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-172.26562, 63.41120));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-168.88183, 66.22260));
        NORTH_AMERICA_BOUNDARY_POINTS.add(new Point(-165.05859, 71.38514));
        // trimToSize drops spare backing capacity. Nothing in this class adds points after the
        // static initializer, so the list never has to grow again.
        NORTH_AMERICA_BOUNDARY_POINTS.trimToSize();

        // Guam and the Northern Mariana Islands
        NORTH_AMERICA_ADDITIONAL_BOUNDARIES = new ArrayList<>();

        // Each later use of tempArray assigns a new ArrayList. Calling clear() on it instead would
        // empty this list as well, because NORTH_AMERICA_ADDITIONAL_BOUNDARIES holds this same
        // reference.
        ArrayList<Point> tempArray = new ArrayList<>();
        // Every longitude in this polygon is positive (142.99 to 148.02), unlike every longitude
        // in the main NORTH_AMERICA list.
        tempArray.add(new Point(146.11816, 16.76247));
        tempArray.add(new Point(142.99508, 14.91362));
        tempArray.add(new Point(143.17383, 12.46876));
        tempArray.add(new Point(145.78857, 12.49021));
        tempArray.add(new Point(148.01880, 14.72176));
        // This sixth point equals the first (146.11816, 16.76247), so this list does spell out its
        // closing edge. The other lists in this class end on a point that differs from their
        // start.
        tempArray.add(new Point(146.11816, 16.76247));
        tempArray.trimToSize();
        // Added as its own list, so determinePlace tests it as a separate polygon and never merges
        // it with the main NORTH_AMERICA outline.
        NORTH_AMERICA_ADDITIONAL_BOUNDARIES.add(tempArray);

        // Trims the outer list, which holds exactly one polygon at this point.
        NORTH_AMERICA_ADDITIONAL_BOUNDARIES.trimToSize();

        // EUROPE is checked after NORTH_AMERICA only if GTGeoRegion declares it later. Where this
        // polygon or its extra one overlaps another region's polygon, the earlier-declared
        // constant wins in determinePlace.
        EUROPE_BOUNDARY_POINTS = new ArrayList<>();
        EUROPE_BOUNDARY_POINTS.add(new Point(-23.93921, 66.85245));
        EUROPE_BOUNDARY_POINTS.add(new Point(21.67003, 72.01035));
        EUROPE_BOUNDARY_POINTS.add(new Point(31.49373, 70.95541));
        EUROPE_BOUNDARY_POINTS.add(new Point(31.19914, 69.63569));
        EUROPE_BOUNDARY_POINTS.add(new Point(28.88305, 68.42343));
        EUROPE_BOUNDARY_POINTS.add(new Point(30.10588, 67.67250));
        EUROPE_BOUNDARY_POINTS.add(new Point(31.76672, 62.92132));
        EUROPE_BOUNDARY_POINTS.add(new Point(28.61938, 59.38918));
        EUROPE_BOUNDARY_POINTS.add(new Point(28.61938, 56.15779));
        EUROPE_BOUNDARY_POINTS.add(new Point(27.29424, 55.12086));
        EUROPE_BOUNDARY_POINTS.add(new Point(26.19827, 54.13776));
        EUROPE_BOUNDARY_POINTS.add(new Point(24.20143, 53.70692));
        EUROPE_BOUNDARY_POINTS.add(new Point(24.48195, 52.74745));
        EUROPE_BOUNDARY_POINTS.add(new Point(24.36695, 51.71196));
        EUROPE_BOUNDARY_POINTS.add(new Point(24.57642, 50.44352));
        EUROPE_BOUNDARY_POINTS.add(new Point(23.32397, 49.00185));
        EUROPE_BOUNDARY_POINTS.add(new Point(23.01635, 48.32704));
        EUROPE_BOUNDARY_POINTS.add(new Point(24.38415, 48.08542));
        EUROPE_BOUNDARY_POINTS.add(new Point(25.75195, 48.04871));
        EUROPE_BOUNDARY_POINTS.add(new Point(26.87256, 48.35260));
        EUROPE_BOUNDARY_POINTS.add(new Point(27.71301, 47.54317));
        EUROPE_BOUNDARY_POINTS.add(new Point(28.40417, 46.78041));
        EUROPE_BOUNDARY_POINTS.add(new Point(28.22827, 45.98017));
        EUROPE_BOUNDARY_POINTS.add(new Point(28.50183, 45.40307));
        EUROPE_BOUNDARY_POINTS.add(new Point(29.39667, 45.49479));
        EUROPE_BOUNDARY_POINTS.add(new Point(30.32446, 45.43238));
        EUROPE_BOUNDARY_POINTS.add(new Point(32.83374, 43.58994));
        EUROPE_BOUNDARY_POINTS.add(new Point(41.64917, 41.60723));
        EUROPE_BOUNDARY_POINTS.add(new Point(43.06700, 41.62920));
        EUROPE_BOUNDARY_POINTS.add(new Point(43.86870, 40.75007));
        EUROPE_BOUNDARY_POINTS.add(new Point(43.75327, 40.39366));
        EUROPE_BOUNDARY_POINTS.add(new Point(43.93590, 40.14068));
        EUROPE_BOUNDARY_POINTS.add(new Point(44.42135, 40.03067));
        EUROPE_BOUNDARY_POINTS.add(new Point(44.87659, 39.65877));
        EUROPE_BOUNDARY_POINTS.add(new Point(44.37532, 39.25435));
        EUROPE_BOUNDARY_POINTS.add(new Point(44.98367, 37.05447));
        EUROPE_BOUNDARY_POINTS.add(new Point(44.28600, 36.93399));
        EUROPE_BOUNDARY_POINTS.add(new Point(42.12715, 37.08550));
        EUROPE_BOUNDARY_POINTS.add(new Point(39.99716, 36.64943));
        EUROPE_BOUNDARY_POINTS.add(new Point(38.26267, 36.64401));
        EUROPE_BOUNDARY_POINTS.add(new Point(36.94702, 36.50964));
        EUROPE_BOUNDARY_POINTS.add(new Point(36.19995, 35.75543));
        EUROPE_BOUNDARY_POINTS.add(new Point(35.78796, 35.92465));
        EUROPE_BOUNDARY_POINTS.add(new Point(34.66736, 34.92873));
        EUROPE_BOUNDARY_POINTS.add(new Point(33.10730, 34.54276));
        EUROPE_BOUNDARY_POINTS.add(new Point(26.94946, 34.54276));
        EUROPE_BOUNDARY_POINTS.add(new Point(22.57927, 34.93749));
        EUROPE_BOUNDARY_POINTS.add(new Point(17.28149, 38.04809));
        EUROPE_BOUNDARY_POINTS.add(new Point(15.67413, 35.89557));
        EUROPE_BOUNDARY_POINTS.add(new Point(12.41203, 35.41188));
        EUROPE_BOUNDARY_POINTS.add(new Point(11.96243, 36.63198));
        EUROPE_BOUNDARY_POINTS.add(new Point(11.55762, 37.35706));
        EUROPE_BOUNDARY_POINTS.add(new Point(8.34262, 38.52557));
        EUROPE_BOUNDARY_POINTS.add(new Point(5.57952, 42.62137));
        EUROPE_BOUNDARY_POINTS.add(new Point(4.07639, 42.66329));
        EUROPE_BOUNDARY_POINTS.add(new Point(5.28442, 39.35129));
        EUROPE_BOUNDARY_POINTS.add(new Point(-3.40808, 35.87480));
        EUROPE_BOUNDARY_POINTS.add(new Point(-10.00855, 36.12012));
        EUROPE_BOUNDARY_POINTS.add(new Point(-9.53595, 43.92780));
        EUROPE_BOUNDARY_POINTS.add(new Point(-9.26148, 50.97227));
        EUROPE_BOUNDARY_POINTS.add(new Point(-11.17130, 51.97268));
        EUROPE_BOUNDARY_POINTS.add(new Point(-25.43335, 65.52207));
        EUROPE_BOUNDARY_POINTS.trimToSize();

        // Greenland
        EUROPE_ADDITIONAL_BOUNDARIES = new ArrayList<ArrayList<Point>>();
        // A fresh list is assigned here, which keeps the Guam and Northern Mariana Islands polygon
        // intact inside NORTH_AMERICA_ADDITIONAL_BOUNDARIES.
        tempArray = new ArrayList<>();
        tempArray.add(new Point(-32.35074, 57.82937));
        // This is the only vertex of this polygon with a positive longitude (2.07079). The other
        // five lie between -32.35 and -74.15.
        tempArray.add(new Point(2.070790, 83.32402));
        tempArray.add(new Point(-49.72838, 83.97339));
        tempArray.add(new Point(-70.35798, 79.95211));
        tempArray.add(new Point(-74.14627, 77.72475));
        tempArray.add(new Point(-49.55933, 59.87791));
        tempArray.trimToSize();
        // Stored as EUROPE's single additional polygon. It is tested only after the main EUROPE
        // polygon has rejected the point.
        EUROPE_ADDITIONAL_BOUNDARIES.add(tempArray);

        EUROPE_ADDITIONAL_BOUNDARIES.trimToSize();

        // SOUTH_AFRICA polygon of 12 points. All latitudes are negative, from -22.05 to -35.42.
        SOUTH_AFRICA_BOUNDARY_POINTS = new ArrayList<>();
        SOUTH_AFRICA_BOUNDARY_POINTS.add(new Point(16.43555, -28.57487));
        SOUTH_AFRICA_BOUNDARY_POINTS.add(new Point(17.13867, -27.9944));
        SOUTH_AFRICA_BOUNDARY_POINTS.add(new Point(19.32715, -28.95624));
        SOUTH_AFRICA_BOUNDARY_POINTS.add(new Point(20.03974, -28.30602));
        SOUTH_AFRICA_BOUNDARY_POINTS.add(new Point(20.60599, -26.75759));
        SOUTH_AFRICA_BOUNDARY_POINTS.add(new Point(29.79401, -22.04795));
        SOUTH_AFRICA_BOUNDARY_POINTS.add(new Point(31.30279, -22.32941));
        SOUTH_AFRICA_BOUNDARY_POINTS.add(new Point(33.09082, -26.47057));
        SOUTH_AFRICA_BOUNDARY_POINTS.add(new Point(32.03613, -30.14513));
        SOUTH_AFRICA_BOUNDARY_POINTS.add(new Point(25.9284, -34.99349));
        SOUTH_AFRICA_BOUNDARY_POINTS.add(new Point(19.22426, -35.4236));
        SOUTH_AFRICA_BOUNDARY_POINTS.add(new Point(16.71863, -33.30506));
        SOUTH_AFRICA_BOUNDARY_POINTS.trimToSize();

        // AUSTRALIA polygon of 8 points, spanning longitudes 110.84 to 156.09.
        AUSTRALIA_BOUNDARY_POINTS = new ArrayList<>();
        AUSTRALIA_BOUNDARY_POINTS.add(new Point(112.93945, -20.71502));
        AUSTRALIA_BOUNDARY_POINTS.add(new Point(132.44919, -10.01926));
        AUSTRALIA_BOUNDARY_POINTS.add(new Point(144.79892, -10.38705));
        AUSTRALIA_BOUNDARY_POINTS.add(new Point(156.09375, -27.91677));
        AUSTRALIA_BOUNDARY_POINTS.add(new Point(147.39258, -44.77794));
        AUSTRALIA_BOUNDARY_POINTS.add(new Point(127.09737, -33.28925));
        AUSTRALIA_BOUNDARY_POINTS.add(new Point(115.79242, -36.62542));
        AUSTRALIA_BOUNDARY_POINTS.add(new Point(110.83871, -23.10491));
        AUSTRALIA_BOUNDARY_POINTS.trimToSize();

        // NEW_ZEALAND polygon of 10 points. Its most easterly vertex is at longitude 179.25, so it
        // stays on the positive side of the ±180 line.
        NEW_ZEALAND_BOUNDARY_POINTS = new ArrayList<>();
        NEW_ZEALAND_BOUNDARY_POINTS.add(new Point(166.20117, -45.73686));
        NEW_ZEALAND_BOUNDARY_POINTS.add(new Point(168.39587, -43.67827));
        NEW_ZEALAND_BOUNDARY_POINTS.add(new Point(170.90332, -42.35854));
        NEW_ZEALAND_BOUNDARY_POINTS.add(new Point(173.40388, -38.65773));
        NEW_ZEALAND_BOUNDARY_POINTS.add(new Point(172.13379, -33.97981));
        NEW_ZEALAND_BOUNDARY_POINTS.add(new Point(173.93555, -33.79741));
        NEW_ZEALAND_BOUNDARY_POINTS.add(new Point(177.49512, -36.84446));
        NEW_ZEALAND_BOUNDARY_POINTS.add(new Point(179.25293, -37.8922));
        NEW_ZEALAND_BOUNDARY_POINTS.add(new Point(173.62793, -44.15068));
        NEW_ZEALAND_BOUNDARY_POINTS.add(new Point(168.31055, -48.16609));
        NEW_ZEALAND_BOUNDARY_POINTS.trimToSize();

        // SINGAPORE polygon of 21 points covering only about 0.5 degrees of longitude (103.60 to
        // 104.10) and 0.33 degrees of latitude (1.16 to 1.48). A small error in a vertex therefore
        // shifts the boundary by a large share of the area.
        SINGAPORE_BOUNDARY_POINTS = new ArrayList<>();
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.59695, 1.2496));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.63328, 1.34773));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.66325, 1.4129));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.68344, 1.43696));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.72769, 1.4608));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.75351, 1.44386));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.81119, 1.47956));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.86612, 1.45347));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.90042, 1.42398));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.91863, 1.4227));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.93372, 1.43009));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(104.00277, 1.42018));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(104.0254, 1.44268));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(104.05972, 1.44157));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(104.09748, 1.40614));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(104.03179, 1.30355));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.87024, 1.26882));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.86476, 1.20771));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.73994, 1.15693));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.66473, 1.19745));
        SINGAPORE_BOUNDARY_POINTS.add(new Point(103.60277, 1.21649));
        SINGAPORE_BOUNDARY_POINTS.trimToSize();

        // TAIWAN polygon of 8 points, longitudes 119.99 to 122.10.
        TAIWAN_BOUNDARY_POINTS = new ArrayList<>();
        TAIWAN_BOUNDARY_POINTS.add(new Point(119.99268, 23.18076));
        TAIWAN_BOUNDARY_POINTS.add(new Point(120.1676, 23.96235));
        TAIWAN_BOUNDARY_POINTS.add(new Point(121.37618, 25.53153));
        TAIWAN_BOUNDARY_POINTS.add(new Point(122.10205, 25.04579));
        TAIWAN_BOUNDARY_POINTS.add(new Point(121.87134, 24.28703));
        TAIWAN_BOUNDARY_POINTS.add(new Point(121.32202, 22.73566));
        TAIWAN_BOUNDARY_POINTS.add(new Point(120.8606, 21.7595));
        TAIWAN_BOUNDARY_POINTS.add(new Point(120.06409, 22.56837));
        TAIWAN_BOUNDARY_POINTS.trimToSize();

        // JAPAN polygon of 20 points, longitudes 122.57 to 147.38. Its western vertices come near
        // the TAIWAN and SOUTH_KOREA ranges, so declaration order in GTGeoRegion decides any point
        // that more than one of these polygons contains.
        JAPAN_BOUNDARY_POINTS = new ArrayList<>();
        JAPAN_BOUNDARY_POINTS.add(new Point(122.57447, 24.60707));
        JAPAN_BOUNDARY_POINTS.add(new Point(128.92582, 30.54131));
        JAPAN_BOUNDARY_POINTS.add(new Point(127.92755, 32.91336));
        JAPAN_BOUNDARY_POINTS.add(new Point(130.20134, 34.34697));
        JAPAN_BOUNDARY_POINTS.add(new Point(132.58301, 36.06686));
        JAPAN_BOUNDARY_POINTS.add(new Point(133.37402, 36.70366));
        JAPAN_BOUNDARY_POINTS.add(new Point(135.37424, 36.12177));
        JAPAN_BOUNDARY_POINTS.add(new Point(137.08566, 38.10729));
        JAPAN_BOUNDARY_POINTS.add(new Point(139.2627, 39.26628));
        JAPAN_BOUNDARY_POINTS.add(new Point(138.91269, 42.89107));
        JAPAN_BOUNDARY_POINTS.add(new Point(140.71289, 45.79817));
        JAPAN_BOUNDARY_POINTS.add(new Point(142.55859, 45.46013));
        JAPAN_BOUNDARY_POINTS.add(new Point(146.27197, 44.67647));
        JAPAN_BOUNDARY_POINTS.add(new Point(147.38159, 43.96909));
        JAPAN_BOUNDARY_POINTS.add(new Point(145.96381, 43.29356));
        JAPAN_BOUNDARY_POINTS.add(new Point(142.20703, 39.57182));
        JAPAN_BOUNDARY_POINTS.add(new Point(141.06445, 35.6573));
        JAPAN_BOUNDARY_POINTS.add(new Point(142.33887, 26.94166));
        JAPAN_BOUNDARY_POINTS.add(new Point(130.50348, 25.70614));
        JAPAN_BOUNDARY_POINTS.add(new Point(124.37467, 23.55656));
        JAPAN_BOUNDARY_POINTS.trimToSize();

        // SOUTH_KOREA polygon of 30 points. Most of them trace a dense run along latitudes 37.6 to
        // 38.6.
        SOUTH_KOREA_BOUNDARY_POINTS = new ArrayList<>();
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(125.15076, 34.59478));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(126.11471, 35.8513));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(125.62847, 37.60353));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(125.65184, 37.69013));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(126.01578, 37.68539));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(126.19446, 37.74466));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(126.2046, 37.82482));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(126.43066, 37.84016));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(126.55637, 37.78454));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(126.66687, 37.79242));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(126.67236, 37.95286));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(126.81519, 38.01131));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(126.94702, 38.15616));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(127.12571, 38.31353));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(127.41661, 38.33573));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(127.50769, 38.29648));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(127.57578, 38.344));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(127.81346, 38.33852));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(128.05115, 38.30718));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(128.18298, 38.3675));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(128.29285, 38.45359));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(128.30495, 38.5861));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(128.34452, 38.6283));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(129.31707, 37.46431));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(129.98199, 36.15784));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(128.82897, 34.64309));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(127.3645, 34.17545));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(126.85364, 33.23869));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(126.16699, 33.13295));
        SOUTH_KOREA_BOUNDARY_POINTS.add(new Point(125.05737, 34.07996));
        SOUTH_KOREA_BOUNDARY_POINTS.trimToSize();

        // HONG_KONG polygon of 16 points, longitudes 113.81 to 114.45 and latitudes 22.15 to
        // 22.56.
        HONG_KONG_BOUNDARY_POINTS = new ArrayList<>();
        HONG_KONG_BOUNDARY_POINTS.add(new Point(114.25644, 22.1518));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(114.01248, 22.1848));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(113.92222, 22.15059));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(113.85093, 22.15876));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(113.81042, 22.25533));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(113.88084, 22.3126));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(113.86921, 22.41703));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(114.02794, 22.50767));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(114.08599, 22.5231));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(114.15032, 22.54908));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(114.15994, 22.56402));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(114.2173, 22.55632));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(114.33678, 22.56076));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(114.43668, 22.55568));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(114.44973, 22.53824));
        HONG_KONG_BOUNDARY_POINTS.add(new Point(114.34296, 22.18995));
        HONG_KONG_BOUNDARY_POINTS.trimToSize();
    }

    /**
     * The empty private constructor stops instantiation from outside the class. Every member is
     * static, so callers use GeoLocator.determinePlace directly.
     */
    private GeoLocator() {

    }

    /**
     * Given a Android geolocation, determines which region of the world the provided location resides within.
     *
     * @param location A {@link Location} specifying the device's current location
     * @return A {@link Properties.GTGeoRegion} enum specifying the region
     */
    static Properties.GTGeoRegion determinePlace(Location location) {
        // Longitude goes first to match the order of the stored points. Swapping the arguments
        // would test the latitude against stored longitudes. A null location throws
        // NullPointerException here, before any region is tested.
        Point point = new Point(location.getLongitude(), location.getLatitude());

        // values() returns a fresh array of the constants in declaration order, and that order
        // fixes the search order. The first region whose polygons contain the point is returned,
        // so where two regions' polygons overlap, the constant declared earlier wins.
        Properties.GTGeoRegion[] geoRegions = Properties.GTGeoRegion.values();
        for (Properties.GTGeoRegion region : geoRegions) {
            // A null result skips the region entirely, including any additional polygons. That
            // covers UNKNOWN and any constant without its own case in the switch.
            List<Point> boundaryPoints = findBoundaryPointListForPlace(region);
            if (boundaryPoints != null) {
                // The main polygon is tested first. The additional polygons are looked up only
                // when this test fails.
                if (point.isInPolygon(boundaryPoints)) {
                    return region;
                } else {
                    // Trace for NORTH_AMERICA: if isInPolygon rejects the 66-point main list, the
                    // single Guam and Northern Mariana Islands list is tried next. A hit returns
                    // NORTH_AMERICA without testing EUROPE or any later region, and a miss moves
                    // the loop on to the next constant.
                    List<ArrayList<Point>> additionalBoundaryPointList = findAdditionalBoundaryPointListForPlace(region);
                    // The list is non-null only for NORTH_AMERICA and EUROPE. For every other
                    // region, a failed main test ends that region's check.
                    if (additionalBoundaryPointList != null) {
                        // Polygons are tried in the order they were added, and the first one that
                        // contains the point returns. All of them map to the same region, so their
                        // order affects only how many tests run, not the result.
                        for (List<Point> boundary : additionalBoundaryPointList) {
                            if (point.isInPolygon(boundary)) {
                                return region;
                            }
                        }
                    }
                }
            }
        }

        // Reached only when no polygon of any region contains the point. UNKNOWN is never returned
        // from inside the loop, because both switches give it null.
        return Properties.GTGeoRegion.UNKNOWN;
    }

    /**
     * Provides the list of GPS coordinates for a given region.
     *
     * @param place The {@link Properties.GTGeoRegion} to look up.
     * @return The {@link List} of {@link Point}s that describe the main bounding polygon of the region,
     * or null if the region has none
     */
    private static List<Point> findBoundaryPointListForPlace(Properties.GTGeoRegion place) {
        // Returns the shared static list itself rather than a copy, so any change to it would
        // alter the boundary for every later lookup. A null place would throw NullPointerException
        // at this switch, but determinePlace only passes constants taken from values().
        switch (place) {
            case NORTH_AMERICA:
                return NORTH_AMERICA_BOUNDARY_POINTS;
            case EUROPE:
                return EUROPE_BOUNDARY_POINTS;
            case SOUTH_AFRICA:
                return SOUTH_AFRICA_BOUNDARY_POINTS;
            case AUSTRALIA:
                return AUSTRALIA_BOUNDARY_POINTS;
            case NEW_ZEALAND:
                return NEW_ZEALAND_BOUNDARY_POINTS;
            case SINGAPORE:
                return SINGAPORE_BOUNDARY_POINTS;
            case TAIWAN:
                return TAIWAN_BOUNDARY_POINTS;
            case JAPAN:
                return JAPAN_BOUNDARY_POINTS;
            case SOUTH_KOREA:
                return SOUTH_KOREA_BOUNDARY_POINTS;
            case HONG_KONG:
                return HONG_KONG_BOUNDARY_POINTS;
            // UNKNOWN falls through to default. Any constant added to GTGeoRegion without its own
            // case also lands here, and determinePlace then never reports that region.
            case UNKNOWN:
            default:
                return null;
        }
    }

    /**
     * Provides the additional GPS coordinate polygons for a given region.
     *
     * @param place The {@link Properties.GTGeoRegion} to look up.
     * @return The {@link List} of polygons that describe the additional bounding areas of the region,
     * or null if the region has none
     */
    private static List<ArrayList<Point>> findAdditionalBoundaryPointListForPlace(Properties.GTGeoRegion place) {
        // Only NORTH_AMERICA and EUROPE have extra polygons. Giving another region some needs both
        // a list built in the static initializer and a case here that returns it.
        switch (place) {
            case NORTH_AMERICA:
                return NORTH_AMERICA_ADDITIONAL_BOUNDARIES;
            case EUROPE:
                return EUROPE_ADDITIONAL_BOUNDARIES;
            case SOUTH_AFRICA:
            case AUSTRALIA:
            case NEW_ZEALAND:
            case SINGAPORE:
            case UNKNOWN:
            case TAIWAN:
            case JAPAN:
            case SOUTH_KOREA:
            case HONG_KONG:
            // Every labelled constant above falls through to this null, as does any constant
            // without a case. The explicit labels therefore do not change the result.
            default:
                return null;
        }
    }
}
