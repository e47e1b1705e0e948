/*
 * Gives the two channel scan bands the Byte codes 1 and 2, so no entry uses 0.
 */
package unnamed

enum class ChannelScanBand(val code: Byte) {
    GT_CHANNEL_SCAN_VHF(1),
    GT_CHANNEL_SCAN_UHF(2)
}
