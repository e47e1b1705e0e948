// Stands in for the radio mesh network: the air between stand-in radios (StandInRadio) in one process.
// A message one radio transmits reaches every other radio within the sender's hop limit, each over
// its link (hop count and RSSI); a private message that reaches its destination sends the mesh ack
// back to the sender.
package com.taldera.stubs.radio

import com.taldera.android.sdk.session.messages.GTMessageType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class StandInMesh {

    /** How a message travels between two radios: hops taken and the RSSI (dBm) it arrives with. */
    data class Link(val hops: Int, val rssi: Int)

    /** One message on the air. */
    internal class Transmission(
        val sender: StandInRadio,
        val type: GTMessageType,
        val destination: Long,
        val payload: ByteArray,
        val messageId: Int,
        val hopLimit: Int
    )

    private val radios = CopyOnWriteArrayList<StandInRadio>()
    private val links = ConcurrentHashMap<Set<String>, Link>()
    private val serials = AtomicInteger(1)

    /** The radios on this mesh, in the order they joined. */
    fun getRadios(): List<StandInRadio> = ArrayList(radios)

    /** A new radio on this mesh with no host attached: it transmits through [StandInRadio.send]. */
    @JvmOverloads
    fun addRadio(serial: String? = null): StandInRadio = StandInRadio(this, serial)

    /** Sets the link between two radios (both directions). Unset links are [DEFAULT_LINK]. */
    fun setLink(a: StandInRadio, b: StandInRadio, hops: Int, rssi: Int) {
        links[setOf(a.serial, b.serial)] = Link(hops, rssi)
    }

    fun getLink(a: StandInRadio, b: StandInRadio): Link = links[setOf(a.serial, b.serial)] ?: DEFAULT_LINK

    internal fun join(radio: StandInRadio) {
        radios.add(radio)
    }

    internal fun nextSerial(): String = String.format("SIR%09d", serials.getAndIncrement())

    /**
     * Carries a message from its sender to every other radio in reach. A private message is acked
     * once, by the first radio that takes it in.
     */
    internal fun transmit(transmission: Transmission) {
        var acked = false
        for (radio in radios) {
            if (radio === transmission.sender) continue
            val link = getLink(transmission.sender, radio)
            if (link.hops > transmission.hopLimit) continue
            val accepted = radio.receive(transmission, link)
            if (accepted && transmission.type == GTMessageType.PRIVATE && !acked) {
                acked = true
                transmission.sender.receiveAck(transmission.messageId, link)
            }
        }
    }

    companion object {
        val DEFAULT_LINK = Link(1, -67)

        /** The mesh radios join unless given another. */
        @JvmStatic
        val shared = StandInMesh()
    }
}
