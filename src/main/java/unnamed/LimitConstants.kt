/*
 * Holds Byte limits plus LIMIT_MAX, an Int because 300 exceeds Byte's 127.
 */
package unnamed

object LimitConstants {
    const val LIMIT_A: Byte = 126

    const val LIMIT_B: Byte = 16

    const val LIMIT_C: Byte = 2

    const val LIMIT_D: Byte = 3

    const val LIMIT_MAX: Int = 300
}
