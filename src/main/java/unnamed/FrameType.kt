/*
 * Gives each frame type a Byte code equal to its ordinal, 0 to 4.
 */
package unnamed

enum class FrameType(val code: Byte) {
    GT_FRAME_TYPE_USB(0),
    GT_FRAME_TYPE_USB_LEGACY(1),
    GT_FRAME_TYPE_SPI(2),
    GT_FRAME_TYPE_BLE(3),
    GT_FRAME_TYPE_UNKNOWN(4)
}
