/*
 * Tests whether a point lies inside a polygon given as an ordered list of vertices. A bounding-box
 * check rejects distant points cheaply, and ray casting then decides the rest.
 */
package com.taldera.modules.core.location

/**
 * A point on a Cartesian plane.
 */
class Point(val x: Double, val y: Double) {
    /**
     * Returns false for an empty polygon, and the edge from the last vertex back to the first is
     * implied.
     */
    fun isInPolygon(polygon: List<Point>): Boolean {
        if (polygon.isEmpty()) return false

        var minX = polygon[0].x
        var maxX = polygon[0].x
        var minY = polygon[0].y
        var maxY = polygon[0].y

        var n = polygon.size

        for (j in 0 until n) {
            val vertex = polygon[j]

            minX = Math.min(vertex.x, minX)
            maxX = Math.max(vertex.x, maxX)
            minY = Math.min(vertex.y, minY)
            maxY = Math.max(vertex.y, maxY)
        }

        // A point outside the vertices' bounding box cannot be inside, so it skips the edge loop.
        if (x < minX || x > maxX || y < minY || y > maxY)
            return false

        // Ray casting: toggle for every edge crossed by a horizontal ray from this point
        var inside = false
        n = polygon.size
        // Starting at the last vertex makes the first edge the one that closes the polygon.
        var previousIndex = n - 1

        for (i in 0 until n) {
            val current = polygon[i]
            val previous = polygon[previousIndex]

            // The first test keeps only edges that straddle the ray's height, which also skips
            // horizontal edges so the division never divides by zero. The second test counts the
            // edge if it crosses right of x. For example, point (0.5,1) against edge (0,0)-(2,2)
            // crosses at x=1, and 0.5<1 toggles.
            if (((current.y > y) != (previous.y > y))
                && (x < (previous.x - current.x) * (y - current.y) / (previous.y - current.y) + current.x)
            ) {
                inside = !inside
            }
            previousIndex = i
        }

        return inside
    }
}
