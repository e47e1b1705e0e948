/*
 * Gives each log command a Byte code equal to its ordinal, 0 to 3.
 */
package unnamed

enum class GetLogsCommand(val code: Byte) {
    GET_LOGS_INFO(0),
    GET_LOGS_DATA(1),
    GET_LOGS_ERASE(2),
    GET_LOGS_INVALID(3)
}
