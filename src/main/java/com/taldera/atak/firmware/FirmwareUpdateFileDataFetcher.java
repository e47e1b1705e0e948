package com.taldera.atak.firmware;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.firmware.GTFirmwareVersion;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.model.FirmwareUpdateData;
import com.taldera.modules.portal.PortalResponse;
import com.taldera.modules.portal.cache.PortalCache;
import com.taldera.modules.portal.firmware.FirmwareAvailableInfo;
import com.taldera.modules.portal.firmware.FirmwareController;
import com.taldera.modules.portal.firmware.GTFirmwareFileStorage;
import com.taldera.modules.portal.proconfig.ProConfigHelper;

/**
 * This class is for fetching firmware update data for the use with device firmware
 */
public class FirmwareUpdateFileDataFetcher
{
    private final PortalCache userCache;
    private final GTFirmwareVersion firmwareVersionForUpdate;
    private final FirmwareUpdateAvailableChecker.FirmwareFileLocation firmwareFileLocation;

    /**
     * Listener for callbacks interface for {@link FirmwareUpdateFileDataFetcher}
     */
    public interface FirmwareUpdateFileDataFetcherListener
    {
        /**
         * Callback when firmware and data is successfully fetched
         * @param firmwareUpdateData contains new firmware version and file byte array
         */
        void onFirmwareFetched(FirmwareUpdateData firmwareUpdateData);

        /**
         * Callback for when firmware file cannot be detected or downloaded
         */
        void onFirmwareFetchFailed();
    }

    /**
     * Constructor for instantiating {@link FirmwareUpdateFileDataFetcher} instance
     * @param firmwareVersionForUpdate to be downloaded, if applicable
     * @param firmwareFileLocation to be fetched
     */
    FirmwareUpdateFileDataFetcher(GTFirmwareVersion firmwareVersionForUpdate,
                                  FirmwareUpdateAvailableChecker.FirmwareFileLocation firmwareFileLocation)
    {
        this.firmwareVersionForUpdate = firmwareVersionForUpdate;
        this.firmwareFileLocation = firmwareFileLocation;
        userCache = PortalCache.ofType(TaldeRa.INSTANCE.getContext(), PortalCache.CacheType.USER);
    }

    /**
     * API call to fetch available firmware update data from a given location or source
     * @param firmwareUpdateFileFetcherListener called upon firmware data fetch or if any errors occur during fetch
     */
    public void fetchAvailableFirmwareUpdateData(final FirmwareUpdateFileDataFetcherListener firmwareUpdateFileFetcherListener)
    {
        switch (firmwareFileLocation)
        {
            case PORTAL:
                fetchPortalFirmwareData(firmwareUpdateFileFetcherListener);
                break;
            case PORTAL_CACHE:
            case GLOBAL_CACHE:
                fetchCachedPortalFirmwareData(firmwareUpdateFileFetcherListener);
                break;
            case BUNDLE:
                fetchBundledLocalFirmwareData(firmwareUpdateFileFetcherListener);
                break;
            case NONE:
                firmwareUpdateFileFetcherListener.onFirmwareFetchFailed();
                break;
        }
    }

    // DATA FETCH MANAGEMENT

    /**
     * Fetches the firmware data directly from the Portal Server
     *
     * @param firmwareUpdateFileFetcherListener instanced listener to call upon fetch completion or failure
     */
    private void fetchPortalFirmwareData(final FirmwareUpdateFileDataFetcherListener firmwareUpdateFileFetcherListener)
    {
        final String userAccessToken = userCache.getString(PortalCache.CacheKey.USER_ACCESS_TOKEN);

        if (firmwareVersionForUpdate == null || userAccessToken == null)
        {
            // unable to download firmware file
            firmwareUpdateFileFetcherListener.onFirmwareFetchFailed();
            return;
        }

        ProConfigHelper proConfigHelper = new ProConfigHelper(TaldeRa.INSTANCE.getContext());
        final FirmwareAvailableInfo firmwareInfo = proConfigHelper.getProConfig().getAvailableFirmwareUpdateInfo();

        final String firmwareFileName = firmwareVersionForUpdate.toString();
        // Attempt to download firmware file
        FirmwareController firmwareController = new FirmwareController();
        firmwareController.getFirmwareFile(userAccessToken, firmwareFileName, new FirmwareController.OnFirmwareFileListener()
        {
            @Override
            public void onFileRequestSuccess(byte[] fileData)
            {
                Logger.d("Received Firmware File data: %d bytes", fileData.length);
                Logger.i("Successfully downloaded firmware version %s", firmwareFileName);
                GTFirmwareFileStorage.INSTANCE.saveFirmwareFile(firmwareFileName, fileData);

                // firmwareUpdateData includes new firmware version and file byte array
                FirmwareUpdateData firmwareUpdateData = new FirmwareUpdateData(firmwareInfo.getLatestFirmwareVersion(), fileData);
                firmwareUpdateFileFetcherListener.onFirmwareFetched(firmwareUpdateData);
            }

            @Override
            public void onFileRequestFailure(String errorDescription, PortalResponse errorResponse)
            {
                Logger.w("Failed to download firmware file: " + firmwareFileName);
                firmwareUpdateFileFetcherListener.onFirmwareFetchFailed();
            }
        });

    }

    /**
     * Helper method for fetching firmware from the {@link GTFirmwareFileStorage} cache
     *
     * @param firmwareUpdateFileFetcherListener instanced listener to call upon fetch completion or failure
     */
    private void fetchCachedPortalFirmwareData(final FirmwareUpdateFileDataFetcherListener firmwareUpdateFileFetcherListener)
    {
        if (firmwareVersionForUpdate == null)
        {
            // unable to download firmware file
            firmwareUpdateFileFetcherListener.onFirmwareFetchFailed();
            return;
        }

        final String firmwareFileName = firmwareVersionForUpdate.toString();
        Logger.d("Fetching Firmware from cache: %s", firmwareFileName);
        GTFirmwareFileStorage.INSTANCE.retrieveFirmwareFile(firmwareFileName, new GTFirmwareFileStorage.FirmwareFileRetriever()
        {
            @Override
            public void onRetrievedFirmwareFileData(byte[] fileData)
            {
                Logger.d("Retrieved firmware from cache: %s", firmwareFileName);
                FirmwareUpdateData firmwareUpdateData = new FirmwareUpdateData(firmwareVersionForUpdate, fileData);
                firmwareUpdateFileFetcherListener.onFirmwareFetched(firmwareUpdateData);
            }

            @Override
            public void onRetrieveFailure()
            {
                firmwareUpdateFileFetcherListener.onFirmwareFetchFailed();
            }
        });
    }

    /**
     * Helper method for fetching firmware from the local {@link LocalBundledFirmwareHelper} file bundle
     *
     * @param firmwareUpdateFileFetcherListener instanced listener to call upon fetch completion or failure
     */
    private void fetchBundledLocalFirmwareData(final FirmwareUpdateFileDataFetcherListener firmwareUpdateFileFetcherListener)
    {
        Logger.d("Fetching Firmware from bundle");
        LocalBundledFirmwareHelper.fetchLocalFirmwareData(new LocalBundledFirmwareHelper.BundledFirmwareFetcher()
        {
            @Override
            public void onFirmwareFetchSuccess(FirmwareUpdateData firmwareUpdateData)
            {
                Logger.d("Fetched Firmware from bundle");
                firmwareUpdateFileFetcherListener.onFirmwareFetched(firmwareUpdateData);
            }

            @Override
            public void onFirmwareFetchFailure()
            {
                firmwareUpdateFileFetcherListener.onFirmwareFetchFailed();
            }
        });
    }

    // FIRMWARE CACHING

    /**
     * Fetches and caches the firmware file from the Portal Server
     *
     * @param firmwareAvailableInfo firmware info to fetch from
     */
    void fetchFirmwareDataAndCache(final FirmwareAvailableInfo firmwareAvailableInfo)
    {
        if (GTFirmwareFileStorage.INSTANCE.hasFirmwareFile(firmwareAvailableInfo.getLatestVersionString()))
        {
            Logger.v("Already have latest firmware cached to disk. No need to download.");
            return;
        }

        final String userAccessToken = userCache.getString(PortalCache.CacheKey.USER_ACCESS_TOKEN);

        final String firmwareFileName = firmwareAvailableInfo.getLatestVersionString();
        Logger.d("Fetching Firmware for cache: %s", firmwareFileName);
        FirmwareController firmwareController = new FirmwareController();
        firmwareController.getFirmwareFile(userAccessToken, firmwareFileName, new FirmwareController.OnFirmwareFileListener()
        {
            @Override
            public void onFileRequestSuccess(byte[] fileData)
            {
                Logger.d("Firmware downloaded for cache: %s", firmwareFileName);
                GTFirmwareFileStorage.INSTANCE.saveFirmwareFile(firmwareFileName, fileData);
            }

            @Override
            public void onFileRequestFailure(String errorDescription, PortalResponse errorResponse)
            {
                Logger.e("Failed to download firmware file for cache: %s", firmwareFileName);
            }
        });
    }
}
