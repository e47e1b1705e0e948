/*
 * Reports whether Bluetooth is present and switched on, and forwards adapter state changes to a
 * callback. The adapter is fetched fresh for each query. Call startListening before stopListening,
 * since the same receiver is registered and unregistered with the wrapped context.
 */
package com.taldera.modules.core.connection

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class AndroidBleChecker(private val context: Context) {

    /**
     * Null when the device has no Bluetooth system service or no adapter.
     */
    private fun getBluetoothAdapter(): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    private var onBleStateChanged: ((Int) -> Unit)? = null
    /**
     * Each state value is one of BluetoothAdapter's STATE_ constants, or ERROR when the extra is
     * missing.
     */
    private val bleReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                val bleState = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR
                )

                onBleStateChanged?.invoke(bleState)
            }
        }
    }

    /**
     * Replaces any earlier callback before the receiver is registered.
     */
    fun startListening(onBleStateChanged: (Int) -> Unit) {
        this.onBleStateChanged = onBleStateChanged
        context.registerReceiver(
            bleReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
    }

    /**
     * Android throws IllegalArgumentException if the receiver isn't registered, and the stored
     * callback is kept.
     */
    fun stopListening() {
        context.unregisterReceiver(bleReceiver)
    }

    fun isBleEnabled(): Boolean = getBluetoothAdapter()?.isEnabled == true

    fun isBleSupported(): Boolean = getBluetoothAdapter() != null

    /**
     * Enabled implies an adapter exists, so the enabled check comes first. An adapter that is off
     * gives SUPPORTED_NOT_ENABLED, and no adapter gives NOT_SUPPORTED.
     */
    fun getBleStatus(): BleStatus =
        when {
            isBleEnabled() -> BleStatus.SUPPORTED_AND_ENABLED
            isBleSupported() -> BleStatus.SUPPORTED_NOT_ENABLED
            
            else -> BleStatus.NOT_SUPPORTED
        }

    enum class BleStatus {
        SUPPORTED_AND_ENABLED,
        SUPPORTED_NOT_ENABLED,
        NOT_SUPPORTED
    }
}
