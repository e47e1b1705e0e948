/*
 * Converts three kinds of CoT message payload (map point, CASEVAC request and nine-line) between
 * Kotlin model objects and their generated AtakCot protobuf messages. Each subclass builds its
 * message with toProtocolBuffer and is rebuilt from one by its companion from function. Nested
 * parts are handed to their own toProtocolBuffer or from. The CASEVAC type treats every field as
 * optional, while the map point and nine-line types copy every field with no presence checks.
 */
package com.taldera.modules.messaging.atak.data.cot

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.data.GMUidData
import com.taldera.modules.messaging.atak.data.cot.casevac.GMEquipment
import com.taldera.modules.messaging.atak.data.cot.casevac.GMPatientsByPrecedence
import com.taldera.modules.messaging.atak.data.cot.casevac.GMPatientsByType
import com.taldera.modules.messaging.atak.data.cot.casevac.GMPatientsNationality
import com.taldera.modules.messaging.atak.data.cot.casevac.GMPickupSite
import com.taldera.modules.messaging.atak.data.cot.casevac.GMTerrain
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine1
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine2
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine3
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine5
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine6
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine7
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine8
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine9
import com.taldera.modules.messaging.atak.data.cot.nineline.GMNineLineWeapon
import com.taldera.modules.messaging.atak.protobuf.AtakCot
import com.taldera.modules.messaging.atak.teamIndex
import com.taldera.modules.messaging.atak.teamName

/**
 * Wrapper for various COT types, and handling their necessary protocol buffer transformations
 *
 */
sealed class CotData {

    /**
     * The team travels as an index rather than as text: toProtocolBuffer stores team.teamIndex()
     * and from turns the index back into a name with teamName.
     */
    class GMMapPoint(
            val cotType: String,
            val team: String) : CotData(), GMBufferTransformable<AtakCot.PBAMapPointData> {
        override fun toProtocolBuffer(): AtakCot.PBAMapPointData = AtakCot.PBAMapPointData.newBuilder()
                .setCotType(cotType)
                .setTeamIndex(team.teamIndex())
                .build()

        companion object {

            // Reads both fields directly, so a message where they were never set yields the
            // protobuf defaults rather than an error.
            fun from(protocolBuffer: AtakCot.PBAMapPointData): GMMapPoint {

                val cot = protocolBuffer.cotType
                val team = protocolBuffer.teamIndex.teamName()

                return GMMapPoint(cot, team)
            }

        }
    }

    /**
     * Every property is nullable, and null stands for a field left unset in the protobuf message
     * in both directions.
     */
    class GMCasevac(
            val uId: GMUidData?,
            val title: String?,
            val frequency: String?,
            val patientsByPrecedence: GMPatientsByPrecedence?,
            val requiredEquipment: GMEquipment?,
            val patientsByType: GMPatientsByType?,
            val security: String?,
            val pickupSite: GMPickupSite?,
            val patientsByNationality: GMPatientsNationality?,
            val terrain: GMTerrain?,
            val remarks: String?) : CotData(), GMBufferTransformable<AtakCot.PBACasevacData> {

        override fun toProtocolBuffer(): AtakCot.PBACasevacData {

            val builder = AtakCot.PBACasevacData.newBuilder()

            // Each setter runs only for a non-null value, because generated protobuf setters
            // reject null; skipped fields stay unset in the built message.
            uId?.let { builder.setUid(it.toProtocolBuffer()) }
            title?.let { builder.setTitle(it) }
            frequency?.let { builder.setFrequency(it) }
            patientsByPrecedence?.let { builder.setPatientsPrecedence(it.toProtocolBuffer()) }
            requiredEquipment?.let { builder.setRequiredEquipment(it.toProtocolBuffer()) }
            patientsByType?.let { builder.setPatientsType(it.toProtocolBuffer()) }
            security?.let { builder.setSecurity(it) }
            pickupSite?.let { builder.setPickupSite(it.toProtocolBuffer()) }
            patientsByNationality?.let { builder.setPatientsNationality(it.toProtocolBuffer()) }
            terrain?.let { builder.setTerrain(it.toProtocolBuffer()) }
            remarks?.let { builder.setRemarks(it) }

            val data = builder.build()

            return data
        }

        companion object {

            fun from(protocolBuffer: AtakCot.PBACasevacData): GMCasevac {
                // The message descriptor is needed only for the three string fields below, which
                // are tested through the generic hasField rather than a generated has method.
                val descriptor = AtakCot.PBACasevacData.getDescriptor()
                // Message-typed fields use their generated has methods, so an absent sub-message
                // becomes null instead of the default instance the getter would return.
                val uid = if (protocolBuffer.hasUid()) protocolBuffer.uid.let { GMUidData.from(it) } else null

                // Optional string fields are looked up by their field numbers
                val title = if (protocolBuffer.hasField(descriptor.findFieldByNumber(AtakCot.PBACasevacData.TITLE_FIELD_NUMBER)))
                    protocolBuffer.title else null

                val frequency = if (protocolBuffer.hasField(descriptor.findFieldByNumber(AtakCot.PBACasevacData.FREQUENCY_FIELD_NUMBER)))
                    protocolBuffer.frequency else null

                // For example, a message carrying only a title "A" and a terrain gives a GMCasevac
                // with title "A", terrain from GMTerrain.from, and every other property null.
                val patientsByPrecedence = if (protocolBuffer.hasPatientsPrecedence()) GMPatientsByPrecedence.from(protocolBuffer.patientsPrecedence) else null

                val requiredEquipment = if (protocolBuffer.hasRequiredEquipment()) GMEquipment.from(protocolBuffer.requiredEquipment) else null

                val patientsByType = if (protocolBuffer.hasPatientsType()) GMPatientsByType.from(protocolBuffer.patientsType) else null

                val security = if (protocolBuffer.hasField(descriptor.findFieldByNumber(AtakCot.PBACasevacData.SECURITY_FIELD_NUMBER)))
                    protocolBuffer.security
                else null

                val pickupSite = if (protocolBuffer.hasPickupSite()) GMPickupSite.from(protocolBuffer.pickupSite) else null


                val patientsNationality = if (protocolBuffer.hasPatientsNationality()) GMPatientsNationality.from(protocolBuffer.patientsNationality) else null

                val terrain = if (protocolBuffer.hasTerrain()) GMTerrain.from(protocolBuffer.terrain) else null

                val remarks = if (protocolBuffer.hasField(descriptor.findFieldByNumber(AtakCot.PBACasevacData.REMARKS_FIELD_NUMBER)))
                    protocolBuffer.remarks
                else null

                return GMCasevac(uid, title, frequency, patientsByPrecedence, requiredEquipment, patientsByType, security, pickupSite, patientsNationality, terrain, remarks)
            }

        }
    }

    /**
     * Unlike GMCasevac, all properties are non-null, so every part is always written and always
     * read back.
     */
    class GMNineLine(
            val cotType: String,
            val label: String,
            val ce: Double,
            val weapons: List<GMNineLineWeapon>,
            val line1: GMLine1,
            val line2: GMLine2,
            val line3: GMLine3,
            val line5: GMLine5,
            val line6: GMLine6,
            val line7: GMLine7,
            val line8: GMLine8,
            val line9: GMLine9
    ) : CotData(), GMBufferTransformable<AtakCot.PBANineLineData> {

        override fun toProtocolBuffer(): AtakCot.PBANineLineData {
            val data = AtakCot.PBANineLineData.newBuilder()
                    .setCotType(cotType)
                    .setLabel(label)
                    .setCe(ce)
                    .addAllWeapons(weapons.map { it.toProtocolBuffer() })
                    .setLine1(line1.toProtocolBuffer())
                    .setLine2(line2.toProtocolBuffer())
                    .setLine3(line3.toProtocolBuffer())
                    .setLine5(line5.toProtocolBuffer())
                    .setLine6(line6.toProtocolBuffer())
                    .setLine7(line7.toProtocolBuffer())
                    .setLine8(line8.toProtocolBuffer())
                    .setLine9(line9.toProtocolBuffer())
                    .build()

            return data
        }

        companion object {

            /**
             * No presence checks are made here, so a sub-message that was never set reaches the
             * matching GMLine from function as its default instance.
             */
            fun from(protocolBuffer: AtakCot.PBANineLineData): GMNineLine = GMNineLine(protocolBuffer.cotType,
                    protocolBuffer.label,
                    protocolBuffer.ce,
                    protocolBuffer.weaponsList.map { GMNineLineWeapon(it.id, it.parentName, it.name, it.description, it.prone, it.standing, it.count, it.timing) },
                    GMLine1.from(protocolBuffer.line1),
                    GMLine2.from(protocolBuffer.line2),
                    GMLine3.from(protocolBuffer.line3),
                    GMLine5.from(protocolBuffer.line5),
                    GMLine6.from(protocolBuffer.line6),
                    GMLine7.from(protocolBuffer.line7),
                    GMLine8.from(protocolBuffer.line8),
                    GMLine9.from(protocolBuffer.line9),
            )
        }
    }
}
