// Stands in for the radio's USB side: the radio plugged into the phone. Under Robolectric it puts a
// UsbDevice in Android's USB device list (ShadowUsbManager, with permission) and sits at the device end
// of that UsbDevice's serial line (the com.felhr.usbserial replacement), handing each USB frame the
// host writes to the StandInRadio and writing the reply frame back.
package com.taldera.stubs.radio

import android.content.Context
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.felhr.usbserial.UsbSerialDevice
import org.robolectric.Shadows
import unnamed.FrameType
import unnamed.LimitConstants
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicInteger

class UsbRadioFace private constructor(val radio: StandInRadio, val device: UsbDevice) : UsbSerialDevice.Endpoint {

    private val received = ByteArrayOutputStream()

    /** Writes may split or join frames: whole frames (7E, length, bytes) are answered in order. */
    override fun onHostWrite(data: ByteArray) {
        val frames = ArrayList<ByteArray>()
        synchronized(received) {
            received.write(data)
            var bytes = received.toByteArray()
            while (true) {
                val start = bytes.indexOf(LimitConstants.LIMIT_A)
                if (start < 0) { bytes = ByteArray(0); break }
                bytes = bytes.copyOfRange(start, bytes.size)
                if (bytes.size < HEADER) break
                val end = HEADER + (((bytes[1].toInt() and 0xFF) shl 8) or (bytes[2].toInt() and 0xFF))
                if (bytes.size < end) break
                frames.add(bytes.copyOfRange(0, end))
                bytes = bytes.copyOfRange(end, bytes.size)
            }
            received.reset()
            received.write(bytes)
        }
        for (frame in frames) {
            radio.answer(FrameType.GT_FRAME_TYPE_USB, frame)?.let { UsbSerialDevice.deliver(device, it) }
        }
    }

    companion object {
        private const val HEADER = 3
        private const val VENDOR_ID = 0x1D50
        private const val PRODUCT_ID = 0x60F1
        private const val VENDOR_CLASS = 0xFF
        private val numbers = AtomicInteger(1)

        /** Plugs the radio in: listed by the UsbManager with permission granted, its serial line live. */
        @JvmStatic
        fun attach(context: Context, radio: StandInRadio): UsbRadioFace {
            val name = String.format("/dev/bus/usb/001/%03d", numbers.getAndIncrement())
            val device = UsbDevice.Builder(name, VENDOR_ID, PRODUCT_ID, VENDOR_CLASS, 0, 0, "Stand-in", "Stand-in radio", "1.0",
                arrayOf(), radio.serial, false, false, false, false, false).build(object : IUsbSerialReader.Stub() {
                    override fun getSerial(packageName: String?): String = radio.serial
                })
            val face = UsbRadioFace(radio, device)
            UsbSerialDevice.attach(device, face)
            Shadows.shadowOf(context.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
            return face
        }
    }
}
