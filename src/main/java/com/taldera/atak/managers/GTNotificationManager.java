package com.taldera.atak.managers;

import android.content.Intent;
import android.os.Build;

import com.atakmap.android.maps.MapView;
import com.taldera.atak.helper.WrappedPackageContext;
import com.taldera.atak.plugin.R;
import com.taldera.atak.services.GTNotificationService;

/**
 * Handles the push notification functionality for the application
 * by sending Intents to the {@link GTNotificationService}.
 */
public class GTNotificationManager
{

// Constants
    private static int BATTERY_NOTIFICATION_ID = 292;

// Instance Variables
    // Singleton
    private static volatile GTNotificationManager instance;

    // Context
    private WrappedPackageContext context;

    private GTNotificationManager()
    {
    }

    public static GTNotificationManager getInstance()
    {
        if (instance == null)
        {
            synchronized (GTNotificationManager.class)
            {
                if (instance == null)
                {
                    instance = new GTNotificationManager();
                }
            }
        }

        return instance;
    }

// Setup

    public void setContext(WrappedPackageContext context)
    {
        // Must be called before showBatteryNotification and dispose, since both use this context
        // directly.
        this.context = context;
    }

    /**
     * Stops the notification service and releases the context.
     */
    public void dispose()
    {
        // Requires a context. After this call, clearNotification does nothing until setContext is
        // called again.
        context.stopService(GTNotificationService.getStopIntent(context));
        this.context = null;
    }

    /*
    Begin push notification code
     */
    public void showPushNotification(int id, String title, String message)
    {
        // This uses the map view's context rather than the stored one, so it works without
        // setContext.
        Intent intent = GTNotificationService.getShowNotificationIntent(id, R.drawable.push_notif_icon, title, message);
        // The explicit package targets the plugin's own notification service.
        intent.setPackage("com.taldera.atak.plugin");

        // From Android O, startForegroundService is needed to start a service while the app may be
        // in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            MapView.getMapView().getContext().startForegroundService(intent);
        }
        else
        {
            MapView.getMapView().getContext().startService(intent);
        }
    }

// Battery Notification Methods

    /**
     * Shows a low battery notification.
     *
     * @param batteryLevel battery level to show
     */
    public void showBatteryNotification(int batteryLevel)
    {
        String notificationTitle = context.getString(R.string.low_battery);
        // Set the notification text
        String lowBatteryMessage = context.getString(R.string.low_battery_message, batteryLevel);

        // The fixed ID makes a new low-battery notification replace the previous one instead of
        // stacking.
        Intent intent = GTNotificationService.getShowNotificationIntent(BATTERY_NOTIFICATION_ID,
                R.drawable.ic_battery_level_empty, notificationTitle, lowBatteryMessage);
        intent.setPackage("com.taldera.atak.plugin");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            MapView.getMapView().getContext().startForegroundService(intent);
        }
        else
        {
            MapView.getMapView().getContext().startService(intent);
        }
    }

    public void clearBatteryNotification()
    {
        clearNotification(BATTERY_NOTIFICATION_ID);
    }

    public void clearNotification(int notificationId)
    {
        // Nothing happens before setContext or after dispose.
        if (context != null)
        {
            Intent intent = GTNotificationService.getClearNotificationIntent(notificationId);
            intent.setPackage("com.taldera.atak.plugin");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                context.startForegroundService(intent);
            }
            else
            {
                context.startService(intent);
            }
        }
    }

    /**
     * Shows a push notification with a custom progress.
     *
     * @param messageID the messageId - For updating notifications, this needs to stay the same
     * @param title     the title of the notification
     * @param text      the body text for the notifications
     * @param progress  the progress as a value from 0 to 100
     */
    public void showPushNotificationWithProgress(int messageID, String title, String text, int progress)
    {
        // Reusing the same messageID updates the existing notification's progress rather than
        // adding a new one.
        Intent intent = GTNotificationService.getShowNotificationIntentWithProgress(messageID, R.drawable.push_notif_icon, title, text, progress);
        intent.setPackage("com.taldera.atak.plugin");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            MapView.getMapView().getContext().startForegroundService(intent);
        }
        else
        {
            MapView.getMapView().getContext().startService(intent);
        }
    }
}
