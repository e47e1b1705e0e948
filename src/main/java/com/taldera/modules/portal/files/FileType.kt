package com.taldera.modules.portal.files

/**
 * Enum that sets the types of files that can be requested from the portal
 */
enum class FileType (
    val typeName: String)
{
    // App file
    APP("app"),
    // Firmware file
    FIRMWARE("firmware"),
    // goKit update file
    GOKIT_UPDATE("gokit_update"),
    // Mission packs
    MISSION_PACK("mission_pack"),

    /**
     * typeName is the value sent as the files endpoint's type parameter.
     */
    TAK_MAP("tak_map")
}
