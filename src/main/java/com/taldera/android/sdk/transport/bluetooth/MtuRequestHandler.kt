package com.taldera.android.sdk.transport.bluetooth

import android.bluetooth.BluetoothGatt
import android.os.Build
import android.os.Handler
import com.taldera.android.sdk.GT_CMD_IF_TEST_MODE_ENUM
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.session.GTCommandCenter
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener
import com.taldera.android.sdk.transport.responses.GTResponse

internal class MtuRequestHandler(private val commandCenter: GTCommandCenter,
                                 private val handler: Handler) {

    companion object {
        private const val MTU_RE_REQUEST_WAIT_TIME_MILLISECONDS = 1000L
        const val MAX_ATTEMPTS_FOR_MTU_REQUEST = 5
        private const val MAX_MTU_RATE = 248

        private const val MTU_HEADER_SIZE = 3
        const val DEFAULT_MTU_RATE = 20
    }

    /**
     * Holds the current MTU rate that we are using
     */
    internal var mtuRate = DEFAULT_MTU_RATE
        private set

    /**
     * Keeps track of how many times we've tried to request an MTU rate
     */
    internal var mtuRequestCounter = 0
        private set

    /**
     * Runnable that re-requests an MTU rate until we get an answer or run out of attempts.
     */
    private var mtuRequest: Runnable? = null

    /**
     * Listener for when we are done updating our MTU rate.
     */
    private var mtuRequestListener: MtuRequestListener? = null

    /**
     * Requests an MTU rate to write using. Will try up to 5 times. If our previous request fails, then just uses the default rate.
     *
     * After the rate that has been set has accepted is determined, we will send a test command at it to see if it still works.
     * If it doesn't work, we will set the rate back to the default (20) and just notify our mListener that we are done.
     *
     * @param bluetoothGatt        The BluetoothGatt to request the MTU rate on.
     * @param mtuRequestListener The listener for when we are done with our attempts.
     */
    internal fun requestMtu(bluetoothGatt: BluetoothGatt, mtuRequestListener: MtuRequestListener) {

        // The rate is reset before anything else, so a rate from an earlier connection is never
        // kept, and the early-return path below reports the default.
        useDefaultMTURate()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.d("On older version of Android. Cannot do MTU request. Using default rate: %d", DEFAULT_MTU_RATE)
            mtuRequestListener.onMtuRequestCompleted()
            return
        }
        this.mtuRequestListener = mtuRequestListener

        // Cancels a retry loop still pending from an earlier call, so only one loop posts attempts
        // at a time.
        mtuRequest?.let { handler.removeCallbacks(it) }
        mtuRequestCounter = 0

        mtuRequest = object : Runnable {
            override fun run() {
                // The counter reaches the limit only after five requests have gone out, so this
                // branch runs on the sixth pass, about five seconds after the first request.
                if (mtuRequestCounter == MAX_ATTEMPTS_FOR_MTU_REQUEST) {
                    // A rate still at the default has nothing to confirm, so the test command is
                    // skipped.
                    if (mtuRate == DEFAULT_MTU_RATE) {
                        notifyMtuRequestCompleted()
                    } else {
                        testMtuSize()
                    }
                } else {
                    Logger.d("Requesting MTU rate of: %d", MAX_MTU_RATE)
                    // Every attempt asks for the same size. The result arrives through
                    // onMtuChanged, which cancels this loop.
                    bluetoothGatt.requestMtu(MAX_MTU_RATE)
                    // The counter goes up after the request, so exactly
                    // MAX_ATTEMPTS_FOR_MTU_REQUEST requests are made before giving up.
                    mtuRequestCounter++
                    handler.postDelayed(mtuRequest!!, MTU_RE_REQUEST_WAIT_TIME_MILLISECONDS)
                }
            }
        }
        handler.post(mtuRequest!!)
    }

    /**
     * Requests an MTU rate to write using. Will try up to 5 times. If our previous request fails, then just uses the default rate.
     *
     * @param androidSdkVersion    The Android SDK version for this device.
     * @param mtuRequestListener The listener for when we are done with our attempts.
     */
    internal fun requestMtu(androidSdkVersion: Int, mtuRequestListener: MtuRequestListener) {

        // This overload takes no BluetoothGatt and never sends a request. It only counts attempts,
        // then completes at the default rate unless onMtuChanged arrives first.
        useDefaultMTURate()

        if (androidSdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            Logger.d("On older version of Android. Cannot do MTU request. Using default rate: %d", DEFAULT_MTU_RATE)
            mtuRequestListener.onMtuRequestCompleted()
            return
        }

        this.mtuRequestListener = mtuRequestListener
        mtuRequestCounter = 0

        mtuRequest?.let { handler.removeCallbacks(it) }
        mtuRequest = object : Runnable {
            override fun run() {
                if (mtuRequestCounter == MAX_ATTEMPTS_FOR_MTU_REQUEST) {
                    notifyMtuRequestCompleted()
                } else {
                    Logger.d("Requesting MTU rate of: %d", MAX_MTU_RATE)
                    mtuRequestCounter++
                    handler.postDelayed(mtuRequest!!, MTU_RE_REQUEST_WAIT_TIME_MILLISECONDS)
                }
            }
        }
        handler.post(mtuRequest!!)
    }

    /**
     * Sends a test command to our device to see if the new MTU rate works real-world.
     *
     * If the new rate does not work, then we set it back to the default (20) and broadcast that we have completed our request.
     * If the new rate does work, then we just broadcast that we have completed our request.
     */
    private fun testMtuSize() {
        Logger.d("Confirming mtu size works with test command")

        // The mask keeps the enum value in the unsigned byte range 0..255.
        commandCenter.sendMtuTestCommand(GT_CMD_IF_TEST_MODE_ENUM.IF_TEST_MODE_RX.value.toInt() and 0xFF,
                mtuRate,
                object : GTCommandResponseListener {
                    override fun onResponse(response: GTResponse) {
                        Logger.d("MTU Size worked with the test command.")
                        notifyMtuRequestCompleted()
                    }
                },
                object : GTErrorListener {
                    override fun onError(error: GTError) {
                        // Only error code -109 is treated as the rate failing. Any other error
                        // still completes, keeping the larger rate.
                        if (error.code == -109) {
                            Logger.d("MTU size did not work with test command. Defaulting to mtu of %d", DEFAULT_MTU_RATE)
                            useDefaultMTURate()
                            notifyMtuRequestCompleted()
                        } else {
                            Logger.d("MTU Size probably worked with the test command.")
                            notifyMtuRequestCompleted()
                        }
                    }
                })
    }

    /**
     * Notify that the MTU has changed and set the [.mtuRate] based on the value. If it fails to update the
     * MTU, we'll use the default rate of 20 instead.
     *
     * @param mtu    The new mtu value.
     * @param status The response status for the MTU change request.
     */
    internal fun onMtuChanged(mtu: Int, status: Int) {
        // Any callback, even a failed one, stops further retries.
        mtuRequest?.let { handler.removeCallbacks(it) }
        // The header is subtracted from the granted MTU to get the payload rate. For example, a
        // granted 248 gives 245, and a granted 23 gives 20, the default.
        val newMtuRate = mtu - MTU_HEADER_SIZE // rate minus mtu header size

        if (status == BluetoothGatt.GATT_SUCCESS) {
            Logger.d("MTU Rate updated to: %d", newMtuRate)
            mtuRate = newMtuRate
            // The test command is only needed when the rate differs from the one known to work.
            if (mtuRate != DEFAULT_MTU_RATE) {
                testMtuSize()
            } else {
                notifyMtuRequestCompleted()
            }
        } else {
            Logger.d("MTU Rate change failed with status: %d. Using default rate: %d", status, DEFAULT_MTU_RATE)
            useDefaultMTURate()
            notifyMtuRequestCompleted()
        }
    }

    /**
     * Notifies our mListener that we are done requesting an MTU rate.
     */
    private fun notifyMtuRequestCompleted() {
        // The listener is cleared after it is called, so completion fires at most once per request
        // even if the retry loop and onMtuChanged both finish.
        mtuRequestListener?.onMtuRequestCompleted()
        mtuRequestListener = null
        mtuRequest?.let { handler.removeCallbacks(it) }
    }

    /**
     * Updates the [.mtuRate] to the default rate of 20 instead of our MAX value of 248.
     */
    private fun useDefaultMTURate() {
        mtuRate = DEFAULT_MTU_RATE
    }

    /**
     * Interface for notifying the caller that we are done requesting the MTU rate
     */
    internal interface MtuRequestListener {

        /**
         * Notifies the mListener that we are done requesting an MTU rate
         */
        fun onMtuRequestCompleted()
    }
}
