// Stand-in for the host map app: a point on the earth in degrees, with an altitude in metres and a
// circular error (UNKNOWN when not known).
package com.atakmap.coremap.maps.coords;

public class GeoPoint {

    /** The value Cursor-on-Target gives an error it does not know. */
    public static final double UNKNOWN = 9999999.0;

    private static final double EARTH_RADIUS_METRES = 6371008.8;

    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final double ce;

    public GeoPoint(double latitude, double longitude) {
        this(latitude, longitude, 0, UNKNOWN);
    }

    public GeoPoint(double latitude, double longitude, double altitude, double ce) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.ce = ce;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getCE() {
        return ce;
    }

    /** Great-circle distance to the other point, in metres. */
    public double distanceTo(GeoPoint other) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(other.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(other.longitude - longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Reads "lat,lon" or "lat,lon,alt"; null if the text is not that. */
    public static GeoPoint parseGeoPoint(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length < 2 || parts.length > 3) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lon = Double.parseDouble(parts[1].trim());
            double alt = parts.length == 3 ? Double.parseDouble(parts[2].trim()) : 0;
            return new GeoPoint(lat, lon, alt, UNKNOWN);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
