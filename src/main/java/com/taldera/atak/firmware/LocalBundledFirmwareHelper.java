package com.taldera.atak.firmware;

import com.taldera.android.sdk.firmware.GTFirmwareVersion;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.model.FirmwareUpdateData;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.AppExecutors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The firmware image bundled with the plug-in (res/raw/mesh_firmware), for radios that cannot get theirs from
 * the portal.
 * The bundled file is a placeholder image whose first three bytes are its version (3, 1, 0), which the stand-in radio may read.
 */
public class LocalBundledFirmwareHelper {
    /**
     * The version of the bundled image; radios below it are offered the update. Chosen here, as the first commit
     * names none: it is above the newest firmware version the code knows of (3.0.6, spin mode).
     */
    private static final GTFirmwareVersion BUNDLED_FIRMWARE_VERSION = new GTFirmwareVersion(3, 1, 0);

    public interface BundledFirmwareFetcher {
        void onFirmwareFetchSuccess(FirmwareUpdateData firmwareUpdateData);

        void onFirmwareFetchFailure();
    }

    private LocalBundledFirmwareHelper() {
    }

    public static GTFirmwareVersion getLocalRequiredFirmwareVersion() {
        return BUNDLED_FIRMWARE_VERSION;
    }

    /**
     * Reads the bundled image on the disk thread and answers on the main thread.
     */
    public static void fetchLocalFirmwareData(BundledFirmwareFetcher fetcher) {
        AppExecutors.getDiskThread().execute(() -> {
            try (InputStream in = TaldeRaMapComponent.getPluginContext().getResources().openRawResource(R.raw.mesh_firmware)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                FirmwareUpdateData data = new FirmwareUpdateData(BUNDLED_FIRMWARE_VERSION, out.toByteArray());
                AppExecutors.getMainThreadHandler().post(() -> fetcher.onFirmwareFetchSuccess(data));
            } catch (IOException e) {
                Logger.e(e, "Could not read the bundled firmware");
                AppExecutors.getMainThreadHandler().post(fetcher::onFirmwareFetchFailure);
            }
        });
    }
}
