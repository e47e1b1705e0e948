package com.taldera.atak.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * This class is responsible for creating and showing notifications with definable icon, title and message and it can clear them.
 * You need to start this service and specify what you want for notification.
 */
public class GTNotificationService extends Service {

    /* private static final */

    private static final String KEY_TITLE = "TITLE_ID";
    private static final String KEY_MESSAGE = "MESSAGE_ID";
    private static final String KEY_ICON_ID = "ICON_ID";
    private static final String KEY_NOTIFICATION_ID = "NOTIFICATION_ID";
    private static final String KEY_PROGRESS = "PROGRESS";

    private static final int MAX_PROGRESS = 100;
    private static final int NOTIFICATION_ID = 452;
    private static final String START_ACTION = "com.taldera.GTNotificationService.SHOW_NOTIFICATION";
    private static final String CLEAR_ACTION = "com.taldera.GTNotificationService.CLEAR_NOTIFICATION";

    /* Public methods */

    /**
     * Returns intent for starting the service so it will clear the notification
     */
    public static Intent getClearNotificationIntent(int notificationId) {
        Intent startIntent = new Intent(CLEAR_ACTION);
        startIntent.setAction(CLEAR_ACTION);
        startIntent.putExtra(KEY_NOTIFICATION_ID, notificationId);
        return startIntent;
    }

    /**
     * Used to stop the service
     */
    public static Intent getStopIntent(Context context) {
        // This intent carries no action. If it reaches onStartCommand, neither branch matches and
        // nothing happens.
        return new Intent(context, GTNotificationService.class);
    }

    /**
     * Returns intent for starting the service so it will show notification
     */
    public static Intent getShowNotificationIntent(int notificationId, int resId, String title, String message) {
        Intent startIntent = new Intent(START_ACTION);
        startIntent.setAction(START_ACTION);
        startIntent.putExtra(KEY_NOTIFICATION_ID, notificationId);
        startIntent.putExtra(KEY_ICON_ID, resId);
        startIntent.putExtra(KEY_TITLE, title);
        startIntent.putExtra(KEY_MESSAGE, message);
        return startIntent;
    }

    /**
     * Returns intent for starting the service so it will show notification
     */
    public static Intent getShowNotificationIntentWithProgress(int notificationId, int resId, String title, String message, int progress) {
        // A progress of 0 or less draws no bar. The bar's maximum is MAX_PROGRESS (100).
        Intent startIntent = new Intent(START_ACTION);
        startIntent.setAction(START_ACTION);
        startIntent.putExtra(KEY_NOTIFICATION_ID, notificationId);
        startIntent.putExtra(KEY_ICON_ID, resId);
        startIntent.putExtra(KEY_TITLE, title);
        startIntent.putExtra(KEY_MESSAGE, message);
        startIntent.putExtra(KEY_PROGRESS, progress);
        return startIntent;
    }

    /**
     * Shows or clears a notification depending on the intent's action.
     *
     * @param intent The Intent supplied to <code>startService</code>,
     *               as given.  This may be null if the service is being restarted after
     *               its process has gone away, and it had previously returned anything
     *               except <code>START_STICKY_COMPATIBILITY</code>.
     * @param flags Additional data about this start request.  Currently either
     *              0, <code>START_FLAG_REDELIVERY</code>, or <code>START_FLAG_RETRY</code>.
     * @param startId A unique integer representing this specific request to
     *                start.  Use with {@link #stopSelfResult(int)}.
     *
     * @return <code>START_NOT_STICKY</code>
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {

        // A null intent shows or clears nothing. START_NOT_STICKY means the system does not
        // restart the service after its process dies.
        if (intent != null) {

            String action = intent.getAction();

            if (START_ACTION.equals(action)) {
                String title = intent.getStringExtra(KEY_TITLE);
                String message = intent.getStringExtra(KEY_MESSAGE);
                // A missing icon extra gives 0.
                int iconId = intent.getIntExtra(KEY_ICON_ID, 0);
                // A missing id falls back to 452, so show and clear intents built without ids
                // address the same notification.
                int notificationId = intent.getIntExtra(KEY_NOTIFICATION_ID, NOTIFICATION_ID);
                int progress = intent.getIntExtra(KEY_PROGRESS, 0);

                showNotification(title, message, iconId, notificationId, progress);
            } else if (CLEAR_ACTION.equals(action)) {
                int notificationId = intent.getIntExtra(KEY_NOTIFICATION_ID, NOTIFICATION_ID);

                clearNotification(notificationId);
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * Show some notification with provided icon, title and message
     */
    private void showNotification(String title, String message, int iconId, int notificationId, int progress) {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        // On API 26+ a notification needs a channel. The id here must match the one passed to the
        // builder below. A null sound keeps these notifications silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String id = "com.atakmap.android.helloworld.def";
            final CharSequence name = "Helloworld Notifications";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setSound(null, null);
            mNotifyMgr.createNotificationChannel(channel);
        }

        Intent intent = new Intent();
        // Tapping the notification brings ATAK's main activity to the front. The SHOW_PLUGIN
        // intent travels under "internalIntent".
        intent.setComponent(new ComponentName("com.atakmap.app.civ", "com.atakmap.app.ATAKActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent showDropDown = new Intent("com.taldera.atak.components.GTDropDownReceiver.SHOW_PLUGIN");
        intent.putExtra("internalIntent", showDropDown);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, "com.atakmap.android.helloworld.def");
        } else {
            builder = new Notification.Builder(this);
        }

        builder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(iconId)
                .setContentIntent(pendingIntent);
        builder.setOngoing(false);
        // The notification is removed when tapped.
        builder.setAutoCancel(true);

        if (progress > 0) {
            builder.setProgress(MAX_PROGRESS, progress, false);
        }

        // Reusing an id replaces the existing notification, so repeated progress intents update
        // one entry instead of stacking.
        mNotifyMgr.notify(notificationId, builder.build());
    }

    /**
     * Cancel the notification with the given id
     */
    private void clearNotification(int notificationId) {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(notificationId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
