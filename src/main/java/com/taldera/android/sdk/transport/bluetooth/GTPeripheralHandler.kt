/*
 * Manages one Bluetooth LE link to a device. It opens a GATT connection and locates the
 * notification, read and write characteristics for the selected device type. It then enables them
 * through a serial descriptor-write queue and requests an MTU before reporting readiness. Outgoing
 * commands are split into packets using the MTU rate and written one at a time, each successful
 * write callback sending the next. Read-characteristic data goes to a ChunkProcessor that rebuilds
 * responses for the command center. Notification data is ignored until markIsAllowedToPullData is
 * called, and listener calls are mostly posted to the supplied Handler.
 */
package com.taldera.android.sdk.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler

import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.session.GTCommand
import com.taldera.android.sdk.session.GTCommandCenter
import com.taldera.android.sdk.session.GTCommandType
import com.taldera.android.sdk.transport.CommandMode
import com.taldera.android.sdk.transport.GTConnectionNotification
import com.taldera.android.sdk.transport.GTDeviceType
import com.taldera.android.sdk.transport.NotificationIndicator
import com.taldera.android.sdk.transport.packets.ChunkProcessor
import com.taldera.android.sdk.transport.packets.GTPacket
import com.taldera.android.sdk.utils.ByteUtils

import java.util.LinkedList
import java.util.Queue
import java.util.UUID

/**
 * commandCenter receives rebuilt responses and log alerts; handler runs connection setup, packet
 * preparation and most listener callbacks.
 */
internal class GTPeripheralHandler(
        private val commandCenter: GTCommandCenter,
        private val handler: Handler,
        listener: GTPeripheralListener) {

  companion object {
    /**
     * Each device type has its own trio of characteristic UUIDs; didDiscoverServices uses the MESH
     * trio only when deviceType is MESH, and the PRO trio for any other type.
     */
    private val GO_TENNA_MESH_NOTIFICATION_CHARACTERISTIC_UUID = UUID.fromString("12762b18-df5e-11e6-bf01-fe55135034f3")
    private val GO_TENNA_MESH_WRITE_CHARACTERISTIC_UUID = UUID.fromString("1276b20a-df5e-11e6-bf01-fe55135034f3")
    private val GO_TENNA_MESH_READ_CHARACTERISTIC_UUID = UUID.fromString("1276b20b-df5e-11e6-bf01-fe55135034f3")
    private val GO_TENNA_PRO_NOTIFICATION_CHARACTERISTIC_UUID = UUID.fromString("f5922b18-0447-4380-ac5e-c4d350609b6d")
    private val GO_TENNA_PRO_WRITE_CHARACTERISTIC_UUID = UUID.fromString("f592b20a-0447-4380-ac5e-c4d350609b6d")
    private val GO_TENNA_PRO_READ_CHARACTERISTIC_UUID = UUID.fromString("f592b20b-0447-4380-ac5e-c4d350609b6d")

    /**
     * Delay before a DELETE_FIRST_STORED_MESSAGE command is packetized and written; every other
     * command uses zero.
     */
    private val DELETE_COMMAND_DELAY_MILLISECOND = 150L

    /**
     * Compared against the status of a disconnect callback and of a failed characteristic write
     * respectively.
     */
    private val GATT_CONN_FAIL_ESTABLISH = 62
    private val BAD_ERROR_CODE = 133

  }

  // Helper

  private val mtuRequestHandler: MtuRequestHandler

  // BLE Objects

  private var peripheralDevice: BluetoothDevice? = null
  /**
   * Assigned only from GATT callbacks, not from connectGatt's return value, so packets and
   * descriptors can be written only after the first callback has arrived.
   */
  private var bluetoothGatt: BluetoothGatt? = null
  private var writeCharacteristic: BluetoothGattCharacteristic? = null
  private var readCharacteristic: BluetoothGattCharacteristic? = null
  private var notificationCharacteristic: BluetoothGattCharacteristic? = null
  /**
   * Every GATT handle seen, from connectGatt and from each callback, so the same handle can be
   * added several times; disconnect pops until the list is empty.
   */
  private val gattInstances = LinkedList<BluetoothGatt>()
  private val gtPeripheralListener: GTPeripheralListener = listener
  /**
   * currentPackets holds the remaining packets of the command being sent and currentPacketOut the
   * one awaiting its write callback; both become null when the queue drains, a write fails, or
   * there is nothing to write to.
   */
  private var currentPacketOut: GTPacket? = null
  private var currentPackets: LinkedList<GTPacket>? = null
  private var isConnected = false
  /**
   * Gate for notification-characteristic data; reset to false by every disconnect and set only by
   * markIsAllowedToPullData.
   */
  private var isAllowedToPullData = false

  /**
   * Must be set before services are discovered, since it decides which UUID trio is searched.
   */
  internal var deviceType: GTDeviceType = GTDeviceType.PRO

  /**
   * Descriptor writes go out one at a time: the head stays queued until onDescriptorWrite removes
   * it and writes the next.
   */
  private var descriptorWriteQueue: Queue<BluetoothGattDescriptor> = LinkedList()

  private val context: Context

  init {
    this.context = TaldeRa.context
    mtuRequestHandler = MtuRequestHandler(commandCenter, handler)
  }

  /**
   * True only when a device is recorded, the write characteristic has been found and the last
   * connection callback reported success.
   */
  internal fun isPeripheralConnected(): Boolean {
    return peripheralDevice != null && writeCharacteristic != null && isConnected
  }

  /**
   * Runs on the handler: any previous connection is torn down first so only the new device's
   * handles are tracked, then it connects with autoConnect set to true.
   */
  internal fun connectToDevice(peripheralDevice: BluetoothDevice) {
    handler.post {
      disconnect()
      this.peripheralDevice = peripheralDevice

      val gatt = peripheralDevice.connectGatt(context, true, gattCallback)
      if (gatt != null) {
        synchronized(gattInstances) { gattInstances.add(gatt) }
      }
    }
  }

  /**
   * Closes every tracked GATT handle under the list's lock, drops partly reassembled incoming
   * chunks, and resets link state and pending descriptor writes, so a later connect starts from
   * nothing.
   */
  internal fun disconnect() {
    synchronized(gattInstances) {
      while (!gattInstances.isEmpty()) {
        val gatt = gattInstances.pop()
        if (gatt != null) {
          gatt.disconnect()
          gatt.close()
        }
      }
    }
    Logger.i("CLOSED BLUETOOTH CONNECTION")

    chunkProcessor.clear()

    bluetoothGatt = null
    isConnected = false
    peripheralDevice = null
    readCharacteristic = null
    writeCharacteristic = null
    notificationCharacteristic = null
    isAllowedToPullData = false

    descriptorWriteQueue.clear()
  }

  /**
   * Packets are built from the MTU rate at send time, so a negotiated MTU applies to every later
   * command. A new command overwrites any packets still pending from the previous one; for
   * example, a delete command waits 150 ms first.
   */
  internal fun writeCommandPacket(command: GTCommand) {
    // Delete commands are posted with a short delay.
    val delay: Long = if (command.commandType === GTCommandType.DELETE_FIRST_STORED_MESSAGE) {
      DELETE_COMMAND_DELAY_MILLISECOND
    } else {
      0
    }

    handler.postDelayed({
      currentPackets = GTPacketPreparer.generatePackets(command, mtuRequestHandler.mtuRate)

      Logger.d("\n\n****** Writing Command ******\n\n" + command + "************************************")

      writeNextPacket()
    },
            delay)
  }

  /**
   * Takes the head packet and writes it; the next call comes from onCharacteristicWrite on
   * success, so one packet is in flight at a time. Three packets go out as write, callback, write,
   * callback, write, callback, then a fourth call finds the queue empty and clears currentPackets.
   */
  private fun writeNextPacket() {
    synchronized(this@GTPeripheralHandler) {

      if (currentPackets == null) {
        Logger.d("WARNING: CurrentPackets array was null for some reason")
      }
      // pollFirst yields null on an empty list, which ends the chain below.
      currentPacketOut = if (currentPackets != null) currentPackets!!.pollFirst() else null

      if (currentPacketOut == null) {
        // no more packets to write
        currentPackets = null
        return
      }

      Logger.v("WRITING PACKET: %s", ByteUtils.bytesToHexString(currentPacketOut!!.data))
      // Without a discovered write characteristic or a GATT handle the whole command is dropped,
      // not retried.
      if (writeCharacteristic != null && bluetoothGatt != null) {
        writeCharacteristic!!.setValue(if (currentPacketOut != null) currentPacketOut!!.data else null)
        bluetoothGatt!!.writeCharacteristic(writeCharacteristic)
      } else {
        // Nothing to write to :(
        currentPacketOut = null
        currentPackets = null
      }
    }
  }

  private fun discoverServices() {
    if (bluetoothGatt != null) {
      bluetoothGatt!!.discoverServices()
    }
  }

  /**
   * Scans every characteristic of every service for the three UUIDs of deviceType, enabling local
   * notification on each match. Descriptor writes are queued only when all three are found;
   * otherwise the listener is told of the failure.
   */
  private fun didDiscoverServices() {
    if (bluetoothGatt != null) {
      val services = bluetoothGatt!!.services

      Logger.i("DISCOVERED %d SERVICES", services.size)

      val notificationCharacteristicUuid =
              when (deviceType) {
                GTDeviceType.MESH -> GO_TENNA_MESH_NOTIFICATION_CHARACTERISTIC_UUID
                else -> GO_TENNA_PRO_NOTIFICATION_CHARACTERISTIC_UUID
              }
      val readCharacteristicUuid =
              when (deviceType) {
                GTDeviceType.MESH -> GO_TENNA_MESH_READ_CHARACTERISTIC_UUID
                else -> GO_TENNA_PRO_READ_CHARACTERISTIC_UUID
              }
      val writeCharacteristicUuid =
              when (deviceType) {
                GTDeviceType.MESH -> GO_TENNA_MESH_WRITE_CHARACTERISTIC_UUID
                else -> GO_TENNA_PRO_WRITE_CHARACTERISTIC_UUID
              }

      for (service in services) {
        Logger.v("Looking at Service %s", service.uuid.toString())
        for (characteristic in service.characteristics) {
          Logger.v("Looking at Characteristic %s", characteristic.uuid.toString())

          if (characteristic.uuid == notificationCharacteristicUuid) {
            Logger.d("FOUND NOTIFICATION CHARACTERISTIC")
            bluetoothGatt!!.setCharacteristicNotification(characteristic, true)
            notificationCharacteristic = characteristic

          } else if (characteristic.uuid == readCharacteristicUuid) {
            Logger.d("FOUND READ CHARACTERISTIC")
            bluetoothGatt!!.setCharacteristicNotification(characteristic, true)
            readCharacteristic = characteristic

          } else if (characteristic.uuid == writeCharacteristicUuid) {
            Logger.d("FOUND WRITE CHARACTERISTIC")
            bluetoothGatt!!.setCharacteristicNotification(characteristic, true)
            writeCharacteristic = characteristic

          }
        }
      }

      if (notificationCharacteristic != null && readCharacteristic != null && writeCharacteristic != null) {
        Logger.i("SUCCESSFULLY RETRIEVED ALL CHARACTERISTICS")
        // Cleared so descriptors queued by an earlier discovery are not written again; the calls
        // below fix the write order as read, write, then notification.
        descriptorWriteQueue.clear()
        enableNotifyOrIndicateOnCharacteristic(readCharacteristic!!)
        enableNotifyOrIndicateOnCharacteristic(writeCharacteristic!!)
        enableNotifyOrIndicateOnCharacteristic(notificationCharacteristic!!)
        startWriteGattDescriptorQueue()
      } else {
        Logger.w("FAILED TO RETRIEVE ALL CHARACTERISTICS")
        handler.post { gtPeripheralListener.failedToRetrieveAllCharacteristics() }
      }
    }
  }

  /**
   * Queues a write for every descriptor of the characteristic, setting indication for the read
   * characteristic and notification for the others; nothing is sent here.
   */
  private fun enableNotifyOrIndicateOnCharacteristic(characteristic: BluetoothGattCharacteristic) {
    val descriptors = characteristic.descriptors
    for (descriptor in descriptors) {

      val descriptorValue: ByteArray
      if (characteristic == readCharacteristic) {
        descriptorValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
      } else {
        descriptorValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
      }

      descriptor.value = descriptorValue
      descriptorWriteQueue.add(descriptor)
    }
  }

  /**
   * Starts the chain by writing the head without removing it; onDescriptorWrite removes it once
   * that write completes.
   */
  private fun startWriteGattDescriptorQueue() {
    if (descriptorWriteQueue.isEmpty() || bluetoothGatt == null) {
      return
    }

    bluetoothGatt!!.writeDescriptor(descriptorWriteQueue.peek())
  }


  // Bluetooth methods

  private val gattCallback = object : BluetoothGattCallback() {

    // Branches are tested in order, so a disconnect whose status equals GATT_CONN_FAIL_ESTABLISH
    // is reported as failedToConnect, not didDisconnect. Any other state and status pair is only
    // logged, and isConnected keeps its value.
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
      super.onConnectionStateChange(gatt, status, newState)
      // Each callback records its gatt and tracks it in gattInstances so disconnect can close it.
      bluetoothGatt = gatt
      if (bluetoothGatt != null) {
        synchronized(gattInstances) { gattInstances.add(gatt) }
      }

      if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
        isConnected = true
        Logger.i("CONNECTED TO TALDERA: %s", peripheralDevice?.address)
        // Discovery starts at once; didConnect is posted before the characteristics are ready, so
        // readiness is signalled separately by didRetrieveAllCharacteristics.
        discoverServices()
        commandCenter.getBleLogListener().onBleLogAlert("Successfully connected to the taldeRa")
        handler.post { listener.didConnect(gatt.device) }
      } else if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_FAILURE) {
        isConnected = false
        Logger.w("CONNECTION TO TALDERA FAILED")
        commandCenter.getBleLogListener().onBleLogAlert("CONNECTION TO TALDERA FAILED. ERROR CODE : GATT_FAILURE")
        handler.post { listener.failedToConnect() }
      } else if (newState == BluetoothProfile.STATE_DISCONNECTED && status == GATT_CONN_FAIL_ESTABLISH) {
        isConnected = false
        commandCenter.getBleLogListener().onBleLogAlert("Tried to connect but failed to establish a connection. ERROR CODE : GATT_CONN_FAIL_ESTABLISH")
        Logger.i("BLUETOOTH TOLD US CONNECTION FAILED")
        handler.post { listener.failedToConnect() }
      } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        isConnected = false
        commandCenter.getBleLogListener().onBleLogAlert("BLUETOOTH TOLD US ABOUT A DISCONNECT. ERROR CODE : STATE_DISCONNECTED")
        Logger.i("BLUETOOTH TOLD US ABOUT A DISCONNECT.  Status: %d", status)
        handler.post { listener.didDisconnect() }
      } else {
        commandCenter.getBleLogListener().onBleLogAlert("FAILED DUE TO GATT STATUS CODE " + status)
        Logger.d("Unhandled connection state: %d with status %d", newState, status)
      }
    }


    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
      super.onServicesDiscovered(gatt, status)
      bluetoothGatt = gatt
      if (bluetoothGatt != null) {
        synchronized(gattInstances) { gattInstances.add(gatt) }
      }
      if (status == BluetoothGatt.GATT_SUCCESS) {
        didDiscoverServices()
      } else {
        Logger.e("ERROR DISCOVERING SERVICES WITH STATUS: %d", status)
        commandCenter.getBleLogListener().onBleLogAlert("ERROR DISCOVERING SERVICES WITH STATUS: " + status)
        handler.post { listener.failedToDiscoverServices() }
      }
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic,
                                       status: Int) {
      super.onCharacteristicWrite(gatt, characteristic, status)
      if (status == BluetoothGatt.GATT_SUCCESS) {
        // We successfully wrote the packet
        Logger.v("SUCCESSFULLY WROTE PACKET")

        // The packet is marked sent, then the next one is written, continuing the chain.
        if (currentPacketOut != null) {
          currentPacketOut!!.successfullySent = true
        }

        writeNextPacket()
      } else {
        commandCenter.getBleLogListener().onBleLogAlert("PERIPHERAL WRITE ERROR: ERROR WRITING PACKET - STATUS: " + status)
        Logger.w("PERIPHERAL WRITE ERROR: ERROR WRITING PACKET - STATUS: %d", status)

        // Clearing is posted to the handler, so it runs after work already queued there; the rest
        // of the command's packets are dropped.
        handler.post {
          currentPacketOut = null
          currentPackets = null
        }

        // This status also reports CONNECTION_LOST through the listener, without calling
        // disconnect.
        if (status == BAD_ERROR_CODE) {
          Logger.w("GATT STATUS: BAD ERROR CODE")
          commandCenter.getBleLogListener().onBleLogAlert("GATT STATUS: BAD ERROR CODE")
          handler.post { notifyAboutDisconnect() }
        }
      }
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
      super.onCharacteristicChanged(gatt, characteristic)

      if (characteristic == readCharacteristic) {
        val data = characteristic.value
        Logger.v("RECEIVED PACKET: %s", ByteUtils.bytesToHexString(data))

        // The value is captured before posting so reassembly runs on the handler thread.
        handler.post(Runnable { chunkProcessor.registerIncomingReadChunk(data) })

      } else if (characteristic == notificationCharacteristic) {

        // Notification data arriving before markIsAllowedToPullData is dropped, not buffered.
        if (!isAllowedToPullData) {
          Logger.d("Not allowed to pull data yet. Waiting for echo to process.")
          return
        }

        // Notification
        val notification = characteristic.value

        if (notification != null && notification.isNotEmpty()) {
          // Only the first byte is interpreted; a null or empty value is skipped. handleIfNeeded
          // runs even for an empty indicator, only the logging is skipped then.
          val notificationIndicator = NotificationIndicator(notification[0].toInt())
          if (!notificationIndicator.isEmpty) {
            Logger.i("RECEIVED Notification: %s",
                    ByteUtils.bytesToHexString(notification))
            Logger.d(notificationIndicator.toString())
          }

          notificationIndicator.handleIfNeeded(commandCenter)

        }

      }
    }

    // Removes the finished head whatever the status and writes the next. After the last one the
    // MTU is requested, and didRetrieveAllCharacteristics is called only when that request
    // completes. With one descriptor on each of the three characteristics, three writes precede
    // the MTU request.
    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
      super.onDescriptorWrite(gatt, descriptor, status)
      descriptorWriteQueue.remove()
      if (!descriptorWriteQueue.isEmpty()) {
        gatt.writeDescriptor(descriptorWriteQueue.element())
      } else {
        Logger.i("FINISHED WRITING ALL THE DESCRIPTORS")
        mtuRequestHandler.requestMtu(gatt, object : MtuRequestHandler.MtuRequestListener {
          override fun onMtuRequestCompleted() {
            listener.didRetrieveAllCharacteristics()
          }
        })
      }
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
      super.onMtuChanged(gatt, mtu, status)
      // The negotiated value feeds mtuRequestHandler, whose mtuRate sizes packets in
      // writeCommandPacket.
      mtuRequestHandler.onMtuChanged(mtu, status)
    }
  }

  /**
   * Reassembles read-characteristic chunks and hands each complete response, tagged BLUETOOTH, to
   * the command center.
   */
  private val chunkProcessor = ChunkProcessor(CommandMode.BLUETOOTH,
          object : ChunkProcessor.ChunkProcessorListener {
            override fun onResponseReady(responseData: ByteArray, commandMode: CommandMode) {
              commandCenter.dispatchResponse(responseData, commandMode)
            }
          })

  /**
   * Connection lifecycle callbacks; this class invokes all of them via the handler except
   * didRetrieveAllCharacteristics, which comes from the MTU request's completion.
   */
  interface GTPeripheralListener {

    fun onConnectionNotification(connectionNotification: GTConnectionNotification)

    fun didConnect(connectedDevice: BluetoothDevice?)

    fun didDisconnect()

    fun failedToConnect()

    fun failedToRetrieveAllCharacteristics()

    fun failedToDiscoverServices()

    fun didRetrieveAllCharacteristics()

  }

  /**
   * Reached only from a write failure with BAD_ERROR_CODE status.
   */
  private fun notifyAboutDisconnect() {
    gtPeripheralListener.onConnectionNotification(GTConnectionNotification.CONNECTION_LOST)
    Logger.i("BLUETOOTH DISCONNECTED")
  }

  /**
   * Must be called again after each connection, since disconnect resets the gate.
   */
  internal fun markIsAllowedToPullData() {
    Logger.d("Echo was processed. Allowed to pull data now.")
    isAllowedToPullData = true
  }

}
