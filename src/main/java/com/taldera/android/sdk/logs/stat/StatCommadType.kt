/*
 * Stat request command codes: GET is 0x01, RESET is 0x02.
 */
package com.taldera.android.sdk.logs.stat

enum class StatCommadType(val value: Int) {

    GET(0x01),
    RESET(0x02)
}
