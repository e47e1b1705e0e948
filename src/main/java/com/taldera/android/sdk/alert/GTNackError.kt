package com.taldera.android.sdk.alert

/**
 * Codes are numbered within each command group, so one value appears in many constants. A value
 * alone does not identify the error.
 */
enum class GTNackError(val value: Int) {
    NONE(0x00),
    TOKEN_INVALID(0x01),
    TOKEN_WRITE(0x02),

    //SET_PROPERTY ERRORS
    SET_PROPERTY_INVALID(0x01),
    SET_PROPERTY_CHAN_SPEC(0x02),
    SET_PROPERTY_TX_POWER(0x03),
    SET_PROPERTY_LED(0x04),
    SET_PROPERTY_GEO_REGION(0x05),
    SET_PROPERTY_NET_MODE(0x06),

    //GET_PROPERTY ERRORS
    GET_PROPERTY_INVALID_PROP(0x01),

    //Get Systeminfo Antenna Quality Errors
    GET_SYSTEMINFO_ANTENNA_QUALITY_BAD_LIMIT(0x01),//	1	Bad antenna limit for Antenna Quality
    /**
     * With the BAD limit, these are the upper bounds that AntennaQuality.getAntennaQuality uses
     * for BAD through GOOD.
     */
    GET_SYSTEMINFO_ANTENNA_QUALITY_POOR_LIMIT(0x02),//	2	Poor antenna limit for Antenna Quality
    GET_SYSTEMINFO_ANTENNA_QUALITY_AVERAGE_LIMIT(0x04),//	4	Average antenna limit for Antenna Quality
    GET_SYSTEMINFO_ANTENNA_QUALITY_GOOD_LIMIT(0x06),//	6	Good antenna limit for Antenna Quality
    GET_SYSTEMINFO_ANTENNA_QUALITY_UNKNOWN(0xFF),//	255	Unknown antenna quality.

    //SET_GROUP_ID ERRORS
    SET_GID_INVALID_LENGTH(0x01),
    SET_GID_WRITE_ERROR(0x02),
    SET_GID_INVALID_TOKEN(0x03),

    //RESET_GID ERRORS
    RESET_GID_INVALID_TOKEN(0x01),
    RESET_GID_ERASE_ERROR(0x02),

    //DELETE_GID ERRORS
    DELETE_GID_INVALID_PARAM(0x01),
    DELETE_GID_ERASE_ERROR(0x02),

    //FW_INIT ERRORS
    FW_INIT_INVALID_LENGTH(0x01),
    FW_INIT_NACK_ERROR(0x02),
    //FW_DOWNLOAD ERRORS
    FW_DOWNLOAD_NACK_ERROR(0x01),
    //FW_FINALIZE ERROR
    FW_FINALIZE_INVALID_PARAM(0x01),
    FW_FINALIZE_NACK_ERROR(0x02),

    //SEND_MESSAGE ERRORS from network below

    //Transport
    SEND_MESSAGE_OPERATION_MODE_INVALID(0x01),
    SEND_MESSAGE_TPORT_DUPLICATE_MSG(0x02),
    SEND_MESSAGE_TPORT_INVALID_HEADER(0x03),
    SEND_MESSAGE_TPORT_RATE_LIMIT(0x04),
    SEND_MESSAGE_TPORT_CONGESTION_LIMIT(0x05),
    SEND_MESSAGE_PORT_INVALID_TOKEN(0x06),
    SEND_MESSAGE_TPORT_INVALID_GID(0x07),

    //Network
    SEND_MESSAGE_NET_CFG_TRANSMIT_ORIG_DISABLE(0x0a),
    SEND_MESSAGE_NET_QUEUE_FULL(0x0b),
    SEND_MESSAGE_NET_MESSAGE_OVERRUN(0x0c),
    SEND_MESSAGE_NET_PRIORITY_DROP(0x0d),

    //MAC
    SEND_MESSAGE_MAC_TEMP_THRESHOLD_BACKOFF(0x14),

    //GET_FIRST_STORED_MSG ERRORS
    GET_FIRST_STORED_MSG_NO_MSG(0x01),
    GET_FIRST_STORED_MSG_NO_DATA(0x02),
    GET_FIRST_STORED_MSG_TOO_BIG(0x03),

    //DELETE_FIRST_STORED_MSG ERRORS
    DELETE_FIRST_STORED_MSG_NO_MSG(0x01),

    //DELETE_ALL_STORED_MSG ERRORS
    DELETE_ALL_STORED_MSG_NO_MSG(0x01),

    //NOTIFICATION ERRORS
    NOTIFICATION_SYSTEM_ERROR(0x02),
    GET_NOTIFICATION_INVALID_CMD(0x01),

    // GT_ALERT_ERRORS from network
    GT_ALERT_JAMMED_CHANNEL(0x0),
    GT_ALERT_BACK_PRESSURE(0x1),
    GT_ALERT_DROP_MSG(0x2),
    GT_ALERT_ANTENNA_QUALITY(0x3),
    GT_ALERT_INVALID(0x4),

    //GET_DEVICE_ALERT ERRORS
    GET_DEVICE_ALERT_INVALID_LENGTH(0x01),
    GET_DEVICE_ALERT_NO_ALERT(0x02),

    //CHANNEL_SCAN ERRORS
    CHANNEL_SCAN_INVALID_LENGTH(0x01),

    //GET_CHANNEL_SCAN_DATA ERRORS
    GET_CHANNEL_SCAN_DATA_INVALID_LENGTH(0x01),
    GET_CHANNEL_SCAN_DATA_INVALID_DATA(0x02),
    GET_CHANNEL_SCAN_DATA_DATA_NOT_READY(0x03),
    GET_CHANNEL_SCAN_DATA_DATA_STALE(0x04),
    GET_CHANNEL_SCAN_DATA_SCAN_ERROR(0x05),
    GET_CHANNEL_SCAN_DATA_SCAN_NOT_INITIATED(0x06),

    //IF_TEST ERRORS
    IF_TEST_INVALID_LENGTH(0x01),
    IF_TEST_INVALID_MODE(0x02),
    IF_TEST_INVALID_SIZE(0x03),
    IF_TEST_INVALID_DATA(0x03),

    // GT_DEBUG_ERRORS from network
    TTL_MISSING(0x01),
    MORSE_MISSING(0x02),
    FW_RX_MESH_MISSING(0x03),
    MSH_HDR_MISSING(0x04),
    MSG_PAYLOAD_MISSING(0x05),
    ENCRYPTION_HEADER_MISSING(0x06),
    MESSAGE_OVERRUN(0x07),

    TRANSMIT_DISABLED(0x15),
    INVALID_OPERATION_MODE(0x16),
    TEMP_THRESHOLD_BACKOFF(0x1F),
    MAC_BUSY_CHANNEL_BACKOFF(0x20);


    companion object {
        /**
         * Returns the first constant in declaration order whose value matches. For example,
         * getError(0x01) is TOKEN_INVALID and getError(0x07) is SEND_MESSAGE_TPORT_INVALID_GID.
         * Reordering constants changes the results.
         */
        internal fun getError(value: Int): GTNackError {
            for (error in values()) {
                if (error.value == value) {
                    return error
                }
            }
            // Unmatched values also return NONE, the same result as a 0x00 code.
            return NONE
        }
    }
}
