/*
 * Defines two stat payload layouts as ordered lists of label and byte-count pairs, with every
 * field four bytes wide. getStatInfoValues holds 44 fields (176 bytes). getStatInfoNewSDKValues
 * holds 58 fields (232 bytes), begins with an unlabelled field, and is the layout StatInfoResponse
 * decodes with. Each call builds a new list.
 */
package com.taldera.android.sdk.logs.stat

/**
 * Older layout of 44 counters: it has no tport_e2e, IA or spin fields, but carries eight
 * fec_sync_err and eight fec_data_err counters.
 */
fun getStatInfoValues(): List<Pair<String, Int>> {
    val labels = ArrayList<Pair<String, Int>>()
    // Every entry uses this width, so the summed size is 44 × 4 = 176 bytes.
    val fourBytes = 4

    // The list keeps insertion order, so moving, adding or removing an entry changes the byte
    // count summed before every later label.
    labels.apply {
        add(Pair("ble_tx_msg", fourBytes))
        add(Pair("ble_rx_msg", fourBytes))
        add(Pair("main_tx_msg", fourBytes))
        add(Pair("main_rx_msg", fourBytes))
        add(Pair("tport_tx_msg", fourBytes))
        add(Pair("tport_tx_ack", fourBytes))
        add(Pair("tport_tx_dup", fourBytes))
        add(Pair("tport_rx_msg", fourBytes))
        add(Pair("tport_rx_ack", fourBytes))
        add(Pair("tport_rx_dup", fourBytes))
        add(Pair("net_tx_msg", fourBytes))
        add(Pair("net_rx_msg", fourBytes))
        add(Pair("net_rx_rtx_msg", fourBytes))
        add(Pair("net_rx_main_msg", fourBytes))
        add(Pair("net_rx_drop_msg", fourBytes))
        add(Pair("net_tx_FF_msg", fourBytes))
        add(Pair("net_rx_FF_msg", fourBytes))
        add(Pair("net_rx_rtx_FF_msg", fourBytes))
        add(Pair("net_critical", fourBytes))
        add(Pair("mac_tx_msg", fourBytes))
        add(Pair("mac_tx_busy", fourBytes))
        add(Pair("mac_tx_therm_err", fourBytes))
        add(Pair("mac_rx", fourBytes))
        add(Pair("mac_rx_ctrl_err", fourBytes))
        add(Pair("mac_rx_data_err", fourBytes))
        add(Pair("mac_rx_fec", fourBytes))
        add(Pair("mac_engy_fd", fourBytes))
        add(Pair("mac_dnop", fourBytes))
        // Eight sync-error counters and then eight data-error counters follow, each label with a
        // space before its number.
        add(Pair("fec_sync_err 1", fourBytes))
        add(Pair("fec_sync_err 2", fourBytes))
        add(Pair("fec_sync_err 3", fourBytes))
        add(Pair("fec_sync_err 4", fourBytes))
        add(Pair("fec_sync_err 5", fourBytes))
        add(Pair("fec_sync_err 6", fourBytes))
        add(Pair("fec_sync_err 7", fourBytes))
        add(Pair("fec_sync_err 8", fourBytes))
        add(Pair("fec_data_err 1", fourBytes))
        add(Pair("fec_data_err 2", fourBytes))
        add(Pair("fec_data_err 3", fourBytes))
        add(Pair("fec_data_err 4", fourBytes))
        add(Pair("fec_data_err 5", fourBytes))
        add(Pair("fec_data_err 6", fourBytes))
        add(Pair("fec_data_err 7", fourBytes))
        add(Pair("fec_data_err 8", fourBytes))
    }

    return labels
}

/**
 * Layout used by StatInfoResponse: compared with getStatInfoValues it adds tport_e2e, queue, IA,
 * mac_coll, mac_xmtddly and spin counters, and has fewer fec counters.
 */
fun getStatInfoNewSDKValues(): List<Pair<String, Int>> {
    val labels = ArrayList<Pair<String, Int>>()
    // Same width for all 58 entries: 58 × 4 = 232 bytes.
    val fourBytes = 4

    labels.apply {
        // Unlabelled leading field
        add(Pair("", fourBytes))
        add(Pair("ble_tx_msg", fourBytes))
        add(Pair("ble_rx_msg", fourBytes))
        add(Pair("main_tx_msg", fourBytes))
        add(Pair("main_rx_msg", fourBytes))
        add(Pair("tport_tx_msg", fourBytes))
        add(Pair("tport_tx_ack", fourBytes))
        add(Pair("tport_tx_dup", fourBytes))
        add(Pair("tport_rx_msg", fourBytes))
        add(Pair("tport_rx_ack", fourBytes))
        add(Pair("tport_rx_dup", fourBytes))
        add(Pair("tport_e2e_store", fourBytes))
        add(Pair("tport_e2e_reTx", fourBytes))
        add(Pair("net_tx_msg", fourBytes))
        add(Pair("net_rx_msg", fourBytes))
        add(Pair("net_rx_relay_msg", fourBytes))
        add(Pair("net_rx_main_msg", fourBytes))
        add(Pair("net_rx_drop_msg", fourBytes))
        add(Pair("net_rx_Qovf", fourBytes))
        add(Pair("net_rx_Qlen", fourBytes))
        add(Pair("net_tx_FF_msg", fourBytes))
        add(Pair("net_rx_FF_msg", fourBytes))
        add(Pair("net_rx_rtx_FF_msg", fourBytes))
        add(Pair("net_tx_IA_store", fourBytes))
        add(Pair("net_rx_IA_ReTx", fourBytes))
        add(Pair("net_rx_IA_dis", fourBytes))
        add(Pair("net_critical", fourBytes))
        add(Pair("mac_tx_msg", fourBytes))
        add(Pair("mac_tx_busy", fourBytes))
        add(Pair("mac_tx_therm_err", fourBytes))
        add(Pair("mac_rx", fourBytes))
        add(Pair("mac_rx_ctrl_err", fourBytes))
        add(Pair("mac_rx_data_err", fourBytes))
        add(Pair("mac_rx_fec", fourBytes))
        add(Pair("mac_engy_fd", fourBytes))
        add(Pair("mac_dnop", fourBytes))
        add(Pair("mac_coll", fourBytes))
        add(Pair("mac_xmtddly", fourBytes))
        // Only two sync-error and four data-error counters here, against eight of each in the
        // older layout.
        add(Pair("fec_sync_err 1", fourBytes))
        add(Pair("fec_sync_err 2", fourBytes))
        add(Pair("fec_data_err 1", fourBytes))
        add(Pair("fec_data_err 2", fourBytes))
        add(Pair("fec_data_err 3", fourBytes))
        add(Pair("fec_data_err 4", fourBytes))
        // The spin group runs to the end: 14 fields, the last 56 of the 232 bytes.
        add(Pair("spin_dnop_tx", fourBytes))
        add(Pair("spin_dnop_rx", fourBytes))
        add(Pair("spin_dnop_erase", fourBytes))
        add(Pair("spin_dnop_n-encl", fourBytes))
        add(Pair("spin_dnop_chkown", fourBytes))
        add(Pair("spin_dnop_oth", fourBytes))
        add(Pair("spin_dnop_exp", fourBytes))
        add(Pair("spin_tx", fourBytes))
        add(Pair("spin_rsvd", fourBytes))
        add(Pair("spin_vtl", fourBytes))
        add(Pair("spin_brw", fourBytes))
        add(Pair("spin_defer", fourBytes))
        add(Pair("spin_abort", fourBytes))
        add(Pair("spin_pinFail", fourBytes))
    }

    // A payload shorter than 232 bytes can make StatInfoResponse fall back to an empty map.
    return labels
}
