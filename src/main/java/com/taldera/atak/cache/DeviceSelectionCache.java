package com.taldera.atak.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.transport.GTDeviceType;

/**
 * Class that holds a cache of the user's selected device.
 * If nothing has been saved yet we default to choosing PRO.
 */
public class DeviceSelectionCache {

    private static final String KEY_DEVICE_CACHE = "DEVICE_CACHE";

    private DeviceSelectionCache() {

    }

    /**
     * Null until loadCachedDevice or setSelectedDevice runs.
     */
    private static GTDeviceType selectedDevice;

    /**
     * Loads the selected device from {@link android.content.SharedPreferences}.
     */
    public static void loadCachedDevice() {
        Context mapContext = MapView.getMapView().getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mapContext);
        // A stored index that matches no device type leaves selectedDevice unchanged, which is
        // null on a first load.
        if (preferences.contains(KEY_DEVICE_CACHE)) {
            int deviceIndex = preferences.getInt(KEY_DEVICE_CACHE, 0);
            for (GTDeviceType deviceType: GTDeviceType.values()) {
                if (deviceType.getIndex() == deviceIndex) {
                    selectedDevice = deviceType;
                    break;
                }
            }
        } else {
            // The PRO default is not persisted until setSelectedDevice is called.
            selectedDevice = GTDeviceType.PRO;
        }
    }

    /**
     * Set the selected device. This method SAVES the selection so that on the next initialize, the device is the one that is picked.
     */
    public static void setSelectedDevice(GTDeviceType selectedDevice) {
        DeviceSelectionCache.selectedDevice = selectedDevice;
        Context mapContext = MapView.getMapView().getContext();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mapContext).edit();
        // The index is stored, not the name, so changing getIndex values breaks saved selections.
        // apply writes asynchronously.
        editor.putInt(KEY_DEVICE_CACHE, selectedDevice.getIndex());
        editor.apply();
    }

    /**
     * Get the selected device
     * @return GTDeviceType
     */
    public static GTDeviceType getSelectedDevice() {
        return selectedDevice;
    }
}
