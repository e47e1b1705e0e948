/*
 * Builds one sample of every message kind, wraps each in GMMessage with a header for its type,
 * serializes it and reads it back through GMDeserializer. The header and the content are then
 * compared field by field through reflection. Each kind is listed as a triple: a name used in
 * failure messages, a message type and the content. A second test feeds truncated, malformed and
 * empty payloads and expects IOException each time. A third checks that an "ANDROID-" uid with a
 * numeric tail travels as a number.
 */
package com.taldera.modules.messaging

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.GMDeserializer
import com.taldera.modules.messaging.atak.GMMessage
import com.taldera.modules.messaging.atak.GMSerializable
import com.taldera.modules.messaging.atak.content.GMBroadcastQr
import com.taldera.modules.messaging.atak.content.GMCotMessage
import com.taldera.modules.messaging.atak.content.GMDrawingShape
import com.taldera.modules.messaging.atak.content.GMFrequencySlot
import com.taldera.modules.messaging.atak.content.GMLocation
import com.taldera.modules.messaging.atak.content.GMRings
import com.taldera.modules.messaging.atak.content.GMRoute
import com.taldera.modules.messaging.atak.content.GMText
import com.taldera.modules.messaging.atak.data.GMAtakMessageType
import com.taldera.modules.messaging.atak.data.GMAtakMessageType.*
import com.taldera.modules.messaging.atak.data.GMUidData
import com.taldera.modules.messaging.atak.data.cot.CotData
import com.taldera.modules.messaging.atak.data.cot.casevac.*
import com.taldera.modules.messaging.atak.data.cot.nineline.*
import com.taldera.modules.messaging.atak.data.frequency.GMBandwidthType
import com.taldera.modules.messaging.atak.data.frequency.GMPowerType
import com.taldera.modules.messaging.atak.data.location.*
import com.taldera.modules.messaging.atak.header.EncryptionParameters
import com.taldera.modules.messaging.atak.header.GMAtakHeader
import com.taldera.modules.messaging.messagedata.atak.GMGroupInvitation
import com.taldera.modules.messaging.messagedata.atak.GMGroupMember
import java.io.IOException
import java.lang.reflect.Modifier
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Each kind of message the plug-in sends goes out through GMMessage and comes back through GMDeserializer. */
class GMMessageRoundTripTest {

    /**
     * A new header is built for each call, so the expected header is a separate object with equal
     * fields, never the one that was sent.
     */
    private fun header(type: GMAtakMessageType) = GMAtakHeader(timestamp = 1_700_000_000_000, senderGid = 305419896,
        objectUid = "obj-1", recipientUid = "ANDROID-12345", callSign = "ALPHA", messageType = type,
        encryptionParameters = EncryptionParameters("key-1", byteArrayOf(0, 0, 0, 9)))

    /**
     * Three coordinates shared by the shape, geofence and other entries below.
     */
    private val area = listOf(GMCoordinate(48.1, 11.5), GMCoordinate(48.2, 11.6), GMCoordinate(48.3, 11.4))
    /**
     * One geofence value is attached both to the geofence shape and to the rings.
     */
    private val fence = GMGeofence(GMTriggerType.EXIT, GMMonitoredType.HOSTILE, true, 5, 10, 900)

    /**
     * The geofence entry uses the DRAWING_SHAPE type like the plain shape; they differ only in the
     * extra fence argument.
     */
    private val kinds: List<Triple<String, GMAtakMessageType, GMSerializable>> = listOf(
        Triple("location", LOCATION_POINT, GMLocation("m-g", GMLocationInterval.SECONDS_60, 48.1, 11.5, 520.0, "cyan", 7)),
        Triple("chat", INDIVIDUAL_CHAT, GMText("8e72f3b5-acb1-492e-8a81-2fabfbf2b608", 3, "hello", GMUidData("ANDROID-bravo"))),
        Triple("map point", MAP_POINT, GMCotMessage("h-e", 48.1, 11.5, 520.0, CotData.GMMapPoint("a-f-G", "red"))),
        Triple("shape", DRAWING_SHAPE, GMDrawingShape("area", area, 1, 2, 0x33ff0000, -1, 4, true)),
        Triple("geofence", DRAWING_SHAPE, GMDrawingShape("fence", area, 1, 0, 0, -65536, 4, true, fence)),
        Triple("rings", RINGS, GMRings("rings", GMCoordinate(48.1, 11.5), 250.0, 3, 1, 0x2200ff00, -16776961, fence)),
        Triple("route", ROUTE, GMRoute("route", 1, 0, 2, 1, -65536,
            listOf(GMRoutePoint(48.1, 11.5, "SP"), GMRoutePoint(48.2, 11.6, "VDO")))),
        Triple("casevac", CASEVAC, GMCotMessage("h-g-i-g-o", 48.1, 11.5, 0.0, CotData.GMCasevac(GMUidData("casevac-1"),
            "CASEVAC 1", "38.90", GMPatientsByPrecedence(1, 2, 0, 1, 0), GMEquipment(3, true, "hoist"), GMPatientsByType(2, 1),
            "N", GMPickupSite(1, "smoke"), GMPatientsNationality(1, 0, 1, 0, 0, 1), GMTerrain(true, "N", false, true, true, "wires"),
            "LZ hot"))),
        Triple("9-line", NINE_LINE, GMCotMessage("m-g", 48.1, 11.5, 30.0, CotData.GMNineLine("a-h-G", "target 1", 12.5,
            listOf(GMNineLineWeapon(1, "Bombs", "GBU-12", "500 lb", "250", "300", 2, 1.5)), GMLine1(3), GMLine2(145.0, 10),
            GMLine3(120.5), GMLine5(4, "troops in open"), GMLine6(2), GMLine7(1, true, "laser", 1688, "none", GMUidData("ANDROID-bravo")),
            GMLine8(true, GMUidData("ANDROID-777")), GMLine9(1, 2, true, 10, 20, 1500.0, 270.0, "north")))),
        Triple("frequency slot", FREQUENCY_DATA, GMFrequencySlot("set A", GMFrequencySlot.GMFrequency("f1", "Set A", "ALPHA",
            GMPowerType.TWO_WATT, GMBandwidthType.BW_7_28KHZ, true, listOf(462_562_500 to true, 467_712_500 to false)))),
        Triple("group invitation", GROUP_INVITATION, GMGroupInvitation("group-1", "Team",
            listOf(GMGroupMember("ANDROID-1", "ONE"), GMGroupMember("ANDROID-2", "TWO")))),
        Triple("broadcast QR key", BROADCAST_QR_DATA, GMBroadcastQr("key A".toByteArray(), byteArrayOf(1, 0x2a, 0x7f),
            ByteArray(16) { it.toByte() }, ByteArray(12) { (it * 3).toByte() }, ByteArray(32) { (255 - it).toByte() })),
    )

    @Test
    fun everyKindComesBackEqualWithItsHeader() {
        for ((name, type, content) in kinds) {
            // deserialize returns the header and the content as a pair, split here by
            // destructuring.
            val (receivedHeader, received) = GMDeserializer().deserialize(GMMessage(header(type), content).serialize())
            // The header gets the same field-by-field check as the content, with "header" appended
            // to the kind's name in the path.
            assertFieldsEqual("$name header", header(type), receivedHeader)
            assertFieldsEqual(name, content, received)
        }
    }

    @Test
    fun truncatedMalformedOrEmptyPayloadIsRefused() {
        // Index 1 of kinds is the chat entry.
        val chat = kinds[1].third
        val sent = GMMessage(header(INDIVIDUAL_CHAT), chat).serialize()
        val empty = object : GMSerializable { override fun serialize(): ByteString = ByteString.EMPTY }
        // Three bad buffers: a valid message with its last three bytes cut off, a message whose
        // serialize lambda writes a two-byte payload, and a message whose content serializes to no
        // bytes.
        for (buffer in listOf(sent.copyOf(sent.size - 3),
                GMMessage(header(INDIVIDUAL_CHAT), chat).serialize { byteArrayOf(0x0f, 0x7f) },
                GMMessage(header(INDIVIDUAL_CHAT), empty).serialize())) {
            // Each of the three must throw IOException rather than return a partial result.
            assertThrows(IOException::class.java) { GMDeserializer().deserialize(buffer) }
        }
    }

    @Test
    fun numericUidTravelsAsNumber() {
        val proto = GMUidData("ANDROID-12345").toProtocolBuffer()
        // The digits after "ANDROID-" go out as the number 12345 in partialUid.
        assertEquals(12345L, proto.partialUid)
        // GMUidData.from rebuilds the full text uid from that number.
        assertEquals("ANDROID-12345", GMUidData.from(proto).getUid())
    }

    /** Field by field, into nested objects and lists; a uid compares by the text it stands for. */
    private fun assertFieldsEqual(path: String, expected: Any?, actual: Any?) {
        // Each branch picks how one value is compared; anything not listed falls to reflection,
        // which recurses until it reaches these leaf cases.
        when (expected) {
            // Pairs compare with equals, which covers the frequency slot's list of
            // frequency-to-flag pairs.
            null, is String, is Number, is Boolean, is Enum<*>, is Pair<*, *> -> assertEquals(path, expected, actual)
            is ByteArray -> assertArrayEquals(path, expected, actual as ByteArray)
            is GMUidData -> assertEquals(path, expected.getUid(), (actual as GMUidData).getUid())
            is List<*> -> {
                // Sizes are checked first so that the index loop cannot run past the end of the
                // received list.
                assertEquals(path, expected.size, (actual as List<*>).size)
                expected.indices.forEach { assertFieldsEqual("$path[$it]", expected[it], actual[it]) }
            }
            else -> {
                // The received object must be of exactly the same class, not a subclass.
                assertEquals(path, expected.javaClass, actual?.javaClass)
                // Static fields are skipped, so constants and companion instances are not
                // compared.
                expected.javaClass.declaredFields.filterNot { Modifier.isStatic(it.modifiers) }.forEach {
                    // Fields are private, so access is opened before reading them on both objects.
                    it.isAccessible = true
                    // Each field extends the path with its name, so a failure message names the
                    // nested field that differs.
                    assertFieldsEqual("$path.${it.name}", it.get(expected), it.get(actual))
                }
            }
        }
    }
}
