package com.taldera.modules.messaging.atak

import com.google.protobuf.GeneratedMessageV3

/**
 * Interface responsible for transforming to a protocol buffer
 */
interface GMBufferTransformable<T : GeneratedMessageV3> {
    /**
     * Transforms this object into its protocol buffer counterpart
     *
     * @return T
     */
    fun toProtocolBuffer(): T
}
