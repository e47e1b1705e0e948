package com.taldera.android.sdk

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import com.taldera.android.sdk.logs.GTLogListener
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.transport.GTDeviceType

/**
 * A simple SDK interface for auxiliary information such as setting
 * up the initial context or checking whether debug mode is enabled
 */
object TaldeRa {

    /**
     * Only initialize sets this, and it keeps the caller's Context as given. Debug mode is read
     * from its applicationContext instead.
     */
    lateinit var context: Context
        private set

    lateinit var taldeRaMainHandler: Handler

    lateinit var sdkToken: String

    lateinit var userAgentString: String

    private var isDebugMode: Boolean = false

    /**
     * The type of device transport in use
     */
    internal lateinit var deviceType: GTDeviceType

    /**
     * Sets the initial context for the SDK
     *
     * @param context an Android Context object
     */
    fun initialize(context: Context, applicationToken: String, userAgent: String = "") {
        this.context = context
        // The handler is bound to the main looper, so posted runnables run on the main thread
        // whichever thread called initialize.
        this.taldeRaMainHandler = Handler(Looper.getMainLooper())
        this.sdkToken = applicationToken
        this.userAgentString = userAgent
        initAppMode(context.applicationContext)
    }

    /**
     * Runs a Runnable on the main thread
     *
     * @param runnable the Runnable to execute on the main thread
     */
    fun runOnUiThread(runnable: Runnable) {
        // taldeRaMainHandler is lateinit, so this throws UninitializedPropertyAccessException if
        // initialize has not run.
        taldeRaMainHandler.post(runnable)
    }

    /**
     * Runs a Runnable on the main thread with a delay
     *
     * @param runnable the Runnable to execute on the main thread
     * @param delayMilliseconds the number of milliseconds to delay execution
     */
    fun runOnUiThreadWithDelay(runnable: Runnable, delayMilliseconds: Long) {
        taldeRaMainHandler.postDelayed(runnable, delayMilliseconds)
    }

    /**
     * Sets the logListener if we would like to receive log messages from the SDK
     */
    fun setLogListener(logListener: GTLogListener?) {
        Logger.setLogListener(logListener)
    }

    private fun initAppMode(context: Context) {
        // Debug mode follows the host app's FLAG_DEBUGGABLE bit and stays false when
        // applicationInfo is null.
        isDebugMode = context.applicationInfo != null && 0 != context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
    }

    val isDebugModeEnable: Boolean
        get() {
            return isDebugMode
        }

}
