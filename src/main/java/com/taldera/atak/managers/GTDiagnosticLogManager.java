/*
 * Keeps one in-memory diagnostic text log and fills it from radio callbacks, message send and
 * receive events, and periodic tasks that reschedule themselves. Each addLog call stamps the entry
 * and, on the disk executor, appends it under logLock and trims the oldest text past the size cap.
 * It then pushes the entry to registered listeners on the UI thread and rewrites the private file,
 * encrypted and Base64-encoded. loadLogFile restores the buffer from that file and clearLogFile
 * empties it; both send listeners a fresh tail of the log split into fixed-size pieces. The
 * GTCache store also holds flags for the periodic tasks, the count window and JSON lists of
 * receive timestamps.
 */
package com.taldera.atak.managers;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import com.atakmap.android.maps.MapView;
import com.atakmap.coremap.maps.conversion.EGM96;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.logs.ddi.DdiResponse;
import com.taldera.android.sdk.logs.stat.GTStatResponseListener;
import com.taldera.android.sdk.logs.stat.StatCommadType;
import com.taldera.android.sdk.logs.stat.StatInfoResponse;
import com.taldera.android.sdk.session.GTCommandCenter;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.android.sdk.transport.responses.DeviceAlertData;
import com.taldera.android.sdk.transport.responses.GTMessageData;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.cache.LocationSettingsCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.data.GTAllChatRoomData;
import com.taldera.atak.data.GTBaseData;
import com.taldera.atak.data.GTLocationData;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.utils.AppExecutors;
import com.taldera.atak.utils.DeviceInfoUtils;
import com.taldera.atak.utils.LogFileEncryptionUtils;
import com.taldera.atak.utils.MessageFilteringKt;
import com.taldera.modules.core.io.FileUtils;
import com.taldera.modules.core.io.GTCache;
import com.taldera.modules.core.user.User;
import com.taldera.modules.core.user.UserDataStore;

import java.io.BufferedWriter;
import java.io.FileDescriptor;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered in the constructor as the connection manager's device-alert, detailed-debug-info and
 * BLE-log listener, so those callbacks become log entries until dispose unregisters it.
 */
public final class GTDiagnosticLogManager implements GTConnectionManager.GTBleLogListener,
        GTConnectionManager.GTDdiListener, GTConnectionManager.GTDeviceAlertListener {

    /**
     * The one shared manager, created on the first getInstance call; nothing in this class clears
     * it, so dispose leaves it set.
     */
    private static volatile GTDiagnosticLogManager instance;
    /**
     * Private file name handed to FileUtils by both the encrypted save and loadLogFile, so both
     * read and write the same file.
     */
    private static final String FILE_NAME = "gt_diagnostic.log";
    /**
     * Stored in the SharedPreferences from GTUtils.getPrefs, not in the GTCache store that holds
     * every other key here.
     */
    private static final String KEY_MESSAGE_ID = "message_id";

    public static final String EXPORT_FILE_NAME = "diagnostic";
    public static final String EXPORT_FILE_EXT = ".log";

    /**
     * Written by both the location-logging and the enhanced-logging methods; when true, send and
     * receive entries use the longer format with gids, callsigns and coordinates.
     */
    private static final String EXTENDED_LOGGING_PREFFERENCE = "extended_logging_preference";

    /**
     * Persisted so resumeFrequencySlotInfoLogging can later restart or stop the five-minute
     * frequency task to match it.
     */
    private static final String PERIODIC_FREQUENCY_INFO_LOGGING_PREFFERENCE = "periodic_frequency_info_logging_preference";
    /**
     * Holds a JSON array of PLI receive timestamps, appended by addToPliReceivedList and counted
     * by getPliMessageCountForSpecifiedInterval.
     */
    private static final String TOTAL_PLI_RECEIVED_PREFERENCE = "total_pli_received_preference";
    /**
     * Holds the JSON array of chat receive timestamps, handled the same way as the PLI list.
     */
    private static final String TOTAL_CHAT_MESSAGES_RECEIVED_PREFERENCE = "total_chat_messages_received_preference";
    private static final String SHOW_DASHBOARD_PREFERENCE = "show_dashboard_preference";
    private static final String TOTAL_MESSAGES_RECEIVED_PREFERENCE = "total_messages_received_preference";
    private static final String TOTAL_MESSAGES_SENT_PREFERENCE = "total_messages_sent_preference";

    /**
     * Value returned by getIntervalTime and used by the count methods as a window in milliseconds;
     * 30000 when unset.
     */
    private static final String REFRESH_INTERVAL_TIME_PREFERENCE = "refresh_interval_time_preference";

    /*
    The maximum number of characters to store in the log string before deleting the oldest characters.
     */
    private static final int MAX_LOG_CHARACTER_LENGTH = 25000000;

    /*
    The maximum number of characters we want to pull into the UI to display the log data
     */
    private static final int MAX_LOG_UI_CHARACTER_LENGTH = 1024 * 64;

    /*
    The number of characters in each segment handed to the UI
     */
    private static final int SEGMENTED_LOG_COUNT = 1000;


    /**
     * The whole log text; addLog, getExportString, clearLogFile and loadLogFile touch it under
     * logLock, and the last two replace the object outright.
     */
    private StringBuilder stringBuilder;
    /**
     * Kept apart from the listeners monitor, so appending text does not wait on a listener loop
     * running on the UI thread.
     */
    private final Object logLock = new Object();

    /**
     * Each periodic runnable posts itself again on backgroundHandler after running, so one post
     * starts a chain that lasts until removeCallbacks drops the pending post.
     */
    private Runnable periodicLocationLoggingRunnable;
    private Runnable periodicFrequencyInfoLoggingRunnable;
    private Runnable periodicGetStatLoggingRunnable;


    private final GTConnectionManager connectionManager;
    /**
     * Holds strong references; addLogListener rejects duplicates, and add, remove and every
     * notification loop run under this list's monitor.
     */
    private final List<DiagnosticLogListener> listeners;

    /**
     * Runs only the periodic runnables, on a dedicated HandlerThread; the log work those runnables
     * trigger moves on to the disk executor through addLog.
     */
    private final Handler backgroundHandler;

    private int FRAME_SIZE_BYTES = 86;
    /**
     * Core GTCache store for the periodic-task flags, count window, dashboard flag, totals and
     * timestamp lists.
     */
    private final GTCache cache;
    private GTCommandCenter gtCommandCenter;
    /**
     * Turns the timestamp lists into JSON arrays and parses them back.
     */
    private Gson gson;

    /**
     * Sets up the buffer and runnables, registers the listeners, then starts the background
     * thread; the runnables only read backgroundHandler when they run, and by then it is assigned.
     */
    private GTDiagnosticLogManager()
    {
        listeners = new ArrayList<>();

        cache = GTCache.Companion.ofType(TaldeRa.INSTANCE.getContext(), GTCache.CacheType.CORE);

        stringBuilder = new StringBuilder();
        gson= new Gson();

        periodicLocationLoggingRunnable = new Runnable() {
            @Override public void run() {
                // Reads the self marker's position on each run, and %.4f rounds latitude,
                // longitude and altitude to four decimals, e.g. 12.345678 logs as 12.3457.
                GeoPoint marker =  MapView.getMapView().getSelfMarker().C();

                String locationInformation = String.format(Locale.US,
                        "\nTester Location\nlocation: %.4f, %.4f, %.4f",
                        marker.getLatitude(),
                        marker.getLongitude(),
                        marker.getAltitude());

                addLog(locationInformation);
                // 1 * 60 * 1000 = 60000 ms, so one location entry is logged per minute while the
                // chain is live.
                backgroundHandler.postDelayed(this, 1 * 60 * 1000);
            }
        };

        periodicFrequencyInfoLoggingRunnable = new Runnable() {
            @Override public void run() {

                String frequencyInformation = FrequencySlotCache.getSelectedFrequencySlotLogInfo();

                addLog(frequencyInformation);
                // 1 * 5 * 60 * 1000 = 300000 ms, five minutes between frequency-slot entries.
                backgroundHandler.postDelayed(this, 1 * 5 * 60 * 1000);
            }
        };

        periodicGetStatLoggingRunnable = new Runnable() {
            @Override public void run() {

                // The stats reply arrives asynchronously through the listener in
                // onRequestBluetoothStats, so the next request is timed from when this one was
                // sent, not from the reply.
                onRequestBluetoothStats();
                backgroundHandler.postDelayed(this, 1 * 5 * 60 * 1000);
            }
        };

        // The callbacks registered here only call addLog, which does not use backgroundHandler, so
        // registering before the handler exists is harmless.
        connectionManager = TaldeRaMapComponent.getAppConnectionManager();
        connectionManager.addGTDeviceAlertListener(this);
        connectionManager.addGTDetailDebugInfoListener(this);
        connectionManager.addGTBleLogListener(this);

        // The thread is started before getLooper is read, because a HandlerThread that is not
        // running has no looper to hand back.
        HandlerThread thread = new HandlerThread("GTLocationManager Thread");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());

        // Taken from the same connection manager as above and used for the stat GET and RESET
        // commands.
        gtCommandCenter = TaldeRaMapComponent.getAppConnectionManager().getCommandCenter();

    }

    public static GTDiagnosticLogManager getInstance() {
        // Double-checked locking; because instance is volatile, another thread never sees a partly
        // built manager. The first call needs TaldeRaMapComponent's connection manager to be
        // available, because the constructor registers with it.
        if (instance == null) {
            synchronized (GTDiagnosticLogManager.class) {
                if (instance == null) {
                    instance = new GTDiagnosticLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Decides whether logLocationUpdate and logChatUpdate prefix entries with the message id;
     * apply() writes the preference asynchronously.
     */
    public void setEnableMessageId(boolean value)
    {
        SharedPreferences prefs = GTUtils.getPrefs();
        prefs.edit()
                .putBoolean(KEY_MESSAGE_ID, value)
                .apply();
    }

    /**
     * False when never set.
     */
    public boolean getEnableMessageId() {
        SharedPreferences prefs = GTUtils.getPrefs();
        return prefs.getBoolean(KEY_MESSAGE_ID, false);
    }

    /**
     * Adds a listener to receive updates from this log.
     * Listeners must inform this class when they have been destroyed as it contains a strong reference to the listener
     * @param listener the listener to receive updates
     */
    public void addLogListener(DiagnosticLogListener listener)
    {
        // contains compares with equals, so a listener added twice is stored once and notified
        // once.
        synchronized (listeners)
        {
            if(!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    /**
     * Removes a listener from receiving updates
     * @param listener the listener to stop receiving updates from
     */
    public void removeLogListener(DiagnosticLogListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    /**
     * The receiver height is EGM96.getHAE of the self marker, a height above the ellipsoid,
     * whereas addSendMessageLog logs the marker's own altitude.
     */
    public void logLocationUpdate(GTMessageData gtMessage, GTLocationData locationData, int frequencyIndex)
    {
        GeoPoint marker =  MapView.getMapView().getSelfMarker().C();
        double ellipsoidHeight = EGM96.getHAE(marker);

        StringBuilder builder = new StringBuilder();

        if (getEnableMessageId()) {
            // No newline follows the id, and the block below starts with one, so the id shares the
            // line with the timestamp addLog puts in front.
            builder.append("Message ID: "+locationData.getMessageId());
        }

        // Turns the interval index into seconds through LocationSettingsCache.
        int seconds = LocationSettingsCache.getBroadcastUpdateFrequency(frequencyIndex).getSeconds();

        String information = String.format(Locale.US,
                "\nPLI received from %s\nSender Location: %f, %f\nReceiver Location: %f, %f, %f\nFrames Used: %d\nHop Count: %d\nRSSI: %ddBm\nPLI Frequency:  %d second",
                locationData.getCallsign(),
                locationData.getLat(),
                locationData.getLon(),
                marker.getLatitude(),
                marker.getLongitude(),
                ellipsoidHeight,
                GTUtils.framesUsed(gtMessage.getData()),
                gtMessage.getHopCount(),
                gtMessage.getRssi(),
                seconds);
        builder.append(information);

        addLog(builder.toString());
    }

    /**
     * Same shape as logLocationUpdate without positions; the chat text goes in as-is, so any
     * newlines inside it split the entry over several lines.
     */
    public void logChatUpdate(GTMessageData gtMessage, GTAllChatRoomData chatRoomData)
    {
        StringBuilder builder = new StringBuilder();

        if (getEnableMessageId()) {
            builder.append("Message ID: "+chatRoomData.getMessageId());
        }

        String information = String.format(Locale.US,
                "\nChat received from %s\nChat Message: %s\nFrames Used: %d\nHop Count: %d\nRSSI: %ddBm",
                chatRoomData.getCallsign(),
                chatRoomData.getMessage(),
                GTUtils.framesUsed(gtMessage.getData()),
                gtMessage.getHopCount(),
                gtMessage.getRssi());
        builder.append(information);

        addLog(builder.toString());
    }

    /**
     * The information is joined straight after the heading with no separator, so it only starts on
     * a new line if it begins with a newline.
     */
    public void logBluetoothStats(String information)
    {
        String statInformation = "\nGet Stat Info" + information;
        addLog(statInformation);
    }

    /**
     * Only the three connection-manager listeners are removed; posts already queued on
     * backgroundHandler keep running, and log listeners stay registered.
     */
    public void dispose()
    {
       connectionManager.removeGTDeviceAlertListener(this);
       connectionManager.removeGTDetailDebugInfoListener(this);
       connectionManager.removeGTBleLogListener(this);
    }

    /**
     * Saves the log off to disk after it has been encrypted off the UI thread
     */
    private void saveLogs()
    {
        // Runs on the disk executor after each addLog and clearLogFile and re-encrypts the whole
        // buffer, so near the 25000000-character cap every new entry rewrites the full file.
        byte[] bytes = stringBuilder.toString().getBytes();
        if (bytes != null) {
            // A null result from encryption skips the write with no message; only a failed file
            // write is logged.
            byte[] encryptedBytes = LogFileEncryptionUtils.encryptLogData(bytes);
            if (encryptedBytes != null) {
                // Base64 DEFAULT wraps the output every 76 characters, and loadLogFile decodes
                // with the same flag.
                String logData = android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT);
                if (!FileUtils.writeToFileSynchronously(MapView.getMapView().getContext(), FILE_NAME, logData)) {
                    Logger.e("Error Saving Log Data");
                }
            }
        }
    }

    /**
     * Returns the whole log followed by a device block. Device name and API level come from
     * DeviceInfoUtils; log version, app version and build number are fixed literals.
     */
    public String getExportString()
    {
        String deviceInformation = String.format(Locale.US,
                "\nDevice & Application Info\n" +
                        "device: %s\n" +
                        "api level: %s\n" +
                        "log version: %s\n" +
                        "app version: %s\n" +
                        "build number: %s", DeviceInfoUtils.getDeviceName(),
                DeviceInfoUtils.getDeviceSDKLevel(),
                "1",
                "1.6.0.1 (812c60f6) - [4.7.0]",
                1659038011);

        // Only the buffer snapshot needs the lock, because deviceInformation is built beforehand
        // without touching the buffer.
        synchronized (logLock) {
            return stringBuilder.toString() + deviceInformation;
        }
    }

    /**
     * On the disk executor it empties the buffer, sends listeners the resulting empty segment
     * list, and then overwrites the file with the empty log.
     */
    public void clearLogFile()
    {
        //Load off thread
        AppExecutors.getDiskThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (logLock) {
                    stringBuilder = new StringBuilder();
                }

                // An empty buffer segments to an empty list, so onLogUpdated receives no segments.
                final List<String> segmentedLogData = getRecentSegmentedLogs();
                //return to the main thread
                TaldeRa.INSTANCE.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (listeners)
                        {
                            for(DiagnosticLogListener listener : listeners)
                            {
                                listener.onLogUpdated(segmentedLogData);
                            }
                        }
                    }
                });

                // The UI post is only queued, so this save can finish before or after listeners
                // see the update.
                saveLogs();
            }
        });
    }

    /**
     * A missing or empty file leaves the buffer untouched and notifies no listener; readable
     * content replaces the buffer wholesale.
     */
    public void loadLogFile()
    {
        //Load off thread
        AppExecutors.getDiskThread().execute(new Runnable() {
            @Override
            public void run() {

                String data = FileUtils.loadFileSynchronously(MapView.getMapView().getContext(), FILE_NAME);

                if(data != null && !data.equals("")) {
                    try {
                        // Base64.decode throws IllegalArgumentException on malformed input, which
                        // the catch below logs instead of letting it escape the disk task.
                        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                        if (bytes != null) {
                            String decryptedData = LogFileEncryptionUtils.decryptLogData(bytes);
                            // A null decrypt result is treated as unreadable and only logged at
                            // debug level, and the buffer is kept.
                            if (decryptedData != null) {
                                //wrap the string in a string builder
                                synchronized (logLock) {
                                    // Nothing is saved afterwards, because the file already holds
                                    // this content.
                                    stringBuilder = new StringBuilder(decryptedData);
                                }

                                final List<String> segmentedLogData = getRecentSegmentedLogs();
                                //return to the main thread
                                TaldeRa.INSTANCE.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (listeners) {
                                            for (DiagnosticLogListener listener : listeners) {
                                                listener.onLogUpdated(segmentedLogData);
                                            }
                                        }
                                    }
                                });
                            } else {
                                Logger.d("Not able to decrypt Log data properly.");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.e(e);
                    }
                }
            }
        });
    }

    /**
     * Builds a sent-message entry; with extended logging on, it adds the sender gid, callsign and
     * self-marker position.
     */
    public void addSendMessageLog(GTBaseData data, User user, int index)
    {
        // Frames are counted from the serialized bytes of data, just as received messages are
        // counted from gtMessage.getData().
        int framesUsed = GTUtils.framesUsed(data.toSerializableData().serialize());
        GeoPoint marker =  MapView.getMapView().getSelfMarker().C();

        // Timestamp and gid are joined as text, e.g. timestamp 1000 and gid 42 give "100042";
        // addReceiveMessageLog joins the sender's timestamp and gid the same way.
        String id = "" + data.getTimestamp() + user.getGid();

        FrequencySlot slot = FrequencySlotCache.getSelectedFrequencySlot();
        String frequencyName = "N/A";
        // A null selected slot logs as N/A instead of failing.
        if(slot != null)
        {
            frequencyName = slot.getName();
        }

        String sentMessageLogInfo;
        // The persisted flag that the location-logging start and stop methods set picks one of the
        // two formats.
        if (getExtendedLoggingPreference()) {

            // Here the originator pli interval is this device's broadcast frequency, whereas on
            // receive it comes from the sender's stale-time index.
            sentMessageLogInfo = String.format(Locale.US,
                    "\nSent Message\n" +
                            "id: %s\n" +
                            "data type: broadcast\n" +
                            "message type: %s\n" +
                            "frames used: %d\n" +
                            "frequency set: %s\n" +
                            "originator gid: %d\n" +
                            "originator callsign: %s\n" +
                            "originator timestamp: %s\n" +
                            "originator location: %.4f, %.4f, %.4f\n" +
                            "originator pli interval: %d seconds",

                            id,
                            data.getDataType(index),
                            framesUsed,
                            frequencyName,
                            user.getGid(),
                            data.getCallsign(),
                            new Timestamp(data.getTimestamp()).toString(),
                            marker.getLatitude(),
                            marker.getLongitude(),
                            marker.getAltitude(),
                            LocationSettingsCache.getBroadcastFrequency().getSeconds());
        }
        else {

            sentMessageLogInfo = String.format(Locale.US,
                    "\nSent Message\n" +
                            "id: %s\n" +
                            "data type: broadcast\n" +
                            "message type: %s\n" +
                            "frames used: %d\n" +
                            "frequency set: %s\n" +
                            "originator timestamp: %s\n" +
                            "originator pli interval: %d seconds",

                    id,
                    data.getDataType(index),
                    framesUsed,
                    frequencyName,
                    new Timestamp(data.getTimestamp()).toString(),
                    LocationSettingsCache.getBroadcastFrequency().getSeconds());
        }

        addLog(sentMessageLogInfo);
    }

    /**
     * Picks one of four formats, location data or any other type, each in extended or short form,
     * and then logs it through addLog.
     */
    public void addReceiveMessageLog(GTMessageData gtMessage, GTBaseData baseData, int index)
    {
        GeoPoint marker =  MapView.getMapView().getSelfMarker().C();

        FrequencySlot slot = FrequencySlotCache.getSelectedFrequencySlot();
        String frequencyName = "N/A";
        if(slot != null)
        {
            frequencyName = slot.getName();
        }

        // A new UserDataStore is built on each call to read the current user; that user's gid
        // appears only in the extended formats.
        UserDataStore userDataStore = new UserDataStore(TaldeRa.INSTANCE.getContext());
        User currentUser = userDataStore.getCurrentUser();

        // Falls back to an empty string when the self marker has no callsign.
        String receivingCallSign = MapView.getMapView().getSelfMarker().getMetaString("callsign", "");

        int framesUsed = GTUtils.framesUsed(gtMessage.getData());

        String id = "" + baseData.getTimestamp() + baseData.getSenderGid();

        String baseDataSenderGid = "N/A";
        // A sender gid of 0 prints as N/A and any other value as its number, which is why the
        // originator gid field uses %s.
        if(baseData.getSenderGid() != 0) {
            baseDataSenderGid = String.valueOf(baseData.getSenderGid());
        }

        String receivedMessageLogInfo ;
        // Only location data has an originator position and stale-time index; other types print
        // N/A for those fields.
        if(baseData instanceof GTLocationData)
        {
            if (getExtendedLoggingPreference()) {

                GTLocationData locationData = (GTLocationData) baseData;
                // The originator interval comes from the sender's stale-time index, while the
                // receiver interval below comes from this device's broadcast setting.
                int seconds = LocationSettingsCache.getBroadcastUpdateFrequency(locationData.getStaleTimeIndex()).getSeconds();


                    // The receiver timestamp is the local clock when the entry is logged and the
                    // originator timestamp is the one carried in the message, so the two can be
                    // compared for delay.
                    receivedMessageLogInfo = String.format(Locale.US,
                            "\nReceived Message\n" +
                                    "id: %s\n" +
                                    "data type: broadcast\n" +
                                    "message type: %s\n" +
                                    "frames used: %d\n" +
                                    "frequency set: %s\n" +
                                    "hop count: %d\n" +
                                    "rssi: %d dBm\n" +
                                    "receiver gid: %d\n" +
                                    "receiver callsign: %s\n" +
                                    "receiver timestamp: %s\n" +
                                    "receiver location: %.4f, %.4f, %.4f\n" +
                                    "receiver pli interval: %d seconds\n" +
                                    "originator gid: %s\n" +
                                    "originator callsign: %s\n" +
                                    "originator timestamp: %s\n" +
                                    "originator location: %.4f, %.4f, %.4f\n" +
                                    "originator pli interval: %d seconds",
                            id,
                            baseData.getDataType(index),
                            framesUsed,
                            frequencyName,
                            gtMessage.getHopCount(),
                            gtMessage.getRssi(),
                            currentUser.getGid(),
                            receivingCallSign,
                            new Timestamp(System.currentTimeMillis()).toString(),
                            marker.getLatitude(),
                            marker.getLongitude(),
                            marker.getAltitude(),
                            LocationSettingsCache.getBroadcastFrequency().getSeconds(),
                            baseDataSenderGid,
                            baseData.getCallsign(),
                            new Timestamp(baseData.getTimestamp()).toString(),
                            locationData.getLat(),
                            locationData.getLon(),
                            locationData.getAltitude(),
                            seconds);

            }
            else
                {

                    GTLocationData locationData = (GTLocationData) baseData;
                    int seconds = LocationSettingsCache.getBroadcastUpdateFrequency(locationData.getStaleTimeIndex()).getSeconds();

                    receivedMessageLogInfo = String.format(Locale.US,
                            "\nReceived Message\n" +
                                    "id: %s\n" +
                                    "data type: broadcast\n" +
                                    "message type: %s\n" +
                                    "frames used: %d\n" +
                                    "frequency set: %s\n" +
                                    "hop count: %d\n" +
                                    "rssi: %d dBm\n" +
                                    "receiver timestamp: %s\n" +
                                    "receiver pli interval: %d seconds\n" +
                                    "originator timestamp: %s\n" +
                                    "originator pli interval: %d seconds",
                            id,
                            baseData.getDataType(index),
                            framesUsed,
                            frequencyName,
                            gtMessage.getHopCount(),
                            gtMessage.getRssi(),
                            new Timestamp(System.currentTimeMillis()).toString(),
                            LocationSettingsCache.getBroadcastFrequency().getSeconds(),
                            new Timestamp(baseData.getTimestamp()).toString(),
                            seconds);
                }

        }
            else
            {
                // The originator location and interval slots use %s here so the literal N/A
                // strings fit where the location branch has numbers.
                if (getExtendedLoggingPreference()) {


                    receivedMessageLogInfo = String.format(Locale.US,
                            "\nReceived Message\n" +
                                    "id: %s\n" +
                                    "data type: broadcast\n" +
                                    "message type: %s\n" +
                                    "frames used: %d\n" +
                                    "frequency set: %s\n" +
                                    "hop count: %d\n" +
                                    "rssi: %d dBm\n" +
                                    "receiver gid: %d\n" +
                                    "receiver callsign: %s\n" +
                                    "receiver timestamp: %s\n" +
                                    "receiver location: %.4f, %.4f, %.4f\n" +
                                    "receiver pli interval: %d seconds\n" +
                                    "originator gid: %s\n" +
                                    "originator callsign: %s\n" +
                                    "originator timestamp: %s\n" +
                                    "originator location: %s, %s, %s\n" +
                                    "originator pli interval: %s seconds",
                            id,
                            baseData.getDataType(index),
                            framesUsed,
                            frequencyName,
                            gtMessage.getHopCount(),
                            gtMessage.getRssi(),
                            currentUser.getGid(),
                            receivingCallSign,
                            new Timestamp(System.currentTimeMillis()).toString(),
                            marker.getLatitude(),
                            marker.getLongitude(),
                            marker.getAltitude(),
                            LocationSettingsCache.getBroadcastFrequency().getSeconds(),
                            baseDataSenderGid,
                            baseData.getCallsign(),
                            new Timestamp(baseData.getTimestamp()).toString(),
                            "N/A",
                            "N/A",
                            "N/A",
                            "N/A");

                } else {


                    receivedMessageLogInfo = String.format(Locale.US,
                            "\nReceived Message\n" +
                                    "id: %s\n" +
                                    "data type: broadcast\n" +
                                    "message type: %s\n" +
                                    "frames used: %d\n" +
                                    "frequency set: %s\n" +
                                    "hop count: %d\n" +
                                    "rssi: %d dBm\n" +
                                    "receiver timestamp: %s\n" +
                                    "receiver pli interval: %d seconds\n" +
                                    "originator timestamp: %s\n" +
                                    "originator pli interval: %s seconds",
                            id,
                            baseData.getDataType(index),
                            framesUsed,
                            frequencyName,
                            gtMessage.getHopCount(),
                            gtMessage.getRssi(),
                            new Timestamp(System.currentTimeMillis()).toString(),
                            LocationSettingsCache.getBroadcastFrequency().getSeconds(),
                            new Timestamp(baseData.getTimestamp()).toString(),
                            "N/A");
                }
        }
        addLog(receivedMessageLogInfo);
    }



    /**
     * Adds a new log to the log data
     * @param log the log to add
     */
    public void addLog(String log)
    {
        //Load off thread
        AppExecutors.getDiskThread().execute(new Runnable() {
            @Override
            public void run() {
                // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff; a log text that
                // begins with a newline puts the stamp on its own line, and the trailing two
                // newlines leave a blank line between entries.
                final String formattedLog = String.format(Locale.US,"%s%s\n\n", new Timestamp(System.currentTimeMillis()), log);
                synchronized (logLock) {
                    // Append and trim share one lock hold, so another holder of logLock never sees
                    // the buffer between the two steps.
                    stringBuilder.append(formattedLog);

                    //make sure we don't have an overly bloated string
                    if(stringBuilder.length() > MAX_LOG_CHARACTER_LENGTH)
                    {
                        Logger.d("Log file at max character limit. Nuking some of the older logs");

                        /*Chop the oldest characters off the start of the log*/
                        int length = 781250;
                        // Removes the first 781250 characters once per append, e.g. a buffer of
                        // 25000100 characters drops to 24218850; the cut can land in the middle of
                        // an entry.
                        stringBuilder.replace(0, length, "");
                    }
                }

                //return to the main thread
                TaldeRa.INSTANCE.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (listeners)
                        {
                            for(DiagnosticLogListener listener : listeners)
                            {
                                listener.onLogAdded(formattedLog);
                            }
                        }
                    }
                });

                // Persists after every append, so the file matches the trimmed buffer as of this
                // entry.
                saveLogs();
            }
        });
    }

    /**
     * Takes a snapshot of the most recent logs and segments them into N sized strings.
     * Runs synchronously; use getRecentSegmentedLogsAsync to receive the result on the main thread.
     * @return a list of strings representing the most recent N characters of log data
     */
    private List<String> getRecentSegmentedLogs()
    {
        // For example, 70000 characters give begin 70000 - 65536 = 4464. Segments then start at
        // 4464, 5464 and so on, and the last one is 536 characters, 66 segments in all.
        String data = stringBuilder.toString();
        int length = data.length();
        List<String> segmentedLogs;

        /*
        We only want the last MAX_LOG_UI_CHARACTER_LENGTH characters to show up in the UI
         */
        int begin = 0;
        // A length of exactly 65536 goes through the else branch and still gives begin 0.
        if(length < MAX_LOG_UI_CHARACTER_LENGTH)
        {
            begin = 0;
        }
        else
        {
            begin = length - MAX_LOG_UI_CHARACTER_LENGTH;
        }

        //create list
        segmentedLogs = new ArrayList<>(length/SEGMENTED_LOG_COUNT);

        //segment the data to avoid UI blocking on long strings
        for(int i = begin; i < length; i += SEGMENTED_LOG_COUNT)
        {
            //substring takes N characters out of the string
            String subString = data.substring(i, Math.min(length, i + SEGMENTED_LOG_COUNT));
            segmentedLogs.add(subString);
        }

        // An empty buffer runs the loop zero times and returns an empty list.
        return segmentedLogs;
    }

    /**
     * Segments on the disk executor and calls logSegmentListener once on the UI thread; the
     * listener is not registered, so it is held only until that call.
     */
    public void getRecentSegmentedLogsAsync(LogSegmentListener logSegmentListener)
    {
        AppExecutors.getDiskThread().execute(new Runnable() {
            @Override
            public void run() {

                final List<String> segmentedLogs = getRecentSegmentedLogs();

                TaldeRa.INSTANCE.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logSegmentListener.onLogsSegmented(segmentedLogs);
                    }
                });
            }
        });
    }

    /**
     * One-shot callback for getRecentSegmentedLogsAsync, invoked on the UI thread with the
     * segmented tail.
     */
    public interface LogSegmentListener
    {
        void onLogsSegmented(List<String> segmentedLog);
    }

    /**
     * Writes the exported log data to the file at the given uri
     * @param uri Uri of the file the logs should be written to
     */
    public void saveLogs(Uri uri) {
        // Runs on the caller's thread and writes the export string, device block included, through
        // the content resolver as plain text, not encrypted like the private file.
        BufferedWriter bufferedWriter = null;
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = MapView.getMapView().getContext().getContentResolver().openAssetFileDescriptor(uri,"w");
            FileDescriptor fileDescriptor = assetFileDescriptor.getFileDescriptor();

            bufferedWriter = new BufferedWriter(new FileWriter(fileDescriptor));
            bufferedWriter.append(getExportString());

        }  catch (IOException e) {
            // Only IOException is caught and printed, so the caller gets no sign that the export
            // failed.
            e.printStackTrace();
        }finally {
            // The writer is closed first so its buffered text is flushed into the descriptor
            // before the descriptor itself is closed.
            if(bufferedWriter != null) {

                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //region Logging Methods to implement listeners

    /**
     * A device alert has come in from the taldeRa.
     *
     * @param deviceAlertData The alert object that contains information relative to the alert
     */
    @Override
    public void onDeviceAlert(DeviceAlertData deviceAlertData)
    {
        // The alert's toString forms the whole body; the space after the newline indents its first
        // line by one character.
        String deviceAlertLogInfo = "\nDevice Alert Information\n " + deviceAlertData.toString();
        addLog(deviceAlertLogInfo);
    }

    /**
     * Detailed debug information has come in from the taldeRa.
     *
     * @param ddiResponse The object containing the debug information.
     */
    @Override
    public void onIncomingDdi(DdiResponse ddiResponse)
    {
        // No newline separates the heading from the DDI text, so that text starts on the heading
        // line.
        String ddiResponseLogInfo = "\nIncoming DDI Information" + ddiResponse.toString();
        addLog(ddiResponseLogInfo);
    }

    //endregion

    public void startPeriodicLocationLogging()
    {
        // Calling stop first drops any pending post, so a repeated start does not queue a second
        // location chain alongside a pending one.
        stopPeriodicLocationLogging();
        Logger.d("Attempting to start periodic location log updates");


        // Also switches send and receive entries to the extended format.
        cache.putBoolean(EXTENDED_LOGGING_PREFFERENCE, true);

            // The first run happens at once; later runs follow every minute.
            backgroundHandler.post(periodicLocationLoggingRunnable);
    }

    public void stopPeriodicLocationLogging()
    {
        Logger.d("Attempting to stop periodic location log updates");
        // Removes only the pending location task; the frequency-slot and stat runnables keep
        // running.
        cache.putBoolean(EXTENDED_LOGGING_PREFFERENCE, false);
        //remove the location callbacks
        backgroundHandler.removeCallbacks(periodicLocationLoggingRunnable);
    }

    /**
     * Brings the task in line with the persisted flag: true starts the chain, and false only
     * clears the flag and any pending post.
     */
    public void resumePeriodicLocationLogging()
    {
        if(getExtendedLoggingPreference()) {
            startPeriodicLocationLogging();
        }
        else
        {
            stopPeriodicLocationLogging();
        }
    }

    public boolean getExtendedLoggingPreference()
    {
        return cache.getBoolean(EXTENDED_LOGGING_PREFFERENCE, false);
    }

    public void startFrequencySlotInfoLogging()
    {
        // Removes a pending post before queuing a new one, as the location start does.
        stopFrequencySlotInfoLogging();
        Logger.d("Starting FrequencySlot Info Logging");

        cache.putBoolean(PERIODIC_FREQUENCY_INFO_LOGGING_PREFFERENCE, true);
        // The first frequency entry is logged at once, then every five minutes.
        backgroundHandler.post(periodicFrequencyInfoLoggingRunnable);
    }

    public void stopFrequencySlotInfoLogging()
    {
        Logger.d("Attempting to stop periodic location log updates");
        cache.putBoolean(PERIODIC_FREQUENCY_INFO_LOGGING_PREFFERENCE, false);
        backgroundHandler.removeCallbacks(periodicFrequencyInfoLoggingRunnable);
    }

    /**
     * Brings the frequency task in line with its persisted flag, as resumePeriodicLocationLogging
     * does for the location task.
     */
    public void resumeFrequencySlotInfoLogging()
    {
        if(getFrequencySlotInfoLoggingPreference()) {
            startFrequencySlotInfoLogging();
        }
        else
        {
            stopFrequencySlotInfoLogging();
        }
    }

    public boolean getFrequencySlotInfoLoggingPreference()
    {
        return cache.getBoolean(PERIODIC_FREQUENCY_INFO_LOGGING_PREFFERENCE, false);
    }

    /**
     * Loads the stored list, appends and saves it again; nothing here prunes it, so it grows by
     * one timestamp per call.
     */
    public void addToPliReceivedList(long timestamp) {
        List<Long> loadedPliReceivedTimestamp = getPliReceivedTimestampList();
        loadedPliReceivedTimestamp.add(timestamp);

        savePliReceivedList(loadedPliReceivedTimestamp);

    }

    public void addToChatMessagesReceivedList(long timestamp) {
        List<Long> loadedPliReceivedTimestamp = getChatMessageReceivedTimestampList();
        loadedPliReceivedTimestamp.add(timestamp);

        saveChatMessagesReceivedList(loadedPliReceivedTimestamp);

    }

    private void savePliReceivedList(List<Long> pliMessageReceivedTimestampList) {
        cache.putString(TOTAL_PLI_RECEIVED_PREFERENCE, convertPliReceivedListToString(pliMessageReceivedTimestampList));
    }

    private String  convertPliReceivedListToString(List<Long> pliReceivedTimestampList) {

        return gson.toJson(pliReceivedTimestampList);
    }

    /**
     * Counts stored timestamps for which MessageFilteringKt.isMessageInTimeRange is true with the
     * stored window, then writes the same list back.
     */
    public int getPliMessageCountForSpecifiedInterval() {
        int messageReceived =0;
        long minuteInMs = getIntervalTime();
        List<Long> localPliMessageReceivedList = getPliReceivedTimestampList();
        if (localPliMessageReceivedList != null) {
            for (Long megTimestamp : localPliMessageReceivedList) {
                if (MessageFilteringKt.isMessageInTimeRange(megTimestamp, minuteInMs))
                    messageReceived ++;

            }
            savePliReceivedList(localPliMessageReceivedList);
        }
        return messageReceived;
    }

    public int getChatMessageCountForSpecifiedInterval() {
        int messageReceived =0;
        long minuteInMs = getIntervalTime();
        List<Long> localChatMessageReceivedList = getChatMessageReceivedTimestampList();
        if (localChatMessageReceivedList != null) {
            for (Long megTimestamp : localChatMessageReceivedList) {
                if (MessageFilteringKt.isMessageInTimeRange(megTimestamp, minuteInMs))
                    messageReceived ++;

            }
            saveChatMessagesReceivedList(localChatMessageReceivedList);
        }
        return messageReceived;
    }

    private void saveChatMessagesReceivedList(List<Long> chatMessageReceivedTimestampList) {
        cache.putString(TOTAL_CHAT_MESSAGES_RECEIVED_PREFERENCE, convertPliReceivedListToString(chatMessageReceivedTimestampList));
    }

    /**
     * An empty or unset value returns a new empty list without parsing.
     */
    private List<Long> getChatMessageReceivedTimestampList() {
        String savedChatMessageReceived = cache.getString(TOTAL_CHAT_MESSAGES_RECEIVED_PREFERENCE, "");
        if (!savedChatMessageReceived.isEmpty())
            return getReceivedChatMessagesTimestampListFromJsonArray(savedChatMessageReceived);
        else return new ArrayList<>();
    }

    private List<Long> getReceivedChatMessagesTimestampListFromJsonArray(String savedChatMessageReceived) {
        // The anonymous TypeToken subclass keeps the Long element type, so Gson builds Longs
        // instead of its default Doubles for numbers.
        Type listType = new TypeToken<ArrayList<Long>>(){}.getType();
        return gson.fromJson(savedChatMessageReceived, listType);
    }

    public List<Long> getPliReceivedTimestampList() {
        String savedPliMessageRecevied = cache.getString(TOTAL_PLI_RECEIVED_PREFERENCE, "");
        if (!savedPliMessageRecevied.isEmpty())
            return getPliReceivedTimestampListFromJsonArray(savedPliMessageRecevied);
        else return new ArrayList<>();
    }

    private List<Long> getPliReceivedTimestampListFromJsonArray(String savedPliMessageRecevied) {
        Type listType = new TypeToken<ArrayList<Long>>(){}.getType();
        return gson.fromJson(savedPliMessageRecevied, listType);
    }

    /**
     * Both totals read 0 until some value is stored under their key.
     */
    public int getTotalMessageSent() {
        return cache.getInt(TOTAL_MESSAGES_SENT_PREFERENCE, 0);
    }

    public int getTotalMessageReceived() {
        return cache.getInt(TOTAL_MESSAGES_RECEIVED_PREFERENCE, 0);
    }


    /**
     * Unlike the other periodic tasks, stat polling has no persisted flag, so no resume method
     * restarts it.
     */
    public void startGetStatInfoLogging()
    {
        stopGetStatInfoLogging();
        Logger.d("Starting FrequencySlot Info Logging");
        backgroundHandler.post(periodicGetStatLoggingRunnable);
    }

    public void stopGetStatInfoLogging()
    {
        Logger.d("Attempting to stop periodic location log updates");
        backgroundHandler.removeCallbacks(periodicGetStatLoggingRunnable);
    }

    /**
     * Sends a GET stat command; the reply arrives later through this listener and becomes a stats
     * entry, or a failure entry when it fails.
     */
    public void onRequestBluetoothStats() {
        gtCommandCenter.sendStatCommand(StatCommadType.GET, new GTStatResponseListener() {
            @Override
            public void onSuccess(StatInfoResponse statInfoResponse) {
                // Drops everything up to and including the first newline of the response text;
                // with no newline, indexOf gives -1 and the whole text is kept.
                String formattedResponse = statInfoResponse.toString().substring(statInfoResponse.toString().indexOf('\n') + 1);
                //Strip the ": 973078528" (0x3a000000) value from the stats output
                logBluetoothStats(formattedResponse.replace(": 973078528", ""));

            }

            @Override
            public void onFailure() {
                addLog("\nGet Stat Command Failed\nError retrieving Get Stat data");

            }
        });
    }

    /**
     * Reset replies are logged only as success or NACK entries; no stats are read back.
     */
    public void onResetBluetoothStats() {
        gtCommandCenter.sendStatCommand(StatCommadType.RESET, new GTStatResponseListener() {
            @Override
            public void onSuccess(StatInfoResponse statInfoResponse) {
                addLog("\nGet Stat Reset\nSuccessfully Reset Get Stat Command data");

            }

            @Override
            public void onFailure() {
                addLog("\nGet Stat Command Failed\nNACK on resetting Get stat command");
            }
        });
    }

    @Override
    public void onBleLogAlert(String bleLogInformation)
    {
        // The BLE text follows the heading on a new line, unlike the DDI entry.
        String bleLogDataAlertInfo = "\nBLE Diagnostic Log\n" + bleLogInformation;
        addLog(bleLogDataAlertInfo);
    }

    /**
     * Stores the argument unchanged; getIntervalTime returns it and the count methods use it as
     * milliseconds.
     */
    public void updateIntervalTime(int durationTimeIndex) {
        cache.putInt(REFRESH_INTERVAL_TIME_PREFERENCE,durationTimeIndex);
    }

    /**
     * 30000 ms, thirty seconds, when nothing has been stored.
     */
    public int getIntervalTime() {
        return cache.getInt(REFRESH_INTERVAL_TIME_PREFERENCE, 30000);
    }

    /**
     * Defaults to true, so the dashboard flag reads on until it is saved as false.
     */
    public boolean getShowDashboardPreference() {
        return  cache.getBoolean(SHOW_DASHBOARD_PREFERENCE, true);
    }

    public void saveShowDashboardPreference(boolean show) {
        cache.putBoolean(SHOW_DASHBOARD_PREFERENCE, show);
    }

    /**
     * Same effect as startPeriodicLocationLogging: it sets the extended flag and starts the
     * one-minute location chain after clearing any pending post.
     */
    public void startEnhancedLogging()
    {
        stopEnhancedLogging();
        Logger.d("Attempting to start periodic location log updates");


        cache.putBoolean(EXTENDED_LOGGING_PREFFERENCE, true);

        backgroundHandler.post(periodicLocationLoggingRunnable);
    }

    public void stopEnhancedLogging()
    {
        Logger.d("Attempting to stop periodic location log updates");
        // Same as stopPeriodicLocationLogging: it clears the shared extended-logging flag and
        // removes only the pending location callback.
        cache.putBoolean(EXTENDED_LOGGING_PREFFERENCE, false);
        //remove the location callbacks
        backgroundHandler.removeCallbacks(periodicLocationLoggingRunnable);
    }

    /**
     * Listener for providing updates on events occurring within the log data.
     * Informs you via callbacks when new log data is queued up
     */
    public interface DiagnosticLogListener
    {
        /**
         * Callback for informing the listeners that log data has been updated
         * @param logData the new log data
         */
        void onLogUpdated(List<String> logData);

        /**
         * Callback for informing the listeners that a new log has been added. It is important to note that
         * once the log reaches its maximum size the oldest log data is trimmed so that it doesn't bloat
         * to an extreme amount.
         * @param log the log that was appended.
         */
        void onLogAdded(String log);
    }

}
