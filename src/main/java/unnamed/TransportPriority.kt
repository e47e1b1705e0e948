package unnamed

/**
 * A lower code means a higher priority: HIGHEST is 0 and LOWEST is 3.
 */
enum class TransportPriority(val code: Byte) {
    TALDERA_TRANSPORT_PRIORITY_HIGHEST(0),
    TALDERA_TRANSPORT_PRIORITY_HIGH(1),
    TALDERA_TRANSPORT_PRIORITY_NORMAL(2),
    TALDERA_TRANSPORT_PRIORITY_LOWEST(3)
}
