package com.taldera.android.sdk.transport.packets

/**
 * A basic Packet class to hold data to be written.
 *
 * @property data The packet data to send over Bluetooth or USB.
 * @property successfullySent Whether the packet has been sent successfully.
 */
internal class GTPacket(val data: ByteArray, var successfullySent: Boolean = false)
