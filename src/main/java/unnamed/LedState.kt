/*
 * Gives LED off and on the Byte codes 0 and 1, matching their ordinals.
 */
package unnamed

enum class LedState(val code: Byte) {
    GT_LED_OFF(0),
    GT_LED_ON(1)
}
