package com.taldera.android.sdk.transport

import android.os.Handler

import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.session.GTCommand
import com.taldera.android.sdk.session.GTCommandCenter
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener
import com.taldera.android.sdk.transport.responses.GTResponse

/**
 * Base class responsible for scanning for devices, connecting to them
 * and then confirming the connection.
 */

abstract class GTScanAndConnector(protected val commandCenter: GTCommandCenter,
                                  protected val handler: Handler,
                                  protected open val listener: ConnectorListener) {

    internal var isActive: Boolean = false

    protected lateinit var deviceType: GTDeviceType

    /**
     * Timestamp of the newest token or echo request. Error callbacks that carry an older id are
     * ignored.
     */
    @get:Synchronized @set:Synchronized protected var lastConfirmationId: Long = 0

    /**
     * Gets the name of the connected device.
     *
     * @return the device name
     */
    internal abstract val deviceName: String?

    /**
     * An interface encapsulating the necessary callbacks that must be overridden by
     * listening classes.  Used to provide updates about the connection state / scanning.
     */
    interface ConnectorListener {

        /**
         * Method to be overridden to listen for connection state updates by the [GTScanAndConnector].
         *
         * param connectionState the new [GTConnectionState]
         */
        fun updateConnectionState(connectionState: GTConnectionState, error: GTConnectionError?)

        /**
         * Method to be overriden for listening for general connection updates by the [GTScanAndConnector].
         * @see GTConnectionNotification
         *
         * param connectionNotification the new [GTConnectionNotification]
         */
        fun onConnectionNotification(connectionNotification: GTConnectionNotification)
    }




    /**
     * When connected, set the token and then confirm with an echo. When disconnected but active,
     * rescan instead; deviceType must already be set, or reading it throws.
     */
    fun checkAndPerformSetApplicationToken()
    {
        if (isDeviceConnected()) {
            setApplicationToken()
        } else {
            if (isActive) {
                scanAndConnect(deviceType)
            }
        }
    }


    private fun setApplicationToken()
    {
        // The id is stamped before sending so a late error from this request can be matched
        // against newer ones.
        lastConfirmationId = System.currentTimeMillis()
        val confirmationId = lastConfirmationId

        commandCenter.sendSetAppToken(object : GTCommandResponseListener {
            override fun onResponse(response: GTResponse) {
                Logger.d("Application token set")

                // The echo is sent only after the token is set, and the connection is checked
                // again before sending it.
                checkAndPerformConfirmationWrite()
            }
        }, object : GTErrorListener {
            override fun onError(error: GTError) {
                Logger.w(error.toString())

                onConfirmationNegativeResponse(error, confirmationId)
            }
        })
    }





    private fun checkAndPerformConfirmationWrite() {
        if (isDeviceConnected()) {
            sendConfirmationCommand()
        } else {
            if (isActive) {
                scanAndConnect(deviceType)
            }
        }
    }

    private fun sendConfirmationCommand() {
        // This overwrites the token request's id, so any token error arriving from now on is
        // treated as stale.
        lastConfirmationId = System.currentTimeMillis()
        val confirmationId = lastConfirmationId

        commandCenter.sendEchoCommand(
                object : GTCommandResponseListener {
                    override fun onResponse(response: GTResponse) {
                        onConfirmationPositiveResponse()
                    }
                },
                object : GTErrorListener {
                    override fun onError(error: GTError) {
                        Logger.w(error.toString())

                        onConfirmationNegativeResponse(error, confirmationId)
                    }
                }
        )
    }

    private fun onConfirmationPositiveResponse() {
        notifyConnected(null)
    }

    /**
     * Handles a failed confirmation; disconnects only if the response belongs
     * to the most recent confirmation command.
     */
    protected open fun onConfirmationNegativeResponse(error: GTError, confirmationId: Long) {
        // Two requests made in the same millisecond share an id, and both then count as current.
        if (lastConfirmationId == confirmationId) {
            Logger.w("ECHO RESPONSE NOT POSITIVE. DISCONNECTING.")
            // Error -102 disconnects without retry; every other error disconnects with retry.
            if (error.code == -102) {
                disconnect()
            } else {
                disconnectWithRetry()
            }
        } else {
            Logger.w("RECEIVED ECHO RESPONSE FOR OLD CONFIRMATION COMMAND")
        }
    }

    internal abstract fun writeCommand(command: GTCommand)

    internal abstract fun scanAndConnect(deviceType: GTDeviceType)

    internal abstract fun stopScan()

    internal abstract fun disconnect(error: GTConnectionError? = null)

    internal abstract fun disconnectWithRetry()

    protected abstract fun onReadyToPullData()

    protected abstract fun isDeviceConnected(): Boolean

    /**
     * The state becomes CONNECTED and listeners are told before data pulling starts.
     */
    private fun notifyConnected(connectionError: GTConnectionError?) {
        updateConnectionState(GTConnectionState.CONNECTED, connectionError)
        listener.onConnectionNotification(GTConnectionNotification.CONNECTION_ESTABLISHED)
        onReadyToPullData()
    }

    protected fun updateConnectionState(connectionState: GTConnectionState, error: GTConnectionError?) {
        listener.updateConnectionState(connectionState, error)
    }

}
