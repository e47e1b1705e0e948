package com.taldera.atak.managers;

import android.util.Base64;
import android.util.Log;

import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.logs.GTLogListener;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.utils.AppExecutors;
import com.taldera.atak.utils.LogFileEncryptionUtils;
import com.taldera.modules.core.io.FileUtils;

import java.sql.Timestamp;

import javax.crypto.SecretKey;

/**
 * Handles logging for the ATAK plugin, this does not include
 * the location logs and diagnostic mesh tool logs.
 */

public class GTLogManager implements GTLogListener
{
    /////////////////////////////////////////////////////////////////////////
    // Constants
    /////////////////////////////////////////////////////////////////////////

    private static final String TAG = "taldeRa - GTLogManager";
    /**
     * This caps the in-memory buffer. Once it is exceeded, half this many characters are cut from
     * the front.
     */
    private static final int MAX_LOG_CHARACTER_LENGTH = 65536; // 64k
    private static final String FILE_NAME = "taldeRaLogs.log";

    //Used for the export log functionality
    public final static String EXPORT_FILE_NAME = "taldera";
    public final static String EXPORT_FILE_EXT = ".log";

    /////////////////////////////////////////////////////////////////////////
    // Instance Variables
    /////////////////////////////////////////////////////////////////////////

    //Singleton
    private static volatile GTLogManager instance;

    /**
     * The whole log lives here, and every addLog rewrites the full encrypted file from it.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    /////////////////////////////////////////////////////////////////////////
    // Singleton Methods
    /////////////////////////////////////////////////////////////////////////

    private GTLogManager()
    {
        // Registering in the constructor means the first getInstance call starts receiving SDK
        // logs.
        TaldeRa.INSTANCE.setLogListener(this);
    }

    public static GTLogManager getInstance()
    {
        if (instance == null)
        {
            synchronized (GTLogManager.class)
            {
                if (instance == null)
                {
                    instance = new GTLogManager();
                }
            }
        }

        return instance;
    }

    /////////////////////////////////////////////////////////////////////////
    // Functional Methods
    /////////////////////////////////////////////////////////////////////////

    // Save the log data in memory to plaintext, encrypt it, then save it to internal file system
    private void saveLogs()
    {
        // Each call encrypts and writes the entire buffer. If encryption returns null, nothing is
        // written and the previous file stays.
        AppExecutors.getDiskThread().execute(new Runnable()
        {
            @Override
            public void run()
            {
                String logText;
                synchronized (GTLogManager.this)
                {
                    logText = stringBuilder.toString();
                }

                // First we encrypt in memory
                byte[] encryptedLogs = LogFileEncryptionUtils.encryptLogData(logText.getBytes());

                if (encryptedLogs != null)
                {
                    // Now we have to base64 encode so we can save it to the filesystem as a non-corrupted String
                    String base64EncryptedLogs = Base64.encodeToString(encryptedLogs, Base64.DEFAULT);

                    boolean didSave = FileUtils.writeToFileSynchronously(MapView.getMapView().getContext(), FILE_NAME, base64EncryptedLogs);

                    if (!didSave)
                    {
                        Log.e(TAG, "Error Saving Log Data");
                    }
                }
            }
        });
    }

    public synchronized String getExportString()
    {
        return stringBuilder.toString();
    }

    // Load the log data from the filesystem, decrypt in memory, then read the actual contents in a background thread
    public void loadLogFile()
    {
        // If we don't have a key, create a key to save to
        SecretKey secretKey = TaldeRaMapComponent.getKeyStore().getAESKeyFromKeystoreIfPossible("atak_log_file_encryption_alias");


        // A key is generated only when the lookup finds none under this alias. If generation also
        // fails, no load happens and the buffer starts empty.
        if (secretKey == null)
        {
            // Generate a key, this should only happen on the first load
            secretKey = TaldeRaMapComponent.getKeyStore().generateAESKeyIntoKeystoreIfPossible("atak_log_file_encryption_alias", null);
        }

        // We can't do anything if we do not have a key
        if (secretKey != null)
        {
            // On a seperate thread, get the encrypted data from the filesystem, decrypt it, then set it to our StringBuilder
            AppExecutors.getDiskThread().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    //The data is retreived base64 encoded.
                    String logDataString = FileUtils.loadFileSynchronously(MapView.getMapView().getContext(), FILE_NAME);

                    // A missing or empty file leaves the current buffer untouched.
                    if (logDataString != null && !logDataString.equals(""))
                    {
                        try
                        {
                            //Decode it
                            byte[] logData = Base64.decode(logDataString, Base64.DEFAULT);

                            String decryptedLogData = LogFileEncryptionUtils.decryptLogData(logData);

                            if (decryptedLogData != null)
                            {
                                // This replaces the buffer wholesale, so entries added before the
                                // load finished are dropped.
                                synchronized (GTLogManager.this)
                                {
                                    stringBuilder = new StringBuilder(new String(decryptedLogData));
                                }
                            }

                        }
                        catch (Exception e)
                        {
                            // Decode or decrypt failures are only logged, and the existing buffer
                            // is kept.
                            Logger.e(e);
                        }
                    }
                }
            });
        }
    }

    public synchronized void addLog(String tag, String log)
    {
        // Each entry has the form "timestamp - tag: message" followed by three newlines.
        stringBuilder.append(new Timestamp(System.currentTimeMillis()));
        stringBuilder.append(" - ");
        stringBuilder.append(tag);
        stringBuilder.append(": ");
        stringBuilder.append(log);
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append("\n");

        //If our log file gets to 64k characters, cut out the first 32k of characters
        if (stringBuilder.length() > MAX_LOG_CHARACTER_LENGTH)
        {
            Log.d(TAG, "Log file at max character limit. Nuking some of the older logs");

            // Example: at 65540 characters, the first 32768 are removed, leaving 32772. The cut
            // can land in the middle of an entry.
            stringBuilder.replace(0, MAX_LOG_CHARACTER_LENGTH / 2, "");
        }

        saveLogs();
    }

    public synchronized String getLogs()
    {
        return stringBuilder.toString();
    }

    public synchronized void clearLogFile()
    {
        stringBuilder = new StringBuilder();
        saveLogs();
    }

    public void dispose()
    {
        // Only the listener is cleared. The cached instance stays, so getInstance will not
        // register it again.
        TaldeRa.INSTANCE.setLogListener(null);
    }

    /**
     * Callback from the TaldeRa SDK logs
     *
     * @param level   priority/level
     * @param tag     source
     * @param message message
     */
    @Override
    public void log(int level, String tag, String message)
    {
        //Only save essential levels
        if (level >= Log.DEBUG)
        {
            // Levels are android.util.Log priorities, so VERBOSE is dropped and DEBUG and above
            // are kept.
            if (tag == null)
                tag = "taldeRa";

            addLog(tag, message);
        }
    }
}
