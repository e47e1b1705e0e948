/*
 * Gives each region a Byte code equal to its ordinal, 0 to 11, running from GT_REGION_UNKNOWN at 0
 * to GT_REGION_INVALID at 11.
 */
package unnamed

enum class Region(val code: Byte) {
    GT_REGION_UNKNOWN(0),
    GT_REGION_NORTH_AMERICA(1),
    GT_REGION_EUROPE(2),
    GT_REGION_SOUTH_AFRICA(3),
    GT_REGION_AUSTRALIA(4),
    GT_REGION_NEW_ZEALAND(5),
    GT_REGION_SINGAPORE(6),
    GT_REGION_TAIWAN(7),
    GT_REGION_JAPAN(8),
    GT_REGION_SOUTH_KOREA(9),
    GT_REGION_HONG_KONG(10),
    GT_REGION_INVALID(11);

}
