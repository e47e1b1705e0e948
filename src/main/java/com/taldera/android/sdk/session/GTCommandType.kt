package com.taldera.android.sdk.session

/**
 * What a [GTCommand] asks of the device. Several native commands share a type (e.g. every
 * property getter is GET_PROPERTY); the command code tells them apart on the wire.
 */
enum class GTCommandType {
    ECHO,
    GET_MESSAGE,
    GET_NOTIFICATION,
    DELETE_FIRST_STORED_MESSAGE,
    SET_TOKEN,
    SET_GID,
    DELETE_GID,
    RESET_GIDS,
    GET_SYSTEM_INFO,
    GET_DEVICE_ALERT,
    IF_TEST,
    SET_PROPERTY,
    GET_PROPERTY,
    C_SDK_VERSION,
    DO_CHANNEL_SCAN,
    GET_CHANNEL_SCAN_DATA,
    STORE_EMERGENCY_BEACON_MESSAGE,
    FIRMWARE_INITIALIZE,
    FIRMWARE_DOWNLOAD,
    FIRMWARE_FINALIZE,
    GET_STAT,
    GET_FAULT_INFO,
    GET_DDI_LOGS,
    PRIVATE_MESSAGE,
    BROADCAST_MESSAGE
}
