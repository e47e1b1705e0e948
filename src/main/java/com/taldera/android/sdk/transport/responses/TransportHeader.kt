package com.taldera.android.sdk.transport.responses

/**
 * The transport header of a message received over the mesh.
 */
data class TransportHeader(
        val version: Byte,
        val messageType: Byte,
        val packetType: Byte,
        val isAck: Boolean,
        val hopLimit: Byte,
        val payloadLength: Short,
        val isEncrypted: Boolean,
        val hasFragments: Boolean,
        val hasSenderPublicKey: Boolean,
        val isTopLevelMessage: Boolean,
        val crc: Short,
        val packetId: Short,
        val fragmentsTotal: Short,
        val fragmentsIndex: Short
)
