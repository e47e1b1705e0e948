/*
 * Holds three Byte constants with the values 0, 1 and 57.
 */
package unnamed

object MiscConstants {
    const val MISC_A: Byte = 0

    const val MISC_B: Byte = 1

    const val MISC_C: Byte = 57
}
