/*
 * Feeds the firmware update manager system-info objects parsed from JSON, with a mesh radio
 * selected, and checks the status it works out for each version in turn. The versions 3.0.6,
 * 3.1.0, 3.2.0 and 0.17.30 cover a radio below the offered 3.1.0, one equal to it, one above it,
 * and one old enough to be REQUIRED.
 */
package com.taldera.atak.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.atak.start.PluginHost;
import com.taldera.atak.cache.DeviceSelectionCache;
import com.taldera.atak.model.GTSystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upgrade status the manager works out when the system info store reports the radio's firmware version. */
@RunWith(RobolectricTestRunner.class)
public class GTFirmwareUpdateManagerTest {

    /**
     * Only the three version parts vary; battery and serial are fixed. For example, radioOn(3, 0,
     * 6) yields kMajorVersion:3,kMinorVersion:0,kBuildVersion:6 in the JSON string.
     */
    private static GTSystemInfo radioOn(int major, int minor, int build) {
        return GTSystemInfo.parseFromJsonString("{kMajorVersion:" + major + ",kMinorVersion:" + minor
                + ",kBuildVersion:" + build + ",kBatteryLevelPercentage:80,kBatteryChargeState:false,kSerialNumber:'M1'}");
    }

    @Test
    public void meshRadioBelowTheBundledFirmwareIsOfferedItAndOthersAreUpToDate() throws Exception {
        PluginHost.start();
        // Selected before the manager is asked, since the expected 3.1.0 offer is the one for a
        // mesh radio.
        DeviceSelectionCache.setSelectedDevice(GTDeviceType.MESH);
        GTFirmwareUpdateManager manager = GTFirmwareUpdateManager.getInstance();

        manager.onSystemInfoUpdated(radioOn(3, 0, 6));
        assertEquals(FirmwareUpgradeStatus.AVAILABLE, manager.getFirmwareUpgradeStatus());
        assertTrue(manager.isFirmwareUpdateAvailable());
        assertEquals("3.1.0", manager.getAvailableFirmwareUpdateDescription().getName());

        manager.onSystemInfoUpdated(radioOn(3, 1, 0));
        assertEquals(FirmwareUpgradeStatus.UP_TO_DATE, manager.getFirmwareUpgradeStatus());
        assertFalse(manager.isFirmwareUpdateAvailable());

        manager.onSystemInfoUpdated(radioOn(3, 2, 0));
        assertEquals(FirmwareUpgradeStatus.UP_TO_DATE, manager.getFirmwareUpgradeStatus());

        manager.onSystemInfoUpdated(radioOn(0, 17, 30));
        // isFirmwareUpdateAvailable is false here as well, so of the three statuses seen it is
        // true only for AVAILABLE.
        assertEquals(FirmwareUpgradeStatus.REQUIRED, manager.getFirmwareUpgradeStatus());
        assertFalse(manager.isFirmwareUpdateAvailable());
    }
}
