/*
 * Holds Byte error codes: ERROR_A is 0, and each later name is one lower, down to -21 for ERROR_V.
 */
package unnamed

object ErrorConstants {
    /**
     * Only this code is non-negative, so every other constant here is below zero.
     */
    const val ERROR_A: Byte = 0

    const val ERROR_B: Byte = -1

    const val ERROR_C: Byte = -2

    const val ERROR_D: Byte = -3

    const val ERROR_E: Byte = -4

    const val ERROR_F: Byte = -5

    const val ERROR_G: Byte = -6

    const val ERROR_H: Byte = -7

    const val ERROR_I: Byte = -8

    const val ERROR_J: Byte = -9

    const val ERROR_K: Byte = -10

    const val ERROR_L: Byte = -11

    const val ERROR_M: Byte = -12

    const val ERROR_N: Byte = -13

    const val ERROR_O: Byte = -14

    const val ERROR_P: Byte = -15

    const val ERROR_Q: Byte = -16

    const val ERROR_R: Byte = -17

    const val ERROR_S: Byte = -18

    const val ERROR_T: Byte = -19

    const val ERROR_U: Byte = -20

    const val ERROR_V: Byte = -21
}
