package com.taldera.android.sdk.transport.bluetooth

import com.taldera.android.sdk.session.GTCommand
import com.taldera.android.sdk.transport.packets.GTPacket

import java.util.LinkedList

/**
 * Splits a command payload into consecutive packets of at most mtuRate bytes.
 */
internal object GTPacketPreparer {

    internal fun generatePackets(command: GTCommand, mtuRate: Int): LinkedList<GTPacket> {
        return splitDataIntoPackets(command.payload, mtuRate)
    }

    // split the entire thing into packets of mtuRate length
    // The last packet might be shorter than mtuRate
    private fun splitDataIntoPackets(preparedData: ByteArray, mtuRate: Int): LinkedList<GTPacket> {
        // mtuRate must be positive; zero throws ArithmeticException. E.g. 45 bytes with mtuRate 20
        // give two full packets plus one 5-byte packet. An empty payload gives an empty list.
        val numberOfCompletePackets = preparedData.size / mtuRate

        val packets = LinkedList<GTPacket>()
        var packetStart = 0
        for (i in 0 until numberOfCompletePackets) {
            packets.add(createPacket(preparedData, packetStart, mtuRate))
            packetStart += mtuRate
        }
        val extraBytes = preparedData.size - (numberOfCompletePackets * mtuRate)

        if (extraBytes > 0) {
            // If there is any data left as a partial packet then include it in the last packet.
            packets.add(createPacket(preparedData, packetStart, extraBytes))
        }

        return packets;
    }

    private fun createPacket(data: ByteArray, beginBytePosition: Int, lengthOfPacket: Int): GTPacket {
        // Each packet holds its own copy of its byte range.
        val bs = data.copyOfRange(beginBytePosition, beginBytePosition + lengthOfPacket)
        return GTPacket(bs)

    }

}
