/*
 * Holds Byte constants; the negative ones are signed forms of 0xE0, 0xE8, 0xF0 and 0xF1.
 */
package unnamed

object PowerConstants {
    const val POWER_A: Byte = -32

    const val POWER_B: Byte = -24

    const val POWER_C: Byte = -16

    const val POWER_D: Byte = -15

    const val POWER_E: Byte = 64
}
