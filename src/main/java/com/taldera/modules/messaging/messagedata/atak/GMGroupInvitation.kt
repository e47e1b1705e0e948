/*
 * Converts a group invitation (id, title and members with call signs) to and from its protocol
 * buffer form: serialize builds the message and returns its bytes, while from maps a parsed
 * message back, so the two mirror each other field by field.
 */
package com.taldera.modules.messaging.messagedata.atak

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.GMSerializable
import com.taldera.modules.messaging.atak.protobuf.AtakMessage.PBAGroupInvitation

/**
 * Details for a group in an ATAK mesh network
 */
class GMGroupInvitation(

    /**
     * Unique id for the group
     */
    val uid: String,

    /**
     * Title for the group
     */
    val title: String,

    /**
     * Members of the group
     */
    val members: List<GMGroupMember>
) : GMSerializable {

    /**
     * Each member becomes a nested group member message carrying its uid and call sign, in list
     * order; an empty member list yields no repeated entries.
     */
    override fun serialize(): ByteString =
        with(PBAGroupInvitation.newBuilder()) {
            setUid(this@GMGroupInvitation.uid)
            setTitle(this@GMGroupInvitation.title)
            addAllMembers(members.map { member ->
                with(PBAGroupInvitation.PBAGroupMember.newBuilder()) {
                    setUid(member.uid)
                    setCallsign(member.callSign)
                    build()
                }
            })
            build().toByteString()
        }


    companion object {
        fun from(protoGroupData: PBAGroupInvitation) =
            GMGroupInvitation(
                uid = protoGroupData.uid,
                title = protoGroupData.title,
                members = with(protoGroupData) {
                    // Member order follows the repeated field as received.
                    membersList.map { member ->
                        GMGroupMember(
                            uid = member.uid,
                            callSign = member.callsign
                        )
                    }
                }
            )
    }
}
