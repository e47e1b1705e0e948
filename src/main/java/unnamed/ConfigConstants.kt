/*
 * Holds Byte constants with no logic. From CONFIG_NL on, the values repeat the shape of CONFIG_A
 * through CONFIG_Q, though several middle values differ.
 */
package unnamed

object ConfigConstants {
    /**
     * -128 is the Byte form of 0x80, which equals 1 shl 7, and the next constant holds 7. The same
     * pairing holds for 64 and 6, 32 and 5, and 16 and 4.
     */
    const val CONFIG_A: Byte = -128

    const val CONFIG_B: Byte = 7

    const val CONFIG_C: Byte = 1

    const val CONFIG_D: Byte = 64

    const val CONFIG_E: Byte = 6

    const val CONFIG_F: Byte = 1

    const val CONFIG_G: Byte = 32

    const val CONFIG_H: Byte = 5

    const val CONFIG_I: Byte = 1

    const val CONFIG_J: Byte = 16

    const val CONFIG_K: Byte = 4

    const val CONFIG_L: Byte = 4

    /**
     * 15 is 0x0F, the low four bits; CONFIG_NC, -16, is the Byte form of 0xF0, the high four bits.
     */
    const val CONFIG_M: Byte = 15

    const val CONFIG_N: Byte = 0

    const val CONFIG_O: Byte = 8

    /**
     * -1 is the Byte with all eight bits set, 0xFF.
     */
    const val CONFIG_P: Byte = -1

    const val CONFIG_Q: Byte = 0

    const val CONFIG_NA: Byte = 0

    const val CONFIG_NB: Byte = 4

    const val CONFIG_NC: Byte = -16

    const val CONFIG_ND: Byte = 4

    const val CONFIG_NE: Byte = 2

    const val CONFIG_NF: Byte = 12

    const val CONFIG_NG: Byte = 2

    const val CONFIG_NH: Byte = 2

    const val CONFIG_NI: Byte = 3

    const val CONFIG_NJ: Byte = 0

    const val CONFIG_NK: Byte = 1

    const val CONFIG_NL: Byte = -128

    const val CONFIG_NM: Byte = 7

    const val CONFIG_NN: Byte = 2

    const val CONFIG_NO: Byte = 96

    const val CONFIG_NP: Byte = 5

    const val CONFIG_NQ: Byte = 1

    const val CONFIG_NR: Byte = 16

    const val CONFIG_NS: Byte = 4

    const val CONFIG_NT: Byte = 4

    const val CONFIG_NU: Byte = 15

    const val CONFIG_NV: Byte = 0

    const val CONFIG_NW: Byte = 8

    const val CONFIG_NX: Byte = -1

    const val CONFIG_NY: Byte = 0

    const val CONFIG_NZ: Byte = 1
}
