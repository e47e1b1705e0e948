/*
 * Gives each operation mode a Byte code equal to its ordinal, 0 to 3.
 */
package unnamed

enum class OperationMode(val code: Byte) {
    GT_OPERATION_MODE_OFF(0),
    GT_OPERATION_MODE_NORMAL(1),
    GT_OPERATION_MODE_RELAY(2),
    GT_OPERATION_MODE_RECEIVE_ONLY(3)
}
