/*
 * Pairs a firmware version with a byte array, both held in final fields; getData hands back the
 * stored array itself, not a copy.
 */
package com.taldera.atak.model;

import com.taldera.android.sdk.firmware.GTFirmwareVersion;

public class FirmwareUpdateData {

    private final GTFirmwareVersion firmwareVersion;
    private final byte[] data;

    public FirmwareUpdateData(final GTFirmwareVersion firmwareVersion, final byte[] data) {
        this.firmwareVersion = firmwareVersion;
        this.data = data;
    }

    public GTFirmwareVersion getFirmwareVersion() {
        return firmwareVersion;
    }

    public byte[] getData() {
        return data;
    }
}
