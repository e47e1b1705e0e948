package com.taldera.atak.managers;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.atakmap.android.maps.MapView;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.android.sdk.transport.responses.GTError;
import com.taldera.android.sdk.transport.responses.GTErrorListener;
import com.taldera.android.sdk.transport.responses.GTResponseCode;
import com.taldera.atak.cache.LocationSettingsCache;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.data.GTDataSerializer;
import com.taldera.atak.data.GTLocationData;
import com.taldera.atak.helper.GTMessageHandler;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;

import java.util.Locale;

/**
 * GTLocationManager: passes the user's location to the taldeRa SDK in accordance to a
 * time/distance algorithm (So we don't flood the mesh with location CoT's).
 *
 * A location loop runs on a background thread and reads the self marker location.
 * These location updates will be published if one of the following becomes true:
 * 1. Frequency based broadcasting is enabled
 * 2. The user has moved more than the minimum distance since the last broadcast
 * 3. It has been five minutes since a location has been broadcast.
 */
public class GTLocationManager
{

    /////////////////////////////////////////////////////////////////////////
    // Instance Variables
    /////////////////////////////////////////////////////////////////////////

    // Singleton
    private static volatile GTLocationManager instance;

    // Context
    private Context pluginContext;

    // Alert dialog to display when the location dot is on the default center screen (0, 0)
    private AlertDialog locationErrorDialog = null;

    // Managers
    private final GTMessageHandler gtMessageHandler;
    private final GTConnectionManager connectionManager;
    private final GTDiagnosticLogManager diagnosticLogManager;
    private final GTLocationLogManager locationLogManager;

    // Each non-forced location update will be saved to this variable
    private LocationData lastLocationUpdate;

    // The handler and variable for our location loop.
    private final Handler backgroundHandler;
    /**
     * The loop reposts itself at the end of every pass, so it runs until its callbacks are
     * removed. A pass sends only when onboarding is done, the SDK reports a connection and
     * broadcasting is enabled, but it always schedules the next pass.
     */
    private Runnable locationUpdateRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (OnboardingCache.didFinishOnboarding() &&
                    connectionManager.isConnected() &&
                    LocationSettingsCache.shouldBroadcastLocation())
            {
                updateLocation(false, false);
            }

            // The settings are read again on every pass, so a change of broadcast mode or
            // frequency takes effect from the next cycle without a restart.
            Long waitTimeMillis = getTimeToWaitMillis();

            Logger.d("Jittering Time: " + (waitTimeMillis / 1000.0d) + " seconds");

            backgroundHandler.postDelayed(this, waitTimeMillis);
        }
    };

    /////////////////////////////////////////////////////////////////////////
    // Singleton Methods
    /////////////////////////////////////////////////////////////////////////

    private GTLocationManager()
    {
        pluginContext = TaldeRaMapComponent.getPluginContext();
        this.gtMessageHandler = GTMessageHandler.getInstance();
        this.connectionManager = TaldeRaMapComponent.getAppConnectionManager();
        this.diagnosticLogManager = GTDiagnosticLogManager.getInstance();
        this.locationLogManager = GTLocationLogManager.getInstance();

        // This is a dedicated looper thread. The loop and forced updates are posted to the same
        // handler, so they run one at a time in the order they were posted.
        HandlerThread handlerThread = new HandlerThread("GTLocationManager Thread");
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();

        backgroundHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * This is double-checked locking. It relies on instance being volatile, so no thread sees a
     * partly built manager.
     */
    public static GTLocationManager getInstance()
    {
        if (instance == null)
        {
            synchronized (GTLocationManager.class)
            {
                if (instance == null)
                {
                    instance = new GTLocationManager();
                }
            }
        }

        return instance;
    }

    /////////////////////////////////////////////////////////////////////////
    // Location Loop Control Methods.
    /////////////////////////////////////////////////////////////////////////

    /**
     * Start the background thread for the location updates
     */
    public void startLocationUpdates()
    {
        // Clearing first keeps only one copy of the loop queued. Two self-rescheduling chains
        // would double the send rate.
        stopLocationUpdates();
        Logger.d("Attempting to start location updates");
        backgroundHandler.post(locationUpdateRunnable);
    }

    /**
     * Stop the background thread for the location updates.
     */
    public void stopLocationUpdates()
    {
        Logger.d("Attempting to stop location updates");
        // A null token removes every pending callback and message on this handler, including
        // queued forced updates.
        backgroundHandler.removeCallbacksAndMessages(null);
        // With no previous update, shouldSendPli returns true, so the next regular pass sends at
        // once.
        backgroundHandler.post(() -> lastLocationUpdate = null);
    }

    /**
     * Restarts the location updates.
     */
    public void restartLocationUpdates()
    {
        Logger.d("Restarting location updates");
        // Unlike stopLocationUpdates, only the loop runnable is removed, so a queued forced update
        // still runs.
        backgroundHandler.removeCallbacks(locationUpdateRunnable);
        backgroundHandler.post(() -> lastLocationUpdate = null);
        backgroundHandler.post(locationUpdateRunnable);
    }

    /////////////////////////////////////////////////////////////////////////
    // Location Update Methods
    /////////////////////////////////////////////////////////////////////////

    /**
     * Forces a location update now, ignoring time and distance constraints.
     *
     * @param showToast if a toast will be shown
     */
    public void forceLocationUpdate(boolean showToast)
    {
        // Posting to the loop's handler keeps a forced send from running alongside a regular pass.
        backgroundHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                updateLocation(true, showToast);
            }
        });
    }

    /**
     * Updates the local and remote LocationData.
     * If forced is set to true, this will ignore time & distance constraints and simply send the location to the mesh.
     *
     * @param forced    if the a location update should be sent ignoring time and distance constraints
     * @param showToast if a toast will be shown
     */
    private void updateLocation(boolean forced, boolean showToast)
    {
        // If the plugin context, map view or self marker is missing, the pass sends nothing. The
        // loop still tries again on its next pass.
        if (pluginContext != null && MapView.getMapView() != null && MapView.getMapView().getSelfMarker() != null)
        {
            GeoPoint currentPoint = MapView.getMapView().getSelfMarker().C();

            int broadcastFrequencyIndex;

            // This index is serialized into the location data. When frequency broadcasting is off,
            // the maximum frequency's index is sent instead.
            if (LocationSettingsCache.shouldBroadcastUsingFrequency())
            {
                broadcastFrequencyIndex = LocationSettingsCache.getBroadcastFrequency().getIndex();
            }
            else
            {
                broadcastFrequencyIndex = LocationSettingsCache.getMaxBroadcastFrequency().getIndex();
            }

            // Exactly 0,0 means the self marker still sits at the default position. The dialog is
            // only a warning: the update is still built and may be sent. Below Android O no dialog
            // is shown.
            if (currentPoint.getLongitude() == 0 &&
                    currentPoint.getLatitude() == 0)
            {
                // The location dot has not switched from the default 0, 0 center screen
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    if (MapView.getMapView().getContext()
                            .checkSelfPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                    ? Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                    : Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        showLocationErrorDialog(pluginContext.getString(R.string.check_location_permisson_error));
                    }
                    else
                    {
                        showLocationErrorDialog(pluginContext.getString(R.string.incorrect_location_error));
                    }
                }
            }

            GTLocationData locationData = GTDataSerializer.serializeLocationCotEvent(MapView.getMapView().getSelfMarker(), broadcastFrequencyIndex);

            if (locationData == null)
            {
                Logger.d("Error serializing location");
                return;
            }

            // Serialization happens before the send decision, so it runs on every pass even when
            // shouldSendPli declines.
            byte[] messageData = GTDataSerializer.serializeAndEncryptIfNeeded(locationData);

            // The timestamp is taken when this object is built, not when the mesh confirms the
            // send.
            LocationData locationUpdate = new LocationData(currentPoint);

            // If we have not had a location update recently
            // Or if we are due for a location update
            if (forced || shouldSendPli(locationUpdate))
            {
                Logger.d(String.format(Locale.US, "Sending PLI with %d bytes", messageData.length));

                // The callbacks can run after this method returns. Only a POSITIVE response is
                // logged as a location update.
                gtMessageHandler.sendMessage(messageData, true, response ->
                {
                    if (response.getResponseCode() == GTResponseCode.POSITIVE)
                    {
                        Logger.v("Sent taldeRa PLI");
                        locationLogManager.logUserLocationUpdate(locationData);

                        if (showToast)
                        {
                            GTUtils.showToast(pluginContext.getString(R.string.forced_location_update), Toast.LENGTH_SHORT);
                        }
                    }
                }, new GTErrorListener()
                {
                    @Override
                    public void onError(GTError error)
                    {
                        Logger.d("Error sending PLI: " + error);

                        diagnosticLogManager.addLog("\nError sending location: \n" + error);

                        if (showToast)
                        {
                            GTUtils.showToast(pluginContext.getString(R.string.forced_location_update_fail), Toast.LENGTH_SHORT);
                        }
                    }
                });

                // We don't want to save the last location if a force is 
                // sent because it does not follow the same rules
                if (!forced)
                {
                    // This is set as soon as the message is handed off, before any response
                    // arrives. A send that later fails still restarts the time and distance
                    // window.
                    lastLocationUpdate = locationUpdate;
                }
            }
        }
    }

    /**
     * Shows an {@link AlertDialog} if the location is reading 0, 0
     *
     * @param message the message to show
     */
    private void showLocationErrorDialog(String message)
    {
        // Dismissing the old dialog means repeated 0,0 passes leave only the newest dialog on
        // screen.
        if (locationErrorDialog != null && locationErrorDialog.isShowing())
        {
            locationErrorDialog.dismiss();
        }

        locationErrorDialog = new AlertDialog.Builder(MapView.getMapView().getContext())
                .setTitle(pluginContext.getString(R.string.location_error))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();

        locationErrorDialog.show();
    }

    /////////////////////////////////////////////////////////////////////////
    // Time/Distance Location Methods
    /////////////////////////////////////////////////////////////////////////

    /**
     * Checks if we should send a location update out into the mesh
     *
     * @param pli The possible PLI data sent out into the mesh.
     *
     * @return Whether or not this new PLI will be sent out into the mesh.
     */
    private boolean shouldSendPli(LocationData pli)
    {
        // The first regular pass after a start, restart or stop always sends.
        if (lastLocationUpdate == null)
        {
            return true;
        }

        // Use time since last location to determine whether or not we should send the update.
        long timeSinceLastPli = System.currentTimeMillis() - lastLocationUpdate.getTime();

        // In preset or custom frequency mode, the loop delay alone throttles sends. Every pass
        // sends and the distance rule is skipped.
        if (LocationSettingsCache.shouldBroadcastUsingFrequency() || LocationSettingsCache.shouldBroadcastUsingCustomFrequency())
        {
            return true;
        }

        // This is null when either point is missing. In that case only the five-minute rule can
        // trigger a send.
        Double distanceTraveled = pli.distanceTo(lastLocationUpdate.getPoint());

        // If it has been more than 5 minutes since the last location was sent, lets update regardless
        if (timeSinceLastPli > LocationSettingsCache.BroadcastLocationFrequency.SECONDS_300.getMilliseconds())
        {
            // The loop polls every 30 s in distance mode. A stationary user therefore resends on
            // the first pass after 300 s, about 300–330 s after the last send.
            Logger.v("Sending PLI based on distance (waited too long). Moved %.2fm", distanceTraveled);
            return true;
        }

        // If we have moved a certain number of meters, lets update
        if (distanceTraveled != null && distanceTraveled > getMinimumDistance())
        {
            // The test is strictly greater than the minimum, so moving exactly the minimum
            // distance does not send.
            Logger.v("Sending PLI based on distance. Moved %.2fm", distanceTraveled);
            return true;
        }
        else
        {
            Logger.v("Only been %.2fm since last PLI update - not far enough", distanceTraveled);
            return false;
        }
    }

    /**
     * Returns the user location broadcast frequency.
     *
     * @return The user defined frequency in milliseconds.
     */
    private long getTimeToWaitMillis()
    {
        long waitTime;
        // A custom frequency takes precedence over the preset frequency when both are enabled.
        if (LocationSettingsCache.shouldBroadcastUsingCustomFrequency())
        {
            waitTime = LocationSettingsCache.getCustomBroadcastUpdateFrequencyMilliseconds();
        }
        else if (LocationSettingsCache.shouldBroadcastUsingFrequency())
        {
            waitTime = getPliIntervalWithJittering();
        }
        else
        {
            // In distance mode the position is checked every 30 s, so movement is detected at that
            // granularity.
            waitTime = LocationSettingsCache.BroadcastLocationFrequency.SECONDS_30.getMilliseconds();
        }

        return waitTime;
    }

    /**
     * gets a frequency with jitter, if the jitter percentage is set to 0
     * then the method will return the current position interval.
     *
     * @return the frequency with the jitter taken into account.
     */
    private Long getPliIntervalWithJittering()
    {
        int jitterPercentage = LocationSettingsCache.getJitteringPercentage().getPercentage();
        LocationSettingsCache.BroadcastLocationFrequency broadcastLocationFrequency = LocationSettingsCache.getBroadcastFrequency();

        double time;

        if (jitterPercentage == 0)
        {
            time = LocationSettingsCache.getBroadcastFrequency().getMilliseconds();
        }
        else
        {
            // Calculate lowest and highest possible times to get a random number from in seconds
            double periodOfJitterScale = (jitterPercentage * broadcastLocationFrequency.getSeconds()) / 100.0d;
            double high = broadcastLocationFrequency.getSeconds() + periodOfJitterScale;
            double low = broadcastLocationFrequency.getSeconds() - periodOfJitterScale;

            double randomJitterDouble = (Math.random() * (high - low)) + low;
            // longValue truncates toward zero, dropping the fractional milliseconds.
            time = new Double(randomJitterDouble * 1000).longValue();
        }

        return (long) time;
    }

    /**
     * Gets the minimum distance that the user has to move before we broadcast the location.
     *
     * @return The minimum distance value in meters.
     */
    private int getMinimumDistance()
    {
        return LocationSettingsCache.getBroadcastUpdateDistance().getDistance();
    }

    /////////////////////////////////////////////////////////////////////////
    // LocationData
    /////////////////////////////////////////////////////////////////////////

    /**
     * POJO for location data for easier tracking of the user's last location update.
     */
    private static class LocationData
    {
        private GeoPoint point;
        /**
         * The time is captured when the object is constructed.
         */
        private long atTime = System.currentTimeMillis();

        LocationData(final GeoPoint point)
        {
            this.point = point;
        }

        GeoPoint getPoint()
        {
            return point;
        }

        /**
         * This returns null instead of a distance when either point is null, and callers must
         * handle that.
         */
        Double distanceTo(final GeoPoint other)
        {
            if (point != null && other != null)
            {
                return point.distanceTo(other);
            }
            else
            {
                return null;
            }
        }

        long getTime()
        {
            return atTime;
        }
    }

}
