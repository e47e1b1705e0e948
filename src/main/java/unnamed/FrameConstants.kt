/*
 * Holds Byte constants and one Int, with no logic; several names share the values 1 and 2.
 */
package unnamed

object FrameConstants {
    const val FRAME_A: Byte = 16

    const val FRAME_B: Byte = 22

    const val FRAME_C: Byte = 23

    const val FRAME_D: Byte = 24

    const val FRAME_E: Byte = 31

    const val FRAME_F: Byte = 1

    const val FRAME_G: Byte = 8

    const val FRAME_H: Byte = 1

    const val FRAME_I: Byte = 2

    const val FRAME_J: Byte = 32

    const val FRAME_K: Byte = 1

    const val FRAME_L: Byte = 2

    /**
     * Declared Int because 65535, the largest unsigned 16-bit value, exceeds both Byte and Short.
     */
    const val FRAME_MAX: Int = 65535

    const val FRAME_N: Byte = 1

    const val FRAME_O: Byte = 2

    /**
     * FRAME_P through FRAME_S run 64 to 67.
     */
    const val FRAME_P: Byte = 64

    const val FRAME_Q: Byte = 65

    const val FRAME_R: Byte = 66

    const val FRAME_S: Byte = 67
}
