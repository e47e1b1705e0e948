/*
 * Holds Byte status values with no logic. STATUS_D and STATUS_L share 3, STATUS_F and STATUS_N
 * share 16, and STATUS_J, -128, is 0x80 unsigned.
 */
package unnamed

object StatusConstants {
    const val STATUS_A: Byte = 0

    const val STATUS_B: Byte = 1

    const val STATUS_C: Byte = 2

    const val STATUS_D: Byte = 3

    const val STATUS_E: Byte = 4

    const val STATUS_F: Byte = 16

    const val STATUS_G: Byte = 17

    const val STATUS_H: Byte = 18

    const val STATUS_I: Byte = 24

    const val STATUS_J: Byte = -128

    const val STATUS_K: Byte = 7

    const val STATUS_L: Byte = 3

    const val STATUS_M: Byte = 13

    const val STATUS_N: Byte = 16
}
