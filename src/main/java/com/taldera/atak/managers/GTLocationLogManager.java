package com.taldera.atak.managers;

import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.transport.responses.GTMessageData;
import com.taldera.atak.data.GTLocationData;
import com.taldera.atak.interactors.LocationLogFileInteractor;
import com.taldera.atak.model.LocationLogData;
import com.taldera.modules.core.user.User;
import com.taldera.modules.core.user.UserDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Manager for storing and updating the List of LocationLogData items.
 * This manager also contains logic to load/save data to a log file and
 * functions for retrieving cached call signs
 */
public final class GTLocationLogManager {

    public static final String EXPORT_FILE_NAME = "location_log";
    public static final String EXPORT_FILE_EXT = ".csv";

    /**
     * Cap on in-memory entries; the log file managed by the interactor is separate from this list.
     */
    private static final int RECENT_UPDATES_LIMIT = 300;

    private final UserDataStore userDataStore;
    private final List<LocationLogListener> listeners;

    private final LinkedList<LocationLogData> locationDataList;
    private final List<String> callSigns;
    private final LocationLogFileInteractor locationLogFileInteractor;

    private static volatile GTLocationLogManager instance;

    public static GTLocationLogManager getInstance() {
        if (instance == null) {
            synchronized (GTLocationLogManager.class) {
                if (instance == null) {
                    instance = new GTLocationLogManager();
                }
            }
        }
        return instance;
    }

    private GTLocationLogManager() {
        userDataStore = new UserDataStore(TaldeRa.INSTANCE.getContext());
        listeners = new ArrayList<>();
        // LinkedList so the oldest entry can be dropped from the head cheaply in addLogData.
        locationDataList = new LinkedList<>();
        callSigns = new ArrayList<>();
        locationLogFileInteractor = new LocationLogFileInteractor();
    }

    public void addLogListener(LocationLogListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLogListener(LocationLogListener listener) {
        listeners.remove(listener);
    }

    /**
     * Create and log location data for a user location update
     *
     * @param gtLocationData Location data object
     */
    public void logUserLocationUpdate(GTLocationData gtLocationData) {
        User currentUser = userDataStore.getCurrentUser();

        // Don't log if we don't have a current user
        if (currentUser == null) {
            return;
        }

        long gid = currentUser.getGid();
        long timestamp = System.currentTimeMillis();
        // Local fixes did not travel over the mesh, so hop count and RSSI are recorded as 0.
        int hopCount = 0;
        int rssi = 0;

        // Received time and message time both come from the local clock here, read in two calls
        // that may differ by a millisecond.
        LocationLogData locationData = new LocationLogData(System.currentTimeMillis(), gid,
                timestamp,
                hopCount, rssi, gtLocationData.getCallsign(), gtLocationData.getLat(),
                gtLocationData.getLon(),
                gtLocationData.getStaleTimeIndex());

        addLogData(locationData);
        // Each update goes to memory and to the log file, so the file keeps entries that the
        // in-memory cap has dropped.
        locationLogFileInteractor.addLogDataAndSave(locationData);

        notifyListeners();
    }

    /**
     * Create and log location data for a remote location update
     *
     * @param gtMessageData Transport data from the SDK
     * @param locationData  Parsed gtLocationData
     */
    public void logLocationUpdate(GTMessageData gtMessageData, GTLocationData locationData) {
        LocationLogData logData = new LocationLogData(System.currentTimeMillis(),
                locationData.getSenderGid(),
                locationData.getTimestamp(), gtMessageData.getHopCount(), gtMessageData.getRssi(),
                locationData.getCallsign(), locationData.getLat(), locationData.getLon(),
                locationData.getStaleTimeIndex());

        addLogData(logData);
        locationLogFileInteractor.addLogDataAndSave(logData);

        notifyListeners();
    }

    /**
     * Get the list of location updates, sorted with the oldest first and newest last.
     * This also refreshes callsigns from the currently stored list
     *
     * @return Sorted list of LocationLogData.
     */
    public List<LocationLogData> getLocationUpdatesSorted() {
        // Sorting a copy leaves the insertion order of locationDataList unchanged.
        List<LocationLogData> sortedList = new ArrayList<>(locationDataList);
        // Rebuilds the callsign indices, so an index obtained before this call may now point to a
        // different callsign.
        refreshCallSigns(sortedList);
        Collections.sort(sortedList, new Comparator<LocationLogData>() {
            @Override
            public int compare(LocationLogData o1, LocationLogData o2) {
                // Compares explicitly instead of subtracting, since casting a long difference to
                // int could overflow and flip the sign.
                if (o1.receivedTimestamp < o2.receivedTimestamp) {
                    return -1;
                } else if (o1.receivedTimestamp > o2.receivedTimestamp) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // Collections.sort is stable, so entries with the same received time keep their insertion
        // order.
        return sortedList;
    }

    /**
     * Get the callsign at the index specified from the callsigns list
     *
     * @param index Index of the callsign in the callsigns list
     * @return callsign at the index specified in the list, or null if out of array bounds
     */
    public String getCallSignForIndex(int index) {
        if (index >= 0 && index < callSigns.size()) {
            return callSigns.get(index);
        } else {
            return null;
        }
    }

    /**
     * Get the index for a given callsign.  If the callsign isn't in the list yet, it will be added
     * to the list of callsigns, and the index will be the end of the list.
     *
     * @param callsign String containing the callsign name to get index for
     * @return index of the given callsign
     */
    public int getIndexForCallSign(String callsign) {
        // Unknown callsigns are appended, so the returned index stays valid until refreshCallSigns
        // or clearLogFile rebuilds the list.
        int index = callSigns.indexOf(callsign);
        if (index == -1) {
            callSigns.add(callsign);
            index = callSigns.size() - 1;
        }
        return index;
    }

    /**
     * Get the total number of callsigns in the callSigns List
     *
     * @return Number of callsigns cached by the manager
     */
    public int getCallSignCount() {
        return callSigns.size();
    }

    public String getExportString() {
        return locationLogFileInteractor.getExportString();
    }

    public void clearLogFile() {
        // Clears memory, the callsign indices and the file together so they stay consistent, then
        // tells listeners.
        locationDataList.clear();
        callSigns.clear();
        locationLogFileInteractor.clearLogFile();
        notifyListeners();
    }

    public void loadLogFile() {
        locationLogFileInteractor.loadLogFile(new LocationLogFileInteractor.LocationLogFileListener() {
            @Override
            public void onRecentItemsLoaded(List<LocationLogData> itemList) {
                // Replaces the in-memory list with the loaded items instead of merging them, so
                // updates logged before the load is delivered are discarded.
                locationDataList.clear();
                locationDataList.addAll(itemList);
                notifyListeners();
            }
        });
    }

    private void addLogData(LocationLogData locationData) {
        // Drops the oldest entry only once the size exceeds the limit, so the list holds at most
        // 301 entries: at 301, each add removes one and appends one.
        if (locationDataList.size() > RECENT_UPDATES_LIMIT) {
            locationDataList.removeFirst();
        }

        locationDataList.addLast(locationData);
    }

    private void refreshCallSigns(List<LocationLogData> sortedList) {
        callSigns.clear();
        // Index 0 is always this device's callsign; other callsigns follow in the order they first
        // appear in the sorted list.
        callSigns.add(MapView.getMapView().getDeviceCallsign());

        for (LocationLogData item : sortedList) {
            if (!callSigns.contains(item.callsign)) {
                callSigns.add(item.callsign);
            }
        }
    }

    private void notifyListeners() {
        for (LocationLogListener listener : listeners) {
            listener.onLogUpdated();
        }
    }

    /**
     * Listener interface for getting notifications when the location log changes
     */
    public interface LocationLogListener {

        void onLogUpdated();

    }

}
