/*
 * Builds fixed, ordered tables of named integer entries for two device commands: the statistics
 * query and the BER receive data. Each populate function clears its backing list in the object and
 * refills it, so repeated calls give the same contents without duplicates. The returned List is
 * that backing list itself, not a copy. A later call therefore rebuilds a list that an earlier
 * caller may still hold.
 */
package com.taldera.sdk

object GtCommandPrivateStrVal {

     /**
      * Holds no entries until populateGtCmdGetStatInfo has run; both lists live for the life of
      * the object.
      */
     private val gtCmdGetStatInfo: MutableList<Pair<String, Int>> = mutableListOf()
     private val gtCmdBerRxData: MutableList<Pair<String, Int>> = mutableListOf()

    /**
     * Populates and returns the name/value pairs associated with the GET_STAT_INFO command.
     */
    fun populateGtCmdGetStatInfo(): List<Pair<String, Int>> {
        // Clearing first keeps the table at a fixed 30 entries in listed order (2 BLE, 8 TPort, 9
        // NET, 9 MAC, 2 FEC) instead of appending another copy.
        gtCmdGetStatInfo.clear()

        //BLE
        gtCmdGetStatInfo.add(Pair("ble_tx_msg", 4))
        gtCmdGetStatInfo.add(Pair("ble_rx_msg", 4))

        //TPort
        gtCmdGetStatInfo.add(Pair("main_tx_msg", 4))
        gtCmdGetStatInfo.add(Pair("main_rx_msg", 4))
        gtCmdGetStatInfo.add(Pair("tport_tx_msg", 4))
        gtCmdGetStatInfo.add(Pair("tport_tx_ack", 4))
        gtCmdGetStatInfo.add(Pair("tport_tx_dup", 4))
        gtCmdGetStatInfo.add(Pair("tport_rx_msg", 4))
        gtCmdGetStatInfo.add(Pair("tport_rx_ack", 4))
        gtCmdGetStatInfo.add(Pair("tport_rx_dup", 4))

        //NET
        gtCmdGetStatInfo.add(Pair("net_tx_msg", 4))
        gtCmdGetStatInfo.add(Pair("net_rx_msg", 4))
        gtCmdGetStatInfo.add(Pair("net_rx_rtx_msg", 4))
        gtCmdGetStatInfo.add(Pair("net_rx_main_msg", 4))
        gtCmdGetStatInfo.add(Pair("net_rx_drop_msg", 4))
        gtCmdGetStatInfo.add(Pair("net_tx_FF_msg", 4))
        gtCmdGetStatInfo.add(Pair("net_rx_FF_msg", 4))
        gtCmdGetStatInfo.add(Pair("net_rx_rtx_FF_msg", 4))
        gtCmdGetStatInfo.add(Pair("net_critical", 4))

        //MAC
        gtCmdGetStatInfo.add(Pair("mac_tx_msg", 4))
        gtCmdGetStatInfo.add(Pair("mac_tx_busy", 4))
        gtCmdGetStatInfo.add(Pair("mac_tx_therm_err", 4))
        gtCmdGetStatInfo.add(Pair("mac_rx", 4))
        gtCmdGetStatInfo.add(Pair("mac_rx_ctrl_err", 4))
        gtCmdGetStatInfo.add(Pair("mac_rx_data_err", 4))
        gtCmdGetStatInfo.add(Pair("mac_rx_fec", 4))
        gtCmdGetStatInfo.add(Pair("mac_engy_fd", 4))
        gtCmdGetStatInfo.add(Pair("mac_dnop", 4))

        //FEC
        gtCmdGetStatInfo.add(Pair("fec_sync_err", 32))
        gtCmdGetStatInfo.add(Pair("fec_data_err", 32))

        return gtCmdGetStatInfo
    }

    /**
     * Populates and returns the name/value pairs associated with the BER RX data.
     */
    fun populateGtCmdBerRxData(): List<Pair<String, Int>> {
        // Rebuilt from empty on each call, giving six entries whose values sum to 13.
        gtCmdBerRxData.clear()
        gtCmdBerRxData.add(Pair("avg_rssi", 1))
        gtCmdBerRxData.add(Pair("min_rssi", 1))
        gtCmdBerRxData.add(Pair("max_rssi", 1))
        gtCmdBerRxData.add(Pair("rx_packets", 2))
        gtCmdBerRxData.add(Pair("rx_ber_num", 4))
        gtCmdBerRxData.add(Pair("rx_ber_den", 4))
        return gtCmdBerRxData
    }
}
