/*
 * Gives each interface test mode a Byte code equal to its ordinal, 0 to 3.
 */
package com.taldera.android.sdk

enum class GT_CMD_IF_TEST_MODE_ENUM(val value: Byte) {
    IF_TEST_MODE_LOOPBACK(0),
    IF_TEST_MODE_TX(1),
    IF_TEST_MODE_RX(2),
    IF_TEST_MODE_INVALID(3)
}
