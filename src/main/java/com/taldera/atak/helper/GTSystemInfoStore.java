/*
 * Keeps the most recent device system info in a persistent cache. While a connection is up, it
 * polls the device for that info on self-repeating timers and notifies registered listeners each
 * time new info is stored. Connection notifications drive the lifecycle, and they only arrive
 * after startListening is called: an established connection restarts the timers through
 * startIntervalCalls, while a lost or closed connection cancels pending callbacks and clears the
 * battery notification. A response reporting a battery level of 0 triggers up to two quick
 * re-requests before it is stored. Each stored value also decides whether the low-battery
 * notification is shown or cleared.
 */
package com.taldera.atak.helper;

import android.content.Context;
import android.os.Handler;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.android.sdk.transport.GTConnectionNotification;
import com.taldera.android.sdk.transport.responses.GTError;
import com.taldera.android.sdk.transport.responses.GTSystemInfoResponseListener;
import com.taldera.android.sdk.transport.responses.SystemInfoResponseData;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.managers.GTDiagnosticLogManager;
import com.taldera.atak.managers.GTNotificationManager;
import com.taldera.atak.model.GTSystemInfo;
import com.taldera.atak.utils.AppExecutors;
import com.taldera.modules.core.io.GTCache;

import java.util.ArrayList;
import java.util.List;

public class GTSystemInfoStore implements GTConnectionManager.GTConnectionNotificationListener {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile GTSystemInfoStore INSTANCE;
    private GTCache cache;
    /**
     * Cache key shared by currentSystemInfo and updateNewSystemInfo, under which the system info
     * is stored as a JSON string.
     */
    private static final String kSystemInfo = "kSystemInfo";
    private Context appContext;

    private final GTConnectionManager gtConnectionManager;
    private final GTNotificationManager gtNotificationManager;
    private final GTDiagnosticLogManager diagnosticLogManager;
    /**
     * Both polling runnables and the zero-battery retry are scheduled on this handler; stop()
     * removes every pending callback and message on it, not only those two runnables.
     */
    private final Handler handler;

    /**
     * 5 * 60 * 1000 = 300000 ms between system info requests; the Bluetooth interval below works
     * out to 600000 ms.
     */
    private static final int INFO_INTERVAL         = 5 * 60 * 1000;
    private static final int BLUETOOTH_DEBUG_INTERVAL = 10 * 60 * 1000;
    private static final boolean LOG_DEBUG_BLUETOOTH_VALUES = false;
    /**
     * A level of 20 or less shows the battery notification, and 21 or more clears it (for example,
     * 20 shows and 21 clears).
     */
    private static final int MIN_BATTERY_LEVEL = 20;

    // How long to wait before requesting system info again if it comes in as
    // a 0.
    private static final int MIN_INFO_WAIT_TIME = 2000;

    // Max resent request tries, in case info keeps coming in as 0
    private static final int RESEND_MAX = 2;
    /**
     * Counts consecutive zero-battery retries and is reset only when a response is stored. With
     * RESEND_MAX at 2, the first and second zero readings each schedule a retry, and the third
     * zero reading is stored as is.
     */
    private int resentCounter;

    /**
     * When true, neither runnable sends a command, but both keep rescheduling themselves, so
     * polling resumes once this is cleared.
     */
    private boolean disableSendInfoRequest;

    /**
     * Guarded by synchronizing on the list itself in the add, remove and notify paths.
     */
    private final List<SystemInfoListener> listeners;

    public interface SystemInfoListener {
        void onSystemInfoUpdated(GTSystemInfo systemInfo);
    }

    public static GTSystemInfoStore getInstance() {
        if (INSTANCE == null) {
            synchronized (GTSystemInfoStore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GTSystemInfoStore();
                }
            }
        }

        return INSTANCE;
    }

    private GTSystemInfoStore() {
        appContext = TaldeRa.INSTANCE.getContext();
        gtConnectionManager = TaldeRaMapComponent.getAppConnectionManager();
        gtNotificationManager = GTNotificationManager.getInstance();
        diagnosticLogManager = GTDiagnosticLogManager.getInstance();
        handler = AppExecutors.getMainThreadHandler();
        listeners = new ArrayList<>();
        cache = GTCache.Companion.ofType(appContext, GTCache.CacheType.CORE);
    }

    public void addSystemInfoListener(SystemInfoListener listener) {
        synchronized (listeners) {
            // The contains check keeps duplicates out, so each listener is called once per update.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeSystemInfoListener(SystemInfoListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setDisableSendInfoRequest(boolean disableSendInfoRequest) {
        this.disableSendInfoRequest = disableSendInfoRequest;
    }

    //==============================================================================================
    // Listen
    //==============================================================================================

    public void startListening() {
        gtConnectionManager.addGTNotificationListener(this);
    }

    public void stopListening() {
        gtConnectionManager.removeGTNotificationListener(this);
    }

    //==============================================================================================
    // Interval Calls
    //==============================================================================================

    private void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void startIntervalCalls() {
        // Each runnable reposts itself, so posting them again without clearing first would start a
        // second timer chain on every repeated connection-established event.
        stop();
        handler.post(infoRequestRunnable);
        handler.post(bluetoothDebugRequestRunnable);
    }

    private final Runnable infoRequestRunnable = new Runnable() {
        @Override
        public void run() {

            // Even when skipped, the runnable still reposts itself below, so a later connection is
            // picked up on the next tick.
            if (!disableSendInfoRequest && gtConnectionManager.isConnected()) {
                gtConnectionManager.getCommandCenter().sendGetSystemInfoCommand(new GTSystemInfoResponseListener() {
                    @Override
                    public void onResponse(SystemInfoResponseData systemInfoResponseData) {
                        // Passing the response through updateNewSystemInfo can replace the normal
                        // 5-minute repost with a 2-second retry.
                        updateNewSystemInfo(systemInfoResponseData);
                        Logger.d("SYSTEM INFO RESULT:\n%s", systemInfoResponseData.toString());
                    }

                    @Override
                    public void onError(GTError gtError) {
                        Logger.w("ERROR RETRIEVING SYSTEM INFO: %s", gtError.toString());
                    }
                });
            }

            // Call again after the timer
            handler.postDelayed(this, INFO_INTERVAL);
        }
    };

    private final Runnable bluetoothDebugRequestRunnable = new Runnable() {
        @Override
        public void run() {
            // Bluetooth debug logging is disabled by LOG_DEBUG_BLUETOOTH_VALUES
            if (!disableSendInfoRequest && LOG_DEBUG_BLUETOOTH_VALUES && gtConnectionManager.isConnected()) {
                // The listener only logs the result or the failure; the runnable passes itself in
                // as the owner.
                gtConnectionManager.getCommandCenter().sendGetBluetoothStatInfoCommand(new GTBluetoothDebugStatListener(this));
            }
            handler.postDelayed(this, BLUETOOTH_DEBUG_INTERVAL);
        }
    };

    //==============================================================================================
    // System Info
    //==============================================================================================

    public GTSystemInfo currentSystemInfo() {
        String json = cache.getString(kSystemInfo, "");
        return GTSystemInfo.parseFromJsonString(json);
    }

    public void updateNewSystemInfo(SystemInfoResponseData systemInfoResponseData) {
        // If the device reports a battery level of 0, wait 2 seconds and
        // request again, up to RESEND_MAX times
        if (resentCounter < RESEND_MAX && systemInfoResponseData.getBatteryLevel() == 0) {
            // Removing the pending 5-minute run before posting the retry keeps only one chain
            // alive; when the retry runs, it reposts itself at the normal interval.
            handler.removeCallbacks(infoRequestRunnable);
            handler.postDelayed(infoRequestRunnable, MIN_INFO_WAIT_TIME);
            resentCounter++;
        } else {
            Logger.d(systemInfoResponseData.toString());
            diagnosticLogManager.addLog("\n" + "System Information" + "\n" + systemInfoResponseData.toString());
            // The GTSystemInfo built here is what gets cached and what decides the battery
            // notification; listeners read back the cached copy instead.
            GTSystemInfo systemInfo = GTSystemInfo.createSystemInfo(systemInfoResponseData);

            // Save the new system info data, converting the system info object to json
            cache.putString(kSystemInfo, systemInfo.toJSONObject().toString());

            // notify listeners that new system info is available
            notifyListeners();

            // Reset the number of times we have tried to check for info
            resentCounter = 0;
            // Called only after a non-zero reading or after the retries run out, so a persisting 0
            // still ends up showing the notification.
            updateBatteryNotification(systemInfo);
        }
    }

    private void updateBatteryNotification(GTSystemInfo systemInfo) {
        int batteryLevel = systemInfo.getBatteryLevelPercentage();

        if (batteryLevel > MIN_BATTERY_LEVEL) {
            gtNotificationManager.clearBatteryNotification();
        } else {
            gtNotificationManager.showBatteryNotification(batteryLevel);
        }
    }

    //==============================================================================================
    // Listeners
    //==============================================================================================

    private void notifyListeners() {
        synchronized (listeners) {
            for (SystemInfoListener listener : listeners) {
                // currentSystemInfo reads and parses the cache again for every listener. Callbacks
                // run while holding the list lock.
                listener.onSystemInfoUpdated(currentSystemInfo());
            }
        }
    }

    //==============================================================================================
    // GTConnectionNotificationListener
    //==============================================================================================

    @Override
    public void onConnectionNotification(GTConnectionNotification gtConnectionNotification) {
        // Only these three notification types change the polling; any other type is ignored.
        switch (gtConnectionNotification) {
            case CONNECTION_ESTABLISHED: {
                startIntervalCalls();
                break;
            }
            case CONNECTION_LOST:
            case DISCONNECTED:
                // Cancels the polling timers so no requests go out while disconnected; the cached
                // system info is kept.
                stop();
                gtNotificationManager.clearBatteryNotification();
                break;
            default:
                break;
        }
    }
}
