// Stand-in for the host map app: conversion between height above mean sea level and height above
// the ellipsoid. This stand-in takes the geoid offset (the EGM96 geoid's height above the
// ellipsoid) as zero everywhere, so both heights are the same number.
package com.atakmap.coremap.maps.conversion;

import com.atakmap.coremap.maps.coords.GeoPoint;

public class EGM96 {

    private static final double GEOID_OFFSET_METRES = 0;

    /** The point's height above the ellipsoid, from its altitude above mean sea level. */
    public static double getHAE(GeoPoint point) {
        return point.getAltitude() + GEOID_OFFSET_METRES;
    }
}
