/*
 * Gives each TxPower entry a Byte code equal to its ordinal, 0 to 4.
 */
package unnamed

enum class TxPower(val code: Byte) {
    GT_HALF_W(0),
    GT_ONE_W(1),
    GT_TWO_W(2),
    GT_FIVE_W(3),
    GT_MAX_TX_W(4)
}
