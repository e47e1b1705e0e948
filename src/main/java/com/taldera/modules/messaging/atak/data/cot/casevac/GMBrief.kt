/*
 * Maps a casevac brief between an immutable Kotlin value and the generated AtakCasevac.PBABrief
 * message in both directions: toProtocolBuffer copies each of the eight properties into a fresh
 * builder, and from reads the same eight getters back into the constructor in declaration order.
 */
package com.taldera.modules.messaging.atak.data.cot.casevac

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakCasevac

class GMBrief(
    val latitude: Double,
    val longitude: Double,
    val markedBy: String,
    val obstacles: String,
    val windsFrom: String,
    val friendLies: String,
    val enemies: String,
    val remarks: String
) : GMBufferTransformable<AtakCasevac.PBABrief> {

    /**
     * Every property is non-null, so each setter is called unconditionally; adding a field means
     * updating the constructor, this chain and from together.
     */
    override fun toProtocolBuffer(): AtakCasevac.PBABrief {
        return AtakCasevac.PBABrief.newBuilder()
            .setLatitude(latitude)
            .setLongitude(longitude)
            .setMarkedBy(markedBy)
            .setObstacles(obstacles)
            .setWindsFrom(windsFrom)
            .setFriendLies(friendLies)
            .setEnemies(enemies)
            .setRemarks(remarks)
            .build()
    }

    companion object {
        fun from(protocolBuffer: AtakCasevac.PBABrief): GMBrief {
            return GMBrief(
                protocolBuffer.latitude,
                protocolBuffer.longitude,
                protocolBuffer.markedBy,
                protocolBuffer.obstacles,
                protocolBuffer.windsFrom,
                protocolBuffer.friendLies,
                protocolBuffer.enemies,
                protocolBuffer.remarks
            )
        }
    }
}
