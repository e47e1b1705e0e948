/*
 * Keeps a service in the foreground during a firmware update, with a single notification under
 * NOTIFICATION_ID whose content changes at each stage. A caller starts it with the intent from
 * createStartActionIntent, which puts it in the foreground with an initial notification. The
 * caller then binds through FirmwareUpdateBinder to reach the instance and calls the stage
 * methods. Each stage method calls startForeground again with the same id, so the shown
 * notification is replaced rather than a new one added. stopAction leaves the last notification
 * visible. stopAndRemoveAction, which also runs when the task is removed or the service is
 * destroyed, removes the notification and stops the service.
 */
package com.taldera.atak.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.taldera.atak.plugin.R;

/**
 * Used for displaying foreground notifications. Service will live for a duration of the Firmware Update.
 */
public class StartFirmwareUpdateService extends Service {
    /**
     * Notification id for Firmware Updates.
     */
    private static final int NOTIFICATION_ID = 27;

    /**
     * Action that starts the foreground notification for Firmware Updates.
     */
    private static final String START_ACTION = "com.taldera.StartFirmwareUpdateService.START_ACTION";

    /**
     * 100 maximum progress for Firmware Updates.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Firmware Updates notification channel id
     */
    public static final String FIRMWARE_UPDATES_NOTIFICATION_CHANNEL_ID = "Firmware Updates";

    /**
     * Binder.
     */
    private final FirmwareUpdateBinder firmwareUpdateBinder = new FirmwareUpdateBinder();

    /**
     * An explicit component intent carrying START_ACTION, the only action that onStartCommand acts
     * on.
     */
    public static Intent createStartActionIntent(Context context) {
        Intent startIntent = new Intent(context, StartFirmwareUpdateService.class);
        startIntent.setAction(START_ACTION);
        return startIntent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Under START_STICKY the system may restart the service with a null intent; in that case
        // nothing is posted.
        if (intent != null && intent.getAction() != null) {
            final String action = intent.getAction();
            switch (action) {
                case START_ACTION:
                    startAction();
                    break;
            }
        }

        // Asks the system to recreate the service if its process is killed while it is started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder, and so the same service instance.
        return firmwareUpdateBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the task away ends the update notification and the service.
        stopAndRemoveAction();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        stopAndRemoveAction();
        super.onDestroy();
    }

    private void startAction() {
        startForeground(NOTIFICATION_ID, createInitializeNotification());
    }

    /**
     * progress is measured against MAX_PROGRESS and is not clamped here; for example, 40 draws a
     * bar 40% full.
     */
    public void updateProgress(int progress) {
        startForeground(NOTIFICATION_ID, createUpdateNotification(progress));
    }

    public void showFinalizingAction() {
        startForeground(NOTIFICATION_ID, createFinalizingNotification());
    }

    public void showWaitingRebootAction() {
        startForeground(NOTIFICATION_ID, createWaitingRebootNotification());
    }

    public void showErrorAction() {
        startForeground(NOTIFICATION_ID, createErrorNotification());
    }

    public void showSuccessAction() {
        startForeground(NOTIFICATION_ID, createSuccessNotification());
    }

    public void stopAction() {
        // Passing false leaves the current notification, such as the success or error message,
        // visible after the service leaves the foreground.
        stopForeground(false);
    }

    public void stopAndRemoveAction() {
        // Passing true removes the notification. stopSelf then ends the started service.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Only this builder creates a channel, and it posts on that channel. Every later stage uses
     * FIRMWARE_UPDATES_NOTIFICATION_CHANNEL_ID instead.
     */
    private Notification createInitializeNotification() {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String id = "com.atakmap.android.helloworld.def";
            final CharSequence name = "Helloworld Notifications";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setSound(null, null);
            mNotifyMgr.createNotificationChannel(channel);
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.atakmap.app.civ", "com.atakmap.app.ATAKActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent showDropDown = new Intent("com.taldera.atak.components.GTDropDownReceiver.SHOW_PLUGIN");
        intent.putExtra("internalIntent", showDropDown);
        // Tapping the notification opens the map activity and hands it the show-plugin intent as
        // an extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, "com.atakmap.android.helloworld.def");
        } else {
            builder = new Notification.Builder(this);
        }

        builder.setContentTitle("taldeRa Notification")
                .setSmallIcon(R.drawable.push_notif_icon)
                .setContentIntent(pendingIntent);
        builder.setOngoing(false);
        builder.setAutoCancel(true);

        return builder.build();
    }

    private Notification createUpdateNotification(int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, FIRMWARE_UPDATES_NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getString(R.string.firmware_updating))
                .setProgress(MAX_PROGRESS, progress, false)
                .setSmallIcon(R.drawable.push_notif_icon)
                .setOnlyAlertOnce(true);

        return builder.build();
    }

    private Notification createFinalizingNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, FIRMWARE_UPDATES_NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getString(R.string.firmware_finalizing))
                .setProgress(MAX_PROGRESS, 0, true)
                .setSmallIcon(R.drawable.push_notif_icon)
                .setOnlyAlertOnce(false);

        return builder.build();
    }

    private Notification createWaitingRebootNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, FIRMWARE_UPDATES_NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getString(R.string.firmware_waiting_reboot))
                .setProgress(MAX_PROGRESS, 0, true)
                .setSmallIcon(R.drawable.push_notif_icon);

        return builder.build();
    }

    private Notification createErrorNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, FIRMWARE_UPDATES_NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getString(R.string.firmware_update_failed))
                .setOngoing(false)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false)
                .setSmallIcon(R.drawable.push_notif_icon);

        return builder.build();
    }

    private Notification createSuccessNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, FIRMWARE_UPDATES_NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getString(R.string.firmware_update_success))
                .setAutoCancel(true)
                .setOngoing(false)
                .setOnlyAlertOnce(false)
                .setSmallIcon(R.drawable.push_notif_icon);

        return builder.build();
    }

    /**
     * Hands bound clients in the same process a direct reference to the running service, so they
     * can call the stage methods.
     */
    public class FirmwareUpdateBinder extends Binder {
        public StartFirmwareUpdateService getService() {
            return StartFirmwareUpdateService.this;
        }
    }
}
