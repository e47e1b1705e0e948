/*
 * Loads cached plugin state, keys and log files at startup, and wipes persisted user and device
 * data on reset. loadAppData and clearAppData are static sequences with no shared state beyond the
 * caches and managers they call. Each runs its steps in a fixed order. getExportFile writes a
 * string to a named file in the app-specific Documents folder and returns it. A private helper
 * empties a temp folder under shared Documents at the end of loading.
 */
package com.taldera.atak.managers;

import android.content.ContextWrapper;
import android.os.Environment;
import android.util.Log;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.atak.cache.ContactsCache;
import com.taldera.atak.cache.DeviceSelectionCache;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.cache.LimitationWarningCache;
import com.taldera.atak.cache.LocationSettingsCache;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.cache.PluginConfigCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.firmware.GTFirmwareUpdateManager;
import com.taldera.atak.geo.ItuRegionCache;
import com.taldera.atak.geo.PlaceCache;
import com.taldera.atak.utils.DeviceSettingCache;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.atak.utils.LogFileEncryptionUtils;
import com.taldera.modules.core.user.UserDataStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads the app state data and clears persisted data.
 */
public class GTDataManager {

    private static final String EXPORT_PATH = "temp";


    /**
     * Reads each cache and manager in turn, then removes leftover temp files, so every start
     * begins with an empty temp folder.
     */
    public static void loadAppData() {

        // The log encryption config is loaded before the three log managers load their files
        // below.
        LogFileEncryptionUtils.loadLogEncryptionConfig();
        PluginConfigCache.load();
        EncryptionRespository.loadKeys();
        LimitationWarningCache.load();
        FrequencySlotCache.load();
        DeviceSelectionCache.loadCachedDevice();
        ItuRegionCache.load();
        GTContactManager.getInstance().loadContactsDataToATAK();
        GTLogManager.getInstance().loadLogFile();
        GTDiagnosticLogManager.getInstance().loadLogFile();
        GTLocationLogManager.getInstance().loadLogFile();
        deleteTempLogs();
    }

    /**
     * Clears caches, the three log files, the firmware update deferral, the current user, stored
     * keys and device settings. The log files are cleared before the log encryption key is
     * removed.
     */
    public static void clearAppData() {

        PluginConfigCache.clear();
        LimitationWarningCache.clear();
        FrequencySlotCache.clear();
        ContactsCache.clear();
        OnboardingCache.clear();
        LocationSettingsCache.clear();
        PlaceCache.clear();
        GTLogManager.getInstance().clearLogFile();
        GTDiagnosticLogManager.getInstance().clearLogFile();
        GTLocationLogManager.getInstance().clearLogFile();
        GTFirmwareUpdateManager.getInstance().resetUpdateDeferred();
        new UserDataStore(TaldeRa.INSTANCE.getContext()).deleteCurrentUser();
        EncryptionRespository.clearAllKeysData();
        LogFileEncryptionUtils.removeLogEncryptionKey();
        TaldeRaMapComponent.getKeyStore().clearAllKeys();
        clearSDKData();
    }

    private static void clearSDKData() {

        DeviceSettingCache.clearData();
    }

    /**
     * Takes raw string data to export from the application and writes it to a file
     *
     * @param fileName The name of the file
     * @param fileSuffix The file suffix/extension
     * @param fileData What data to write to the file
     * @return File that is exported, or null if writing failed
     */
    public static File getExportFile(String fileName, String fileSuffix, String fileData) {

        // getExternalFilesDir resolves to the app-specific external folder, here its Documents
        // subfolder.
        ContextWrapper contextWrapper = new ContextWrapper(TaldeRa.INSTANCE.getContext());
        File file = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // Name and suffix are joined as is, so the suffix must carry its own dot, for example
        // "report" + ".txt" gives "report.txt".
        File f = new File(file, fileName + fileSuffix);

        Log.d("path", f.toString());
        FileOutputStream fos = null;

        try {
            // Opening the stream truncates any existing file of the same name. getBytes uses the
            // platform default charset, which is UTF-8 on Android.
            fos = new FileOutputStream(f);
            fos.write(fileData.getBytes());
            fos.close();
            return f;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only after an IOException, so callers must handle a null result.
        return null;
    }


    /**
     * Delete existing temp log files
     */
    private static void deleteTempLogs() {

        // This is Documents/temp under shared external storage, not the app-specific folder that
        // getExportFile writes to.
        File folder = new File(Environment.getExternalStorageDirectory() + "/Documents", EXPORT_PATH);
        if (folder.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read; that case
            // deletes nothing.
            File[] tempFiles = folder.listFiles();
            if (tempFiles != null) {
                for (File file : tempFiles) {
                    // The delete result is ignored, and a non-empty subfolder is left in place
                    // because File.delete cannot remove it.
                    file.delete();
                }
            }
        }
    }
}
