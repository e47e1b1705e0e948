/*
 * Plain value pairing a mission pack id with its file name.
 */
package com.taldera.modules.portal.gokit

data class MissionPack(
    val id: Int,
    val filename: String
)
