package com.taldera.atak.interactors;

import android.util.Base64;

import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.model.LocationLogData;
import com.taldera.atak.utils.AppExecutors;
import com.taldera.atak.utils.LogFileEncryptionUtils;
import com.taldera.modules.core.io.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This interactor class will allow you to append/load the location log file,
 * which is the raw, unformatted lines of data written to disk.
 * This saves the data as a Base64 encoded string of encrypted data.
 * <p>
 * All file work is queued on {@link AppExecutors#getDiskThread()}.
 * <p>
 * The structure of the file looks like this:
 * Log,data,formatted,like,this,have,fun
 * Log,data,formatted,like,this,with,new,line,character
 */
public class LocationLogFileInteractor
{
    private static final String FILE_NAME = "gt_locations.txt";
    /**
     * Upper bound on parsed entries returned to the listener. The text buffer itself is bounded
     * only by the character cap.
     */
    private static final int MAX_LOG_COUNT = 300;
    /**
     * Once the buffer passes this many characters, roughly the first half is dropped.
     */
    private static final int MAX_LOG_CHARACTER_LENGTH = 1000000;
    /**
     * In-memory mirror of the whole decrypted file. It changes only inside tasks run on the disk
     * thread, but getExportString reads it from the caller's thread.
     */
    private final StringBuilder stringBuilder = new StringBuilder();

    public LocationLogFileInteractor()
    {
    }

    public String getExportString()
    {
        // Header row first, then the raw lines, each already ending in a newline.
        synchronized (stringBuilder)
        {
            return String.format("%s\n%s", LocationLogData.getHeaderNames(), stringBuilder.toString());
        }
    }

    /**
     * Called when we want to load up the last 300 location logs
     *
     * @param locationLogFileListener the listener that will get the data when it is ready
     */
    public void loadLogFile(final LocationLogFileListener locationLogFileListener)
    {
        AppExecutors.getDiskThread().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Load the string of log data
                String logData = FileUtils.loadFileSynchronously(MapView.getMapView().getContext(), FILE_NAME);

                // A missing or empty file loads nothing, and the listener is never called.
                if (logData != null && !logData.equals(""))
                {
                    try
                    {
                        // Decrypt and parse the encrypted data
                        byte[] encryptedDataBytes = Base64.decode(logData, Base64.DEFAULT);
                        final String decryptedLogData = LogFileEncryptionUtils.decryptLogData(encryptedDataBytes);

                        // Replace the contents of the current string builder
                        synchronized (stringBuilder)
                        {
                            stringBuilder.replace(0, stringBuilder.length(), decryptedLogData);
                        }

                        // Parse the data into the max amount of history logs available
                        final List<LocationLogData> recents = parseIntoLocationLogData(decryptedLogData);

                        // Return the items on the main thread
                        TaldeRa.taldeRaMainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                locationLogFileListener.onRecentItemsLoaded(recents);
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        // A decode, decrypt or parse failure is only logged, and the listener is
                        // not called.
                        Logger.e(e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    /**
     * Called when we want to add new data to the file, which will also be saved to the file.
     * Once the data exceeds the max character length, the oldest lines are dropped.
     *
     * @param locationLogData the data to add
     */
    public void addLogDataAndSave(final LocationLogData locationLogData)
    {
        AppExecutors.getDiskThread().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Append our string builder and check if we are over our max character length
                synchronized (stringBuilder)
                {
                    stringBuilder.append(locationLogData.toString()).append("\n");
                    if (stringBuilder.length() > MAX_LOG_CHARACTER_LENGTH)
                    {
                        int firstNewline = MAX_LOG_CHARACTER_LENGTH / 2;
                        // Walks back from the midpoint to the start of a line so only whole lines are
                        // cut. If index 499,987 is a newline, the loop stops at 499,988 and removes
                        // that many characters. If no newline is found, it stops at 0 and nothing is
                        // removed.
                        while (firstNewline > 0 && stringBuilder.charAt(firstNewline - 1) != '\n')
                        {
                            firstNewline--;
                        }
                        stringBuilder.replace(0, firstNewline, "");
                    }
                }

                // Persist the data
                saveLogsSynchronously();
            }
        });
    }

    /**
     * Called when we want to wipe the log file.
     * This will reset the string to nothing and refresh the saved data.
     */
    public void clearLogFile()
    {
        AppExecutors.getDiskThread().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Reset the data
                synchronized (stringBuilder)
                {
                    stringBuilder.setLength(0);
                }

                // Clear the saved data
                saveLogsSynchronously();
            }
        });
    }

    /**
     * Returns at most the last 300 entries.
     *
     * @param logsAsString the log data as a string
     * @return the parsed log items
     */
    private List<LocationLogData> parseIntoLocationLogData(String logsAsString)
    {
        // Split the data into their separate lines
        String[] locationLines = logsAsString.split("\n");

        // Build/return the log data objects from the lines of data
        List<LocationLogData> logDataList = new ArrayList<>(MAX_LOG_COUNT);

        // Check if we need to trim to the last MAX_LOG_COUNT logs
        int length = locationLines.length;
        int start = 0;
        if (length > MAX_LOG_COUNT)
        {
            // Keeps the last 300 lines: 450 lines give a start of 150. Malformed lines still count
            // toward the window, so fewer than 300 entries can come back.
            start = length - MAX_LOG_COUNT;
        }

        for (int i = start; i < length; i++)
        {
            // Expects nine comma-separated fields in this order, so a provider name containing a
            // comma shifts the fields. A line with too few fields throws and is skipped with a
            // warning.
            String[] components = locationLines[i].split(",");

            try
            {
                long latitude = Long.parseLong(components[0]);
                long longitude = Long.parseLong(components[1]);
                long altitude = Long.parseLong(components[2]);
                int accuracy = Integer.parseInt(components[3]);
                int provider = Integer.parseInt(components[4]);
                String providerName = components[5];
                double fixLatitude = Double.parseDouble(components[6]);
                double fixLongitude = Double.parseDouble(components[7]);
                int batteryLevel = Integer.parseInt(components[8]);

                LocationLogData logData = new LocationLogData(latitude, longitude, altitude, accuracy, provider, providerName, fixLatitude, fixLongitude, batteryLevel);
                logDataList.add(logData);
            }
            catch (Exception e)
            {
                Logger.w(e.getLocalizedMessage());
            }
        }

        // Return the last amount of log data
        return logDataList;
    }

    private void saveLogsSynchronously()
    {
        // Convert the data into an encrypted byte array and flush it out
        byte[] encryptedData = LogFileEncryptionUtils.encryptLogData(stringBuilder.toString().getBytes());

        // A null result from encryption skips the write silently, and the file keeps its previous
        // contents.
        if (encryptedData != null)
        {
            // Convert the encrypted data into String form
            String encryptedDataAsString = Base64.encodeToString(encryptedData, Base64.DEFAULT);

            // Write the data to disk
            boolean success = FileUtils.writeToFileSynchronously(MapView.getMapView().getContext(), FILE_NAME, encryptedDataAsString);

            if (!success)
            {
                Logger.e("Error Saving Log Data");
            }
        }
    }

    /**
     * Called when the log data has been loaded up
     */
    public interface LocationLogFileListener
    {
        /**
         * Invoked on the main handler with at most 300 entries.
         */
        void onRecentItemsLoaded(List<LocationLogData> parsedLogs);
    }
}
