/*
 * Every public method ends in log, which formats the line once and sends the same text to
 * android.util.Log under one fixed tag, then to the listener if one is set. The listener field is
 * volatile, so a listener set on one thread is seen by threads that log; passing null removes it.
 */
package com.taldera.android.sdk.logs

import android.util.Log

/**
 * The SDK's logger: printf-style lines at android.util.Log's levels, written to Android's log and handed to
 * the listener that TaldeRa.setLogListener sets.
 */
object Logger {
    private const val TAG = "TaldeRa"

    @Volatile
    private var logListener: GTLogListener? = null

    @JvmStatic
    fun setLogListener(listener: GTLogListener?) {
        logListener = listener
    }

    @JvmStatic
    fun v(message: String?, vararg args: Any?) = log(Log.VERBOSE, message, args)

    @JvmStatic
    fun d(message: String?, vararg args: Any?) = log(Log.DEBUG, message, args)

    @JvmStatic
    fun i(message: String?, vararg args: Any?) = log(Log.INFO, message, args)

    @JvmStatic
    fun w(message: String?, vararg args: Any?) = log(Log.WARN, message, args)

    @JvmStatic
    fun w(t: Throwable) = log(Log.WARN, Log.getStackTraceString(t), emptyArray())

    @JvmStatic
    fun e(message: String?, vararg args: Any?) = log(Log.ERROR, message, args)

    @JvmStatic
    fun e(t: Throwable) = log(Log.ERROR, Log.getStackTraceString(t), emptyArray())

    /**
     * The stack trace follows the formatted message after a newline. Passing no arguments to log
     * keeps that combined text from being formatted a second time.
     */
    @JvmStatic
    fun e(t: Throwable, message: String?, vararg args: Any?) =
        log(Log.ERROR, format(message, args) + "\n" + Log.getStackTraceString(t), emptyArray())

    /**
     * A null message logs as "null". With no arguments the text is used as is, so a lone % is
     * never parsed. A mismatch such as "%d" with "x" falls back to the message plus the joined
     * arguments: "%d x".
     */
    private fun format(message: String?, args: Array<out Any?>): String {
        val text = message ?: "null"
        if (args.isEmpty()) return text
        return try {
            String.format(text, *args)
        } catch (e: java.util.IllegalFormatException) {
            text + " " + args.joinToString()
        }
    }

    private fun log(level: Int, message: String?, args: Array<out Any?>) {
        val line = format(message, args)
        Log.println(level, TAG, line)
        logListener?.log(level, TAG, line)
    }
}
