package com.taldera.android.sdk.logs

/** Receives every line the SDK logs, with its android.util.Log level. */
interface GTLogListener {
    fun log(level: Int, tag: String?, message: String)
}
