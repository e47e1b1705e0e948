// Stand-in for com.felhr.usbserial.UsbSerialDevice of the UsbSerial library (not served here). Its
// serial port carries bytes to and from whatever is attached at the other end of a UsbDevice: a
// stand-in device attaches an endpoint for the UsbDevice (a sink for the bytes the host writes) and
// pushes its own bytes to the host with deliver().
package com.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UsbSerialDevice implements UsbSerialInterface {

    /** The device end of a serial line: receives every write of the host. */
    public interface Endpoint {
        void onHostWrite(byte[] data);
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static final Map<String, UsbSerialDevice> OPEN_PORTS = new ConcurrentHashMap<>();

    /** Puts a device at the other end of the given UsbDevice's serial line. */
    public static void attach(UsbDevice device, Endpoint endpoint) {
        ENDPOINTS.put(device.getDeviceName(), endpoint);
    }

    /** Removes the device from the line; an open port stays open but its writes go nowhere. */
    public static void detach(UsbDevice device) {
        ENDPOINTS.remove(device.getDeviceName());
    }

    /** Sends bytes from the device end to the host's read callback; false when no port is reading. */
    public static boolean deliver(UsbDevice device, byte[] data) {
        UsbSerialDevice port = OPEN_PORTS.get(device.getDeviceName());
        UsbReadCallback callback = port == null ? null : port.readCallback;
        if (callback == null) {
            return false;
        }
        callback.onReceivedData(data.clone());
        return true;
    }

    /** Like the library: null when no serial device answers on this UsbDevice. */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (device == null || connection == null || !ENDPOINTS.containsKey(device.getDeviceName())) {
            return null;
        }
        return new UsbSerialDevice(device.getDeviceName());
    }

    private final String deviceName;
    private volatile UsbReadCallback readCallback;

    private UsbSerialDevice(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean open() {
        if (!ENDPOINTS.containsKey(deviceName)) {
            return false;
        }
        OPEN_PORTS.put(deviceName, this);
        return true;
    }

    public void close() {
        readCallback = null;
        OPEN_PORTS.remove(deviceName, this);
    }

    public int read(UsbReadCallback callback) {
        readCallback = callback;
        return 0;
    }

    public void write(byte[] data) {
        Endpoint endpoint = ENDPOINTS.get(deviceName);
        if (endpoint != null && OPEN_PORTS.get(deviceName) == this) {
            endpoint.onHostWrite(data.clone());
        }
    }

    // The line is a plain byte pipe: its settings change nothing.

    public void setBaudRate(int baudRate) {
    }

    public void setDataBits(int dataBits) {
    }

    public void setStopBits(int stopBits) {
    }

    public void setParity(int parity) {
    }

    public void setFlowControl(int flowControl) {
    }
}
