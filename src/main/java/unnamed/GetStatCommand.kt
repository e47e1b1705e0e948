/*
 * Gives the get and reset statistics commands the Byte codes 1 and 2.
 */
package unnamed

enum class GetStatCommand(val code: Byte) {
    GT_CMD_GET_STAT_GET(1),
    GT_CMD_GET_STAT_RESET(2)
}
