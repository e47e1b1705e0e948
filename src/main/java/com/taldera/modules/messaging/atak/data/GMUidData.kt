/*
 * Compacts a recipient uid string into a PBAUid protocol buffer and rebuilds the string from one.
 * The primary constructor classifies the string, stores either a number in partialUid or text in
 * uid, and records the encoding as bit flags in uidInfo. getUid reverses this by testing those
 * flags. The secondary constructor and from take already-encoded values straight from a received
 * buffer.
 */
package com.taldera.modules.messaging.atak.data

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.doesContainMacAddress
import com.taldera.modules.messaging.atak.getMacAddress
import com.taldera.modules.messaging.atak.isMacAddressLowerCase
import com.taldera.modules.messaging.atak.parseGidAsDeviceId
import com.taldera.modules.messaging.atak.protobuf.AtakDataType

class GMUidData(recipientUid: String) : GMBufferTransformable<AtakDataType.PBAUid> {

    /**
     * Holds a combination of the IS_UID_* bits. A value of 0 means uid holds the string as given.
     */
    var uidInfo: Int = 0

    var partialUid: Long = 0

    private var uid: String? = ""

    private var recipientUid: String = recipientUid

    init {
        when {
            recipientUid.doesContainMacAddress() -> {
                partialUid = recipientUid.getMacAddress()
                uidInfo = uidInfo or IS_UID_MAC_ADDRESS or if (!(recipientUid.isMacAddressLowerCase())) 0 else IS_UID_LOWER_CASE
            }
            // For example, "ANDROID-12345" becomes partialUid 12345 with uidInfo 4, while
            // "ANDROID-abc" keeps "abc" in uid with uidInfo 8. In both cases getUid puts the
            // prefix back.
            recipientUid!!.contains("ANDROID-") -> {
                this.recipientUid = this.recipientUid.replace("ANDROID-", "")
                try {
                    partialUid = this.recipientUid.toLong()
                    uidInfo = uidInfo or IS_UID_NUMERIC
                } catch (e: NumberFormatException) {
                    uid = this.recipientUid
                    uidInfo = uidInfo or IS_UID_USER_STRING
                }
            }
            else -> {
                uid = recipientUid
            }
        }
    }

    /**
     * The primary init runs first on an empty string. The fields are then overwritten with the
     * decoded values, and a null uid is stored as empty.
     */
    constructor(uidInfo: Int, partialUid: Long, uid: String?) : this("") {
        this.uidInfo = uidInfo
        this.partialUid = partialUid
        this.uid = uid ?: ""
    }

    override fun toProtocolBuffer(): AtakDataType.PBAUid {
        return AtakDataType.PBAUid.newBuilder()
                .setUidInfo(uidInfo)
                .setPartialUid(partialUid)
                .apply {
                    this@GMUidData.uid?.let {
                        setUid(it)
                    }
                }
                .build()
    }

    fun getUid(): String? {
        return when {
            // The MAC bit is tested first, so it wins over any other flag set in the same value.
            uidInfo and IS_UID_MAC_ADDRESS != 0 -> parseGidAsDeviceId(partialUid, uidInfo and IS_UID_LOWER_CASE != 0)
            uidInfo and IS_UID_NUMERIC != 0 -> "ANDROID-$partialUid"
            uidInfo and IS_UID_USER_STRING != 0 -> "ANDROID-$uid"
            else -> uid
        }
    }

    companion object {

        // Bit flags kept in uidInfo that tell how the uid is encoded
        private const val IS_UID_MAC_ADDRESS = 0b00000001

        private const val IS_UID_LOWER_CASE = 0b00000010

        private const val IS_UID_NUMERIC = 0b00000100

        private const val IS_UID_USER_STRING = 0b00001000

        /**
         * Create a GMUidData object from the supplied pbUid
         */
        fun from(protoUid: AtakDataType.PBAUid): GMUidData {
            return GMUidData(protoUid.uidInfo, protoUid.partialUid,
                    if (protoUid.hasField(AtakDataType.PBAUid.getDescriptor().findFieldByNumber(AtakDataType.PBAUid.UID_FIELD_NUMBER))) protoUid.uid else null)
        }
    }
}
