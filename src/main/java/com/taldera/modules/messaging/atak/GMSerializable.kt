package com.taldera.modules.messaging.atak

import com.google.protobuf.ByteString

/**
 * Implementations supply the inner messageData bytes; GMMessage wraps them together with the
 * header.
 */
interface GMSerializable {
    /**
     * Serializes an object to a Protocol Buffer compatible block of data.
     *
     * @return Successful serialized protobuf data to be sent as data on an [AtakBaseMessage]
     */
    fun serialize(): ByteString
}
