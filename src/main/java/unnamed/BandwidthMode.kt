/*
 * Gives each BandwidthMode entry a Byte code equal to its ordinal, 0 to 3.
 */
package unnamed

enum class BandwidthMode(val code: Byte) {
    GT_BW_4_54KHZ(0),
    GT_BW_7_28KHZ(1),
    GT_BW_11_80KHZ(2),
    GT_BW_MAX(3)
}
