package com.taldera.modules.messaging.messagedata.atak

/**
 * A member of a group
 */
data class GMGroupMember(
    /**
     * Unique identifier for the member
     */
    val uid: String,

    /**
     * Call sign of the member
     */
    val callSign: String,
)
