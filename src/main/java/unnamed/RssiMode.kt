/*
 * Gives the three RSSI modes Byte codes equal to their ordinals, 0 to 2.
 */
package unnamed

enum class RssiMode(val code: Byte) {
    GT_RSSI_NOISE(0),
    GT_RSSI_SIGNAL(1),
    GT_RSSI_LBT(2)
}
