/*
 * Gives the two channel scan limits Byte codes 0 and 1, matching their ordinals.
 */
package unnamed

enum class ChannelScanLimit(val code: Byte) {
    GT_CHANNEL_SCAN_250(0),
    GT_CHANNEL_SCAN_MAX(1)
}
