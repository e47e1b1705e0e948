/*
 * Keeps, for each command, response and alert record, an ordered list of field names paired with
 * integer widths, built on demand by a matching populate function. Each populate function clears
 * its private backing list, appends its entries in a fixed order and returns that same list, so
 * the order of entries is the order a caller walks the record in. Because the returned list is the
 * backing list itself, a later call to the same function empties and refills any list a caller
 * kept from an earlier call. The functions share no state with each other, so they may be called
 * in any order.
 */
package com.taldera.sdk

/**
 * As a singleton object, every caller of a given populate function shares one backing list for
 * that record.
 */
object GtCommandStrVal {
    /**
     * Each backing list starts empty and only holds entries after its populate function has run;
     * nothing else in the object writes to it.
     */
    private val gtGenericTlTypeT = mutableListOf<Pair<String, Int>>()
    private val gtCmdGetSysInfoRspT = mutableListOf<Pair<String, Int>>()
    private val gtCmdSendMessageAckRespT = mutableListOf<Pair<String, Int>>()
    private val gtTlvRxMsgMetadataT = mutableListOf<Pair<String, Int>>()
    private val gtTlvRxMsgAckT = mutableListOf<Pair<String, Int>>()
    private val gtCmdGetNotificationRspT = mutableListOf<Pair<String, Int>>()
    private val gtAlertJammedChannelTlvT = mutableListOf<Pair<String, Int>>()
    private val gtAlertBackPressureTlvT = mutableListOf<Pair<String, Int>>()
    private val gtAlertDropMsgTlvT = mutableListOf<Pair<String, Int>>()
    private val gtAlertAntennaQualityTlvT = mutableListOf<Pair<String, Int>>()
    private val gtAlertOperationModeTlvT = mutableListOf<Pair<String, Int>>()
    private val gtAlertEmergencyBeaconTlvT = mutableListOf<Pair<String, Int>>()
    private val gtAlertResponseT = mutableListOf<Pair<String, Int>>()
    private val gtCmdGetFaultInfoResponseT = mutableListOf<Pair<String, Int>>()
    private val gtCmdGetDdiLifetimeT = mutableListOf<Pair<String, Int>>()
    private val gtCmdGetDdiPeriodicT = mutableListOf<Pair<String, Int>>()
    private val gtCmdChannelScanResponseT = mutableListOf<Pair<String, Int>>()
    private val gtCmdGetLogsInfoResponseT = mutableListOf<Pair<String, Int>>()
    private val gtCmdGetLogsDataResponseT = mutableListOf<Pair<String, Int>>()

    /**
     * Two 1-wide entries give a total width of 2, the same width as the tl entry that opens each
     * TLV list below.
     */
    fun populateGtGenericTlTypeT(): List<Pair<String, Int>> {
        // Clearing first keeps repeated calls from appending a second copy; without it a second
        // call would return 4 entries instead of 2.
        gtGenericTlTypeT.clear()
        gtGenericTlTypeT.add(Pair("type", 1))
        gtGenericTlTypeT.add(Pair("length", 1))
        return gtGenericTlTypeT
    }


    /**
     * The widths add up to 30: eighteen 1-wide entries plus the 12-wide serial_id.
     */
    fun populateGtCmdGetSysInfoRspT(): List<Pair<String, Int>> {
        gtCmdGetSysInfoRspT.clear()
        gtCmdGetSysInfoRspT.add(Pair("num_stored_msg_h", 1))
        gtCmdGetSysInfoRspT.add(Pair("num_stored_msg_l", 1))
        // _dummy0 still counts toward the layout: dropping it would move batt_level and every
        // later entry one place earlier.
        gtCmdGetSysInfoRspT.add(Pair("_dummy0", 1))
        gtCmdGetSysInfoRspT.add(Pair("batt_level", 1))
        gtCmdGetSysInfoRspT.add(Pair("PA_temperature_h", 1))
        gtCmdGetSysInfoRspT.add(Pair("PA_temperature_l", 1))
        gtCmdGetSysInfoRspT.add(Pair("error_code", 1))
        gtCmdGetSysInfoRspT.add(Pair("fw_version_major", 1))
        gtCmdGetSysInfoRspT.add(Pair("fw_version_min", 1))
        gtCmdGetSysInfoRspT.add(Pair("fw_version_build", 1))
        gtCmdGetSysInfoRspT.add(Pair("system_temperature_h", 1))
        gtCmdGetSysInfoRspT.add(Pair("system_temperature_l", 1))
        gtCmdGetSysInfoRspT.add(Pair("antenna_quality", 1))
        // serial_id is the only entry in this list wider than 1.
        gtCmdGetSysInfoRspT.add(Pair("serial_id", 12))
        gtCmdGetSysInfoRspT.add(Pair("battery_charge_state", 1))
        gtCmdGetSysInfoRspT.add(Pair("hw_version", 1))
        gtCmdGetSysInfoRspT.add(Pair("led_enabled", 1))
        gtCmdGetSysInfoRspT.add(Pair("boot_version_h", 1))
        gtCmdGetSysInfoRspT.add(Pair("boot_version_l", 1))
        return gtCmdGetSysInfoRspT
    }


    /**
     * Three 1-wide entries, total width 3.
     */
    fun populateGtCmdSendMessageAckRespT(): List<Pair<String, Int>> {
        gtCmdSendMessageAckRespT.clear()
        gtCmdSendMessageAckRespT.add(Pair("ack", 1))
        gtCmdSendMessageAckRespT.add(Pair("msg_id0", 1))
        gtCmdSendMessageAckRespT.add(Pair("msg_id1", 1))
        return gtCmdSendMessageAckRespT
    }


    /**
     * The leading tl entry has width 2, matching the 1 + 1 of populateGtGenericTlTypeT, so the
     * total is 2 + 1 + 1 = 4.
     */
    fun populateGtTlvRxMsgMetadataT(): List<Pair<String, Int>> {
        gtTlvRxMsgMetadataT.clear()
        gtTlvRxMsgMetadataT.add(Pair("tl", 2))
        gtTlvRxMsgMetadataT.add(Pair("rx_hop", 1))
        gtTlvRxMsgMetadataT.add(Pair("min_rx_rssi", 1))
        return gtTlvRxMsgMetadataT
    }


    /**
     * Total width 5: tl 2, TTL 1, msg_id 2.
     */
    fun populateGtTlvRxMsgAckT(): List<Pair<String, Int>> {
        gtTlvRxMsgAckT.clear()
        gtTlvRxMsgAckT.add(Pair("tl", 2))
        gtTlvRxMsgAckT.add(Pair("TTL", 1))
        gtTlvRxMsgAckT.add(Pair("msg_id", 2))
        return gtTlvRxMsgAckT
    }


    /**
     * A single entry of width 4.
     */
    fun populateGtCmdGetNotificationRspT(): List<Pair<String, Int>> {
        gtCmdGetNotificationRspT.clear()
        gtCmdGetNotificationRspT.add(Pair("notification", 4))
        return gtCmdGetNotificationRspT
    }


    /**
     * Total width 2 + 128 = 130, which is the width given to jammed in populateGtAlertResponseT.
     */
    fun populateGtAlertJammedChannelTlvT(): List<Pair<String, Int>> {
        gtAlertJammedChannelTlvT.clear()
        gtAlertJammedChannelTlvT.add(Pair("tl", 2))
        gtAlertJammedChannelTlvT.add(Pair("v", 128))
        return gtAlertJammedChannelTlvT
    }


    /**
     * Total width 2 + 1 + 1 = 4, matching back_pressure in populateGtAlertResponseT.
     */
    fun populateGtAlertBackPressureTlvT(): List<Pair<String, Int>> {
        gtAlertBackPressureTlvT.clear()
        gtAlertBackPressureTlvT.add(Pair("tl", 2))
        gtAlertBackPressureTlvT.add(Pair("level", 1))
        gtAlertBackPressureTlvT.add(Pair("pacing_sec", 1))
        return gtAlertBackPressureTlvT
    }


    /**
     * Total width 2 + 48 = 50, matching drop_msg in populateGtAlertResponseT.
     */
    fun populateGtAlertDropMsgTlvT(): List<Pair<String, Int>> {
        gtAlertDropMsgTlvT.clear()
        gtAlertDropMsgTlvT.add(Pair("tl", 2))
        gtAlertDropMsgTlvT.add(Pair("v", 48))
        return gtAlertDropMsgTlvT
    }


    /**
     * Same shape as the drop message list, 2 + 48 = 50, matching ant_qual in
     * populateGtAlertResponseT.
     */
    fun populateGtAlertAntennaQualityTlvT(): List<Pair<String, Int>> {
        gtAlertAntennaQualityTlvT.clear()
        gtAlertAntennaQualityTlvT.add(Pair("tl", 2))
        gtAlertAntennaQualityTlvT.add(Pair("v", 48))
        return gtAlertAntennaQualityTlvT
    }


    /**
     * Total width 2 + 1 = 3, matching operation_mode in populateGtAlertResponseT.
     */
    fun populateGtAlertOperationModeTlvT(): List<Pair<String, Int>> {
        gtAlertOperationModeTlvT.clear()
        gtAlertOperationModeTlvT.add(Pair("tl", 2))
        gtAlertOperationModeTlvT.add(Pair("mode", 1))
        return gtAlertOperationModeTlvT
    }


    /**
     * Total width 2 + 1 = 3, matching em_beacon in populateGtAlertResponseT.
     */
    fun populateGtAlertEmergencyBeaconTlvT(): List<Pair<String, Int>> {
        gtAlertEmergencyBeaconTlvT.clear()
        gtAlertEmergencyBeaconTlvT.add(Pair("tl", 2))
        gtAlertEmergencyBeaconTlvT.add(Pair("state", 1))
        return gtAlertEmergencyBeaconTlvT
    }


    /**
     * After the two 1-wide counters, each alert entry is as wide as the whole matching TLV list
     * above: jammed 130 = tl 2 + v 128, and back_pressure 4 = 2 + 1 + 1. The total is 1 + 1 + 130
     * + 4 + 50 + 50 + 3 + 3 = 242. Changing a TLV list's widths without also changing the matching
     * entry here would leave the two lists disagreeing.
     */
    fun populateGtAlertResponseT(): List<Pair<String, Int>> {
        gtAlertResponseT.clear()
        gtAlertResponseT.add(Pair("available_alert", 1))
        gtAlertResponseT.add(Pair("remaining_alert", 1))
        gtAlertResponseT.add(Pair("jammed", 130))
        gtAlertResponseT.add(Pair("back_pressure", 4))
        gtAlertResponseT.add(Pair("drop_msg", 50))
        gtAlertResponseT.add(Pair("ant_qual", 50))
        gtAlertResponseT.add(Pair("operation_mode", 3))
        gtAlertResponseT.add(Pair("em_beacon", 3))
        return gtAlertResponseT
    }


    /**
     * Eight entries of width 4, total width 32.
     */
    fun populateGtCmdGetFaultInfoResponseT(): List<Pair<String, Int>> {
        gtCmdGetFaultInfoResponseT.clear()
        gtCmdGetFaultInfoResponseT.add(Pair("fault_fsr", 4))
        gtCmdGetFaultInfoResponseT.add(Pair("fault_pc", 4))
        gtCmdGetFaultInfoResponseT.add(Pair("fault_lr", 4))
        gtCmdGetFaultInfoResponseT.add(Pair("fault_sp", 4))
        gtCmdGetFaultInfoResponseT.add(Pair("r0", 4))
        gtCmdGetFaultInfoResponseT.add(Pair("r1", 4))
        gtCmdGetFaultInfoResponseT.add(Pair("r2", 4))
        gtCmdGetFaultInfoResponseT.add(Pair("r3", 4))
        return gtCmdGetFaultInfoResponseT
    }


    /**
     * Sixteen entries of width 4 followed by three of width 2, total width 64 + 6 = 70.
     */
    fun populateGtCmdGetDdiLifetimeT(): List<Pair<String, Int>> {
        gtCmdGetDdiLifetimeT.clear()
        gtCmdGetDdiLifetimeT.add(Pair("messages_originated", 4))
        gtCmdGetDdiLifetimeT.add(Pair("messages_received", 4))
        gtCmdGetDdiLifetimeT.add(Pair("messages_relayed", 4))
        gtCmdGetDdiLifetimeT.add(Pair("messages_rejected", 4))
        gtCmdGetDdiLifetimeT.add(Pair("tx_time_vhf_0_5w", 4))
        gtCmdGetDdiLifetimeT.add(Pair("tx_time_vhf_1w", 4))
        gtCmdGetDdiLifetimeT.add(Pair("tx_time_vhf_2w", 4))
        gtCmdGetDdiLifetimeT.add(Pair("tx_time_vhf_5w", 4))
        gtCmdGetDdiLifetimeT.add(Pair("tx_time_uhf_0_5w", 4))
        gtCmdGetDdiLifetimeT.add(Pair("tx_time_uhf_1w", 4))
        gtCmdGetDdiLifetimeT.add(Pair("tx_time_uhf_2w", 4))
        gtCmdGetDdiLifetimeT.add(Pair("tx_time_uhf_5w", 4))
        gtCmdGetDdiLifetimeT.add(Pair("rx_time_vhf", 4))
        gtCmdGetDdiLifetimeT.add(Pair("rx_time_uhf", 4))
        gtCmdGetDdiLifetimeT.add(Pair("ble_commands_recvd", 4))
        gtCmdGetDdiLifetimeT.add(Pair("ble_messages_sent", 4))
        // From this entry on, the widths drop to 2.
        gtCmdGetDdiLifetimeT.add(Pair("ble_message_errors", 2))
        gtCmdGetDdiLifetimeT.add(Pair("uptime", 2))
        gtCmdGetDdiLifetimeT.add(Pair("system_therm_events", 2))
        return gtCmdGetDdiLifetimeT
    }


    /**
     * Nine 1-wide entries, total width 9.
     */
    fun populateGtCmdGetDdiPeriodicT(): List<Pair<String, Int>> {
        gtCmdGetDdiPeriodicT.clear()
        gtCmdGetDdiPeriodicT.add(Pair("avg_rssi_vhf", 1))
        gtCmdGetDdiPeriodicT.add(Pair("avg_rssi_uhf", 1))
        gtCmdGetDdiPeriodicT.add(Pair("avg_antenna_quality_vhf", 1))
        gtCmdGetDdiPeriodicT.add(Pair("avg_antenna_quality_uhf", 1))
        gtCmdGetDdiPeriodicT.add(Pair("avg_rssi_ble", 1))
        gtCmdGetDdiPeriodicT.add(Pair("messages_sent", 1))
        gtCmdGetDdiPeriodicT.add(Pair("messages_received", 1))
        gtCmdGetDdiPeriodicT.add(Pair("messages_relayed", 1))
        gtCmdGetDdiPeriodicT.add(Pair("messages_rejected", 1))
        return gtCmdGetDdiPeriodicT
    }


    /**
     * Total width 258: band 1, the field named width 1, and data 256.
     */
    fun populateGtCmdChannelScanResponseT(): List<Pair<String, Int>> {
        gtCmdChannelScanResponseT.clear()
        gtCmdChannelScanResponseT.add(Pair("band", 1))
        gtCmdChannelScanResponseT.add(Pair("width", 1))
        // At 256, data is the widest single entry in this object.
        gtCmdChannelScanResponseT.add(Pair("data", 256))
        return gtCmdChannelScanResponseT
    }


    /**
     * Four 2-wide entries, total width 8.
     */
    fun populateGtCmdGetLogsInfoResponseT(): List<Pair<String, Int>> {
        gtCmdGetLogsInfoResponseT.clear()
        gtCmdGetLogsInfoResponseT.add(Pair("log_size", 2))
        gtCmdGetLogsInfoResponseT.add(Pair("total_packets", 2))
        gtCmdGetLogsInfoResponseT.add(Pair("packet_size", 2))
        gtCmdGetLogsInfoResponseT.add(Pair("last_packet_size", 2))
        return gtCmdGetLogsInfoResponseT
    }


    /**
     * Total width 252: packet_number 2 plus data 250.
     */
    fun populateGtCmdGetLogsDataResponseT(): List<Pair<String, Int>> {
        gtCmdGetLogsDataResponseT.clear()
        gtCmdGetLogsDataResponseT.add(Pair("packet_number", 2))
        gtCmdGetLogsDataResponseT.add(Pair("data", 250))
        return gtCmdGetLogsDataResponseT
    }
}
