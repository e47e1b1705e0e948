// Stand-in for com.felhr.usbserial.UsbSerialInterface of the UsbSerial library (not served here): the
// line settings and the read callback the SDK's USB connector uses.
package com.felhr.usbserial;

public interface UsbSerialInterface {
    int DATA_BITS_8 = 8;
    int STOP_BITS_1 = 1;
    int PARITY_NONE = 0;
    int FLOW_CONTROL_OFF = 0;

    /** Receives the bytes that arrive from the device. */
    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
