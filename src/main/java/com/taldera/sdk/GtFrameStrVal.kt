/*
 * Describes frame headers and footers for the USB, legacy USB, SPI and BLE variants, plus one
 * generic header, as ordered lists of name and width pairs. Each populate function clears its own
 * backing list, refills it in order and returns that same list, so a second call empties and
 * refills the list a caller got from the first. Every list is built on its own, and no call
 * depends on another having run.
 */
package com.taldera.sdk

object GtFrameStrVal {
    private val gtFrameHeaderUsb = mutableListOf<Pair<String, Int>>()
    private val gtFrameFooterUsb = mutableListOf<Pair<String, Int>>()
    private val gtFrameHeaderUsbLegacy = mutableListOf<Pair<String, Int>>()
    private val gtFrameFooterUsbLegacy = mutableListOf<Pair<String, Int>>()
    private val gtFrameHeaderSpi = mutableListOf<Pair<String, Int>>()
    private val gtFrameHeaderBle = mutableListOf<Pair<String, Int>>()
    private val gtFrameFooterBle = mutableListOf<Pair<String, Int>>()
    private val gtFrameHeader = mutableListOf<Pair<String, Int>>()

    /**
     * Total width 5; the legacy header is this list without seq_num.
     */
    fun populateGtFrameHeaderUsb(): List<Pair<String, Int>> {
        gtFrameHeaderUsb.clear()
        gtFrameHeaderUsb.add(Pair("binary_marker", 1))
        gtFrameHeaderUsb.add(Pair("length_h", 1))
        gtFrameHeaderUsb.add(Pair("length_l", 1))
        gtFrameHeaderUsb.add(Pair("command_id", 1))
        gtFrameHeaderUsb.add(Pair("seq_num", 1))
        return gtFrameHeaderUsb
    }


    /**
     * These are the same two entries that open the legacy and BLE footers, total width 2.
     */
    fun populateGtFrameFooterUsb(): List<Pair<String, Int>> {
        gtFrameFooterUsb.clear()
        gtFrameFooterUsb.add(Pair("crc_h", 1))
        gtFrameFooterUsb.add(Pair("crc_l", 1))
        return gtFrameFooterUsb
    }


    /**
     * Four entries, one fewer than populateGtFrameHeaderUsb because seq_num is absent.
     */
    fun populateGtFrameHeaderUsbLegacy(): List<Pair<String, Int>> {
        gtFrameHeaderUsbLegacy.clear()
        gtFrameHeaderUsbLegacy.add(Pair("binary_marker", 1))
        gtFrameHeaderUsbLegacy.add(Pair("length_h", 1))
        gtFrameHeaderUsbLegacy.add(Pair("length_l", 1))
        gtFrameHeaderUsbLegacy.add(Pair("command_id", 1))
        return gtFrameHeaderUsbLegacy
    }


    fun populateGtFrameFooterUsbLegacy(): List<Pair<String, Int>> {
        gtFrameFooterUsbLegacy.clear()
        gtFrameFooterUsbLegacy.add(Pair("crc_h", 1))
        gtFrameFooterUsbLegacy.add(Pair("crc_l", 1))
        return gtFrameFooterUsbLegacy
    }


    /**
     * The USB header without binary_marker, total width 4.
     */
    fun populateGtFrameHeaderSpi(): List<Pair<String, Int>> {
        gtFrameHeaderSpi.clear()
        gtFrameHeaderSpi.add(Pair("length_h", 1))
        gtFrameHeaderSpi.add(Pair("length_l", 1))
        gtFrameHeaderSpi.add(Pair("command_id", 1))
        gtFrameHeaderSpi.add(Pair("seq_num", 1))
        return gtFrameHeaderSpi
    }


    /**
     * Starts with dle and stx instead of a length pair, so this header has no length entry; total
     * width 4.
     */
    fun populateGtFrameHeaderBle(): List<Pair<String, Int>> {
        gtFrameHeaderBle.clear()
        gtFrameHeaderBle.add(Pair("dle", 1))
        gtFrameHeaderBle.add(Pair("stx", 1))
        gtFrameHeaderBle.add(Pair("command_id", 1))
        gtFrameHeaderBle.add(Pair("seq_num", 1))
        return gtFrameHeaderBle
    }


    /**
     * crc_h and crc_l as in the USB footers, then dle and etx, total width 4.
     */
    fun populateGtFrameFooterBle(): List<Pair<String, Int>> {
        gtFrameFooterBle.clear()
        gtFrameFooterBle.add(Pair("crc_h", 1))
        gtFrameFooterBle.add(Pair("crc_l", 1))
        gtFrameFooterBle.add(Pair("dle", 1))
        gtFrameFooterBle.add(Pair("etx", 1))
        return gtFrameFooterBle
    }


    /**
     * Widths 1, 2, 1, 2, total 6; length and cmd_size are the only 2-wide entries, and the name
     * *cmd is kept exactly as written.
     */
    fun populateGtFrameHeader(): List<Pair<String, Int>> {
        gtFrameHeader.clear()
        gtFrameHeader.add(Pair("type", 1))
        gtFrameHeader.add(Pair("length", 2))
        gtFrameHeader.add(Pair("*cmd", 1))
        gtFrameHeader.add(Pair("cmd_size", 2))
        return gtFrameHeader
    }
}
