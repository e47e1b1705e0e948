package unnamed

/**
 * Codes match ordinals 0 to 3, so reordering entries breaks that match.
 */
enum class TransportMessageType(val code: Byte) {
    TALDERA_TRANSPORT_MESSAGE_TYPE_PRIVATE(0),
    TALDERA_TRANSPORT_MESSAGE_TYPE_GROUP(1),
    TALDERA_TRANSPORT_MESSAGE_TYPE_BROADCAST(2),
    TALDERA_TRANSPORT_MESSAGE_TYPE_EMERGENCY(3)
}
