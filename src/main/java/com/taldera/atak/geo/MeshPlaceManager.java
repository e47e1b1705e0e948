/*
 * Registers for GPS updates on the main looper and handles each location in three steps. It works
 * out the mesh place and caches it, then starts an ITU region lookup. When the place differs from
 * the cached one and the radio is connected, it also sends the place to the radio as its
 * geographic region. The observing flag keeps repeated start or stop calls from registering or
 * removing the listener twice.
 */
package com.taldera.atak.geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.session.properties.Properties;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.android.sdk.transport.responses.GTError;
import com.taldera.android.sdk.transport.responses.GTErrorListener;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.modules.core.location.ItuRegionFinderTask;

/**
 * Watches the phone's location and keeps the mesh place (GeoLocator) and the ITU region (ItuRegionFinderTask)
 * it lies in; when the place changes, the connected radio is set to that region.
 */
public class MeshPlaceManager implements LocationListener {
    /**
     * Update hints for the provider: at least one minute and one kilometre between deliveries.
     */
    private static final long MIN_UPDATE_INTERVAL_MS = 60_000;
    private static final float MIN_UPDATE_DISTANCE_M = 1_000;

    private static MeshPlaceManager instance;
    private boolean observing;

    private MeshPlaceManager() {
    }

    public static synchronized MeshPlaceManager getInstance() {
        if (instance == null) {
            instance = new MeshPlaceManager();
        }
        return instance;
    }

    public void startObservingLocation() {
        if (observing) {
            return;
        }
        LocationManager locationManager = locationManager();
        try {
            // The last fix is read before registering and replayed only after observing is set, so
            // the place is worked out at once instead of waiting for the first update.
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_INTERVAL_MS,
                    MIN_UPDATE_DISTANCE_M, this, Looper.getMainLooper());
            // Set only when the request succeeded, so after a failure a later call tries again.
            observing = true;
            if (last != null) {
                onLocationChanged(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.w("Location is not available: %s", e.getMessage());
        }
    }

    public void stopObservingLocation() {
        if (observing) {
            locationManager().removeUpdates(this);
            observing = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Properties.GTGeoRegion place = GeoLocator.determinePlace(location);
        // Read before it is overwritten. It is null until a place is first stored, so the first
        // known place counts as a change.
        Properties.GTGeoRegion previous = PlaceCache.getPlace();
        PlaceCache.setPlace(place);
        // The region found is handed to ItuRegionCache.setItuRegion.
        new ItuRegionFinderTask(location, ItuRegionCache::setItuRegion).execute();

        GTConnectionManager connectionManager = TaldeRaMapComponent.getAppConnectionManager();
        // A change seen while disconnected is cached but not sent, and this method does not send
        // it later unless the place changes again. The region goes to the radio as the enum's
        // ordinal.
        if (place != previous && place != Properties.GTGeoRegion.UNKNOWN && connectionManager.isConnected()) {
            connectionManager.getCommandCenter().sendSetGeographicRegion(place.ordinal(),
                    response -> Logger.d("Set Geo Region Response: %s", response.toString()),
                    new GTErrorListener() {
                        @Override
                        public void onError(GTError error) {
                            Logger.w(error.toString());
                        }
                    });
        }
    }

    private static LocationManager locationManager() {
        return (LocationManager) TaldeRa.INSTANCE.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
