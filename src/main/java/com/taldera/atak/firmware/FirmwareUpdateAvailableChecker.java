/*
 * Decides, when constructed, whether the connected device's firmware is up to date, has an
 * optional update, or must update, and where the update file would come from. It then builds a
 * version and description pair for display. The constructor runs two steps in order: it first
 * computes a status, version and location triple and stores it in an immutable
 * UpdateAvailableInfo, and the description step then reads that triple. Mesh devices, and devices
 * without portal update info, are compared against the locally bundled version. PRO devices that
 * have a portal-advertised latest version are compared against that version, and in both paths a
 * device at or below the legacy threshold is marked REQUIRED.
 */
package com.taldera.atak.firmware;

import android.content.Context;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.firmware.GTFirmwareVersion;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.atak.cache.DeviceSelectionCache;
import com.taldera.atak.model.FirmwareUpdateDescription;
import com.taldera.atak.model.GTSystemInfo;
import com.taldera.atak.plugin.R;
import com.taldera.modules.portal.cache.PortalCache;
import com.taldera.modules.portal.firmware.FirmwareAvailableInfo;
import com.taldera.modules.portal.firmware.GTFirmwareFileStorage;
import com.taldera.modules.portal.proconfig.ProConfig;
import com.taldera.modules.portal.proconfig.ProConfigHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is for holding and managing data related to firmware available for the device in use
 */
public class FirmwareUpdateAvailableChecker
{
    /**
     * The minimum firmware version a PRO peripheral is required to be on
     */
    private static final GTFirmwareVersion PRO_MIN_REQUIRED_FIRMWARE_VERSION = new GTFirmwareVersion(0, 17, 27);
    /**
     * The latest legacy firmware version; devices at or below it are required to update
     */
    private static final GTFirmwareVersion LATEST_LEGACY_FIRMWARE = new GTFirmwareVersion(0, 17, 30);

    /**
     * Enum denoting location of firmware file to download
     */
    public enum FirmwareFileLocation
    {
        /**
         * NONE means no file is needed, PORTAL means the file must be downloaded, PORTAL_CACHE
         * means the portal version is already in file storage, and BUNDLE means the file ships
         * with the plugin; GLOBAL_CACHE descriptions are read from the firmware portal cache.
         */
        NONE, PORTAL, PORTAL_CACHE, GLOBAL_CACHE, BUNDLE
    }

    /**
     * Computed once in the constructor; every getter below reads from it, so the result never
     * changes after construction.
     */
    private final UpdateAvailableInfo updateAvailableInfo;
    private FirmwareUpdateDescription firmwareDescriptionForUpdate = null;

    /**
     * Constructor for this class
     *
     * @param context for the {@link FirmwareUpdateAvailableChecker}
     * @param systemInfo system info of the connected device
     */
    FirmwareUpdateAvailableChecker(Context context, GTSystemInfo systemInfo)
    {
        // Determine necessary firmware update information
        updateAvailableInfo = determineFirmwareUpdateAvailableInfo(systemInfo);
        // Must run after updateAvailableInfo is assigned, because the description is chosen from
        // that object's status and file location.
        firmwareDescriptionForUpdate = determineAvailableFirmwareUpdateDescription(context, updateAvailableInfo, systemInfo);
    }

    // PUBLIC API

    UpdateAvailableInfo getUpdateAvailableInfo()
    {
        return updateAvailableInfo;
    }

    /**
     * True only for AVAILABLE; a REQUIRED update returns false here, so callers that must also
     * catch mandatory updates should check the upgrade status.
     */
    boolean isFirmwareUpdateAvailable()
    {
        return updateAvailableInfo.isFirmwareUpdateAvailable();
    }

    GTFirmwareVersion getFirmwareVersionForUpdate()
    {
        // Null whenever the status is UP_TO_DATE, since both determine methods clear the version
        // in that case.
        return updateAvailableInfo.firmwareVersionForUpdate;
    }

    FirmwareFileLocation getFirmwareFileLocation()
    {
        return updateAvailableInfo.firmwareFileLocation;
    }

    FirmwareUpdateDescription getFirmwareDescriptionForUpdate()
    {
        return firmwareDescriptionForUpdate;
    }

    // FIRMWARE UPDATE AVAILABLE INFO

    private static FirmwareUpdateAvailableChecker.UpdateAvailableInfo determineFirmwareUpdateAvailableInfo(GTSystemInfo systemInfo)
    {
        FirmwareUpdateAvailableChecker.UpdateAvailableInfo updateAvailableInfo;
        // Without a known device version nothing can be compared, so this reports up to date with
        // no file; the description step then falls back to the "up to date" text.
        if (systemInfo == null || systemInfo.getFirmwareVersion() == null)
        {
            updateAvailableInfo = new FirmwareUpdateAvailableChecker.UpdateAvailableInfo(FirmwareUpgradeStatus.UP_TO_DATE, null, FirmwareFileLocation.NONE);
        }
        else
        {
            // Get current device
            GTDeviceType selectedDevice = DeviceSelectionCache.getSelectedDevice();
            // Get system firmware version
            GTFirmwareVersion systemFirmwareVersion = systemInfo.getFirmwareVersion();
            // Get device pro configuration
            ProConfig proConfig = new ProConfigHelper(TaldeRa.INSTANCE.getContext()).getProConfig();

            // Mesh devices always take the bundled-firmware path, whatever the pro config holds.
            if (selectedDevice == GTDeviceType.MESH)
            {
                // Determine if Mesh firmware update available
                updateAvailableInfo = determineLocalFirmwareUpdateInfo(systemFirmwareVersion);
            }
            else if (proConfig != null && proConfig.hasAvailableFirmwareUpdateInfo())
            {
                FirmwareAvailableInfo firmwareAvailableInfo = proConfig.getAvailableFirmwareUpdateInfo();
                // Guards against the config reporting update info while returning none, which
                // leaves the version null and sends the code to the bundled path below.
                GTFirmwareVersion latestFirmwareVersion = firmwareAvailableInfo == null ? null : firmwareAvailableInfo.getLatestFirmwareVersion();
                // Equality is tested before the legacy threshold, so a device on exactly the
                // portal's latest version is up to date even if that version is at or below the
                // legacy line; with a null latest version, equals returns false under the Java
                // equals contract.
                if (systemFirmwareVersion.equals(latestFirmwareVersion))
                {
                    updateAvailableInfo = new FirmwareUpdateAvailableChecker.UpdateAvailableInfo(FirmwareUpgradeStatus.UP_TO_DATE, null, FirmwareFileLocation.NONE);
                }
                else if (latestFirmwareVersion == null)
                {
                    updateAvailableInfo = determineLocalFirmwareUpdateInfo(systemFirmwareVersion);
                }
                else
                {
                    // Device and portal versions differ here, but the device may still be newer
                    // than the portal; the helper sorts that out.
                    updateAvailableInfo = determinePortalFirmwareUpdateInfo(selectedDevice, systemFirmwareVersion, latestFirmwareVersion);
                }
            }
            else
            {
                // Determine if PRO device has available firmware update through local means
                updateAvailableInfo = determineLocalFirmwareUpdateInfo(systemFirmwareVersion);
            }
        }
        return updateAvailableInfo;
    }

    private static FirmwareUpdateAvailableChecker.UpdateAvailableInfo determinePortalFirmwareUpdateInfo(GTDeviceType deviceType, GTFirmwareVersion currentFirmwareVersion, GTFirmwareVersion portalFirmwareVersion)
    {
        FirmwareUpgradeStatus firmwareUpgradeStatus;

        FirmwareFileLocation fileLocation;
        // Storage is keyed by the version string, so an earlier download of this exact version
        // lets the update be read from disk instead of the portal.
        boolean hasCachedFirmwareFile = GTFirmwareFileStorage.INSTANCE.hasFirmwareFile(portalFirmwareVersion.toString());
        // Only PRO and PRO_USB devices use portal firmware; any other type falls back to the
        // bundled comparison.
        if (deviceType == GTDeviceType.PRO || deviceType == GTDeviceType.PRO_USB)
        {
            fileLocation = hasCachedFirmwareFile ? FirmwareFileLocation.PORTAL_CACHE : FirmwareFileLocation.PORTAL;
            // Example with the legacy threshold 0.17.30: a device on 0.17.29 is REQUIRED whatever
            // the portal offers, while a device on 0.17.31 with portal 0.18.0 is AVAILABLE.
            if (currentFirmwareVersion.compareTo(LATEST_LEGACY_FIRMWARE) <= 0)
            {
                firmwareUpgradeStatus = FirmwareUpgradeStatus.REQUIRED;
            }
            else if (currentFirmwareVersion.compareTo(portalFirmwareVersion) < 0)
            {
                firmwareUpgradeStatus = FirmwareUpgradeStatus.AVAILABLE;
            }
            else
            {
                firmwareUpgradeStatus = FirmwareUpgradeStatus.UP_TO_DATE;
                fileLocation = FirmwareFileLocation.NONE;
                // Clearing the version and location keeps UP_TO_DATE results free of any file to
                // fetch.
                portalFirmwareVersion = null;
            }
        }
        else
        {
            //Default to local firmware update logic.
            return determineLocalFirmwareUpdateInfo(currentFirmwareVersion);
        }
        return new FirmwareUpdateAvailableChecker.UpdateAvailableInfo(firmwareUpgradeStatus, portalFirmwareVersion, fileLocation);
    }

    /**
     * Determines if the given device firmware Version requires or can get an update from the locally bundled firmware
     *
     * @param firmwareVersion the firmware version of the current device
     * @return update info with the upgrade status, the bundled version to update to and its file location
     */
    private static FirmwareUpdateAvailableChecker.UpdateAvailableInfo determineLocalFirmwareUpdateInfo(GTFirmwareVersion firmwareVersion)
    {
        FirmwareUpgradeStatus firmwareUpgradeStatus;

        // The version packaged locally; it is reported as the update target for both REQUIRED and
        // AVAILABLE results.
        GTFirmwareVersion localFirmwareVersion = LocalBundledFirmwareHelper.getLocalRequiredFirmwareVersion();
        FirmwareFileLocation fileLocation;
        // Legacy devices must update from the bundle even if the bundled version is not newer than
        // what they run.
        if (firmwareVersion.compareTo(LATEST_LEGACY_FIRMWARE) <= 0)
        {
            fileLocation = FirmwareFileLocation.BUNDLE;
            firmwareUpgradeStatus = FirmwareUpgradeStatus.REQUIRED;
        }
        else
        {
            // Example: a device on 0.17.31 with bundled 0.18.2 gives AVAILABLE; a device on 0.18.2
            // or newer gives UP_TO_DATE.
            if (localFirmwareVersion.compareTo(firmwareVersion) > 0)
            {
                fileLocation = FirmwareFileLocation.BUNDLE;
                firmwareUpgradeStatus = FirmwareUpgradeStatus.AVAILABLE;
            }
            else
            {
                firmwareUpgradeStatus = FirmwareUpgradeStatus.UP_TO_DATE;
                localFirmwareVersion = null;
                fileLocation = FirmwareFileLocation.NONE;
            }
        }

        return new FirmwareUpdateAvailableChecker.UpdateAvailableInfo(firmwareUpgradeStatus, localFirmwareVersion, fileLocation);
    }

    // FIRMWARE UPDATE AVAILABLE DESCRIPTION

    private static FirmwareUpdateDescription determineAvailableFirmwareUpdateDescription(Context context, UpdateAvailableInfo updateAvailableInfo, GTSystemInfo systemInfo)
    {
        FirmwareUpdateDescription firmwareUpdateDescription = null;

        // Only AVAILABLE and REQUIRED results get an update description; every other result drops
        // to the fallback at the end.
        if (updateAvailableInfo.isFirmwareUpdateAvailable() || updateAvailableInfo.isFirmwareUpdateRequired())
        {
            GTFirmwareVersion firmwareVersion = updateAvailableInfo.getFirmwareVersionForUpdate();
            FirmwareFileLocation firmwareFileLocation = updateAvailableInfo.getFirmwareFileLocation();
            // Used only by the BUNDLE case; the portal cases take their version text from the
            // portal info instead.
            String versionString = firmwareVersion == null ? context.getString(R.string.unknown) : firmwareVersion.toString();

            switch (firmwareFileLocation)
            {
                case PORTAL:
                case PORTAL_CACHE:
                    // Text comes from the current pro config's portal info rather than from the
                    // version stored in updateAvailableInfo.
                    FirmwareAvailableInfo firmwareAvailableInfo = new ProConfigHelper(TaldeRa.INSTANCE.getContext()).getProConfig().getAvailableFirmwareUpdateInfo();
                    firmwareUpdateDescription = new FirmwareUpdateDescription(firmwareAvailableInfo.getLatestVersionString(), firmwareAvailableInfo.getLatestVersionDescription());
                    break;
                case GLOBAL_CACHE:
                    FirmwareAvailableInfo fwAvailableInfo = null;
                    PortalCache firmwareCache = PortalCache.ofType(TaldeRa.INSTANCE.getContext(), PortalCache.CacheType.FIRMWARE);
                    try
                    {
                        // The cached global firmware entry is a single JSON object, but
                        // FirmwareAvailableInfo is built from a JSONArray, so the object is
                        // wrapped in a one-element array.
                        JSONObject firmwareJson = new JSONObject(firmwareCache.getString(PortalCache.CacheKey.FIRMWARE_GLOBAL_JSON));
                        JSONArray wrapperArray = new JSONArray();
                        wrapperArray.put(firmwareJson);
                        fwAvailableInfo = new FirmwareAvailableInfo(wrapperArray);
                    }
                    catch (JSONException jsonEx)
                    {
                        // A parse failure is only logged at debug level.
                        Logger.d(jsonEx.getLocalizedMessage());
                    }
                    firmwareUpdateDescription = new FirmwareUpdateDescription(fwAvailableInfo.getLatestVersionString(), fwAvailableInfo.getLatestVersionDescription());
                    break;
                case BUNDLE:
                    // Pairs the bundled version string with a fixed local description resource.
                    firmwareUpdateDescription = new FirmwareUpdateDescription(versionString, context.getString(R.string.local_firmware_update_description));
                    break;
                case NONE:
                default:
                    break;
            }
        }

        // Reached for UP_TO_DATE, for NONE, or for any case that set nothing; it shows the
        // device's own printable version, or a "none available" label when system info is missing.
        if (firmwareUpdateDescription == null)
        {
            // No update description found; report the device firmware as up to date
            firmwareUpdateDescription = systemInfo == null
                                        ? new FirmwareUpdateDescription(context.getString(R.string.firmware_none_available), context.getString(R.string.firmware_up_to_date))
                                        : new FirmwareUpdateDescription(systemInfo.getFirmwareVersionPrintableString(), context.getString(R.string.firmware_up_to_date));
        }

        return firmwareUpdateDescription;
    }

    // STATIC CLASS

    /**
     * Model class for holding info on a local device firmware version update
     */
    public static class UpdateAvailableInfo
    {
        public boolean isFirmwareUpdateAvailable;

        /**
         * Upgrade status of firmware
         */
        private final FirmwareUpgradeStatus firmwareUpgradeStatus;

        /**
         * {@link com.taldera.android.sdk.firmware.GTFirmwareVersion} of the firmware file to download
         */
        private final GTFirmwareVersion firmwareVersionForUpdate;

        /**
         * {@link FirmwareFileLocation} of the firmware file to download
         */
        private final FirmwareFileLocation firmwareFileLocation;

        /**
         * Constructor
         *
         * @param firmwareUpgradeStatus    Upgrade status of the firmware
         * @param firmwareVersionForUpdate firmwareVersionForUpdate to download or use for update
         * @param firmwareFileLocation     location of firmware file to download
         */
        UpdateAvailableInfo(FirmwareUpgradeStatus firmwareUpgradeStatus,
                            GTFirmwareVersion firmwareVersionForUpdate,
                            FirmwareFileLocation firmwareFileLocation)
        {
            this.firmwareUpgradeStatus = firmwareUpgradeStatus;
            this.firmwareVersionForUpdate = firmwareVersionForUpdate;
            this.firmwareFileLocation = firmwareFileLocation;
        }

        public FirmwareUpgradeStatus getFirmwareUpgradeStatus()
        {
            return firmwareUpgradeStatus;
        }

        boolean isFirmwareUpdateAvailable()
        {
            // AVAILABLE and REQUIRED are distinct states, and each predicate matches exactly one
            // of them.
            return firmwareUpgradeStatus == FirmwareUpgradeStatus.AVAILABLE;
        }

        boolean isFirmwareUpdateRequired()
        {
            return firmwareUpgradeStatus == FirmwareUpgradeStatus.REQUIRED;
        }

        GTFirmwareVersion getFirmwareVersionForUpdate()
        {
            return firmwareVersionForUpdate;
        }

        FirmwareFileLocation getFirmwareFileLocation()
        {
            return firmwareFileLocation;
        }

    }

}
