package com.taldera.atak.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Pair;

import okhttp3.ResponseBody;
import retrofit2.Response;

import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.utils.AppExecutors;
import com.taldera.modules.portal.gokit.GoKitConfigController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that tracks whether a GoKit is reachable on the current network and moves mission pack
 * files between the GoKit and app-private storage.
 */
public class GTGoKitManager {

    private static final String KEY_GOKIT_CONNECTION_CHECK_RESPONSE = "deployment-mode";
    private static final String MISSION_PACK_FILE_DIRECTORY = "/mission_packs/";
    private static final int MISSIONPACK_FILE_SIZE = 4 * 1024;

    private GoKitConfigController gokitController;
    private volatile static GTGoKitManager instance;

    private final List<GoKitStateListener> goKitStateListeners = new ArrayList<>();
    /**
     * Built when the singleton is first created, so MapView must already exist by the first
     * getInstance call.
     */
    private final File missionPackDirectory = new File(MapView.getMapView().getContext().getFilesDir().getAbsolutePath()
            + MISSION_PACK_FILE_DIRECTORY);

    private volatile boolean isConnectedToGoKit;

    /**
     * Double-checked locking; it relies on the volatile instance field so no thread sees a partly
     * built manager.
     */
    public static GTGoKitManager getInstance() {
        if (instance == null) {
            synchronized (GTGoKitManager.class) {
                if (instance == null) {
                    instance = new GTGoKitManager();
                }
            }
        }
        return instance;
    }

    private GTGoKitManager() {
        gokitController = new GoKitConfigController();
        // Probes the GoKit once at creation, so the flag can be set before any network broadcast
        // arrives.
        checkGoKitConnection();
    }

    /**
     * Start listening to network changes
     */
    public void startListening() {
        AtakBroadcast.a().b(broadcastReceiver, new AtakBroadcast
                .DocumentedIntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Stop listening to network changes
     */
    public void stopListening() {
        AtakBroadcast.a().b(broadcastReceiver);
    }


    /**
     * Add listener to notify when GoKit is found on network
     *
     * @param listener listener to add
     */
    public void addGoKitStateListener(GoKitStateListener listener) {
        synchronized (goKitStateListeners) {
            // Adding the same listener twice is ignored, so each listener gets one callback per
            // connection.
            if (!goKitStateListeners.contains(listener)) {
                goKitStateListeners.add(listener);
            }
        }
    }

    /**
     * Remove the given listener
     * @param listener listener to remove
     */
    public void removeGoKitStateListener(GoKitStateListener listener) {
        synchronized (goKitStateListeners) {
            goKitStateListeners.remove(listener);
        }
    }

    /**
     * Checks if the device is connected to GoKit
     *
     * @return true if connected, false otherwise.
     */
    public boolean isConnectedToGoKit() {
        return isConnectedToGoKit;
    }

    /**
     * Downloads the mission pack with the given name. After successfully downloading,
     *  listener will be notified
     *
     * @param missionPackName            name of the mission pack being fetched.
     * @param missionPackDownloadedListener listener which gets notified when downloaded.
     */
    public void downloadMissionPack(String missionPackName, final MissionPackDownloadedListener missionPackDownloadedListener) {
        gokitController.getMissionPackFileFromGoKit(missionPackName,
                new GoKitConfigController.MissionPackDownloadListener() {
            @Override
            public void onMissionPackDownloaded(final Response<ResponseBody> response) {
                // Disk writes run off the main thread; onPostExecute then reports the result back
                // on the main thread.
                new AsyncTask<ResponseBody, Pair<Integer, Long>, File>() {

                    @Override
                    protected File doInBackground(ResponseBody... params) {
                        String path = getMissionPackFilePath(missionPackName);
                        // A name that escapes the mission pack directory is never written and is
                        // reported as a failed download.
                        if (path == null) {
                            return null;
                        }
                        return saveToDisk(response.body(), path);
                    }

                    @Override
                    protected void onPostExecute(File file) {
                        try {
                            if (file.exists()) {
                                missionPackDownloadedListener.onMissionPackDownloaded(new File(getMissionPackFilePath(missionPackName)));
                            } else {
                                missionPackDownloadedListener.onMissionPackDownloadFailed();
                            }
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                            missionPackDownloadedListener.onMissionPackDownloadFailed();
                        }
                    }
                }.execute();
            }

            @Override
            public void onMissionPackDownloadFailed(String reason, int statusCode) {
                // The reason and status code are dropped; callers only learn that the download
                // failed.
                missionPackDownloadedListener.onMissionPackDownloadFailed();
            }
        });
    }

    /**
     * Delete the given mission pack from local storage, if exist.
     *
     * @param missionPackFileName the mission pack file name to delete.
     */
    public void deleteMissionPack(final String missionPackFileName) {
        // Deletion runs on the disk thread and reports nothing back; the log shows false when the
        // name is rejected or the file is missing.
        AppExecutors.getDiskThread().execute(new Runnable() {
            @Override
            public void run() {
                String path = getMissionPackFilePath(missionPackFileName);
                Logger.d("Deleted mission pack: %b",
                        path != null && new File(path).delete());

            }
        });
    }

    /**
     * Get the mission pack file path for the given mission pack file name.
     *
     * @param missionPackFileName the mission pack file name.
     * @return the mission pack file path, or null if it does not resolve inside the mission pack directory.
     */
    private String getMissionPackFilePath(String missionPackFileName) {
        if (missionPackFileName == null) {
            return null;
        }
        try {
            // The trailing separator stops a sibling directory whose name starts with
            // "mission_packs" from passing the prefix test.
            String basePath = missionPackDirectory.getCanonicalPath() + File.separator;
            String filePath = new File(missionPackDirectory, missionPackFileName).getCanonicalPath();
            // Canonical paths resolve "..", so "../x" or "a/../../x" lands outside the directory
            // and returns null, while "a/../x" stays inside and is accepted.
            if (!filePath.startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // The returned path is built from the unresolved name; only the canonical form was checked
        // above.
        return missionPackDirectory.getAbsolutePath() + File.separator + missionPackFileName;
    }

    /**
     * Fetches the list of mission packs available on gokit.
     *
     * @param fetchMissionPackListListener listener which gets notified.
     */
    public void downloadMissionPackData(final FetchMissionPackListListener fetchMissionPackListListener) {
        gokitController.getAvailableMissionPacksFromGoKit(new GoKitConfigController.AvailableMissionPackListener() {
            @Override
            public void onMissionPackListRetrieved(final List<String> missionPacks) {
                Logger.d("Fetched mission pack list: %d", missionPacks.size());
                fetchMissionPackListListener.onMissionPacksListFetched(missionPacks);
            }

            @Override
            public void onMissionPackListRetrievalFailed(String reason, int statusCode) {
                Logger.w("Failed to fetch mission pack list");
                fetchMissionPackListListener.onFailedToFetchMissionPackList();
            }
        });
    }

    /**
     * Check if goKit connection exists
     */
    private void checkGoKitConnection() {
        gokitController.checkGoKitConnection(new GoKitConfigController.OnGoKitConnectionCheckListener() {
            @Override
            public void onSuccessGoKitListenerSuccess(String missionPackFromGokit) {
                try {
                    JSONObject json = new JSONObject(missionPackFromGokit);
                    // The "deployment-mode" boolean is taken as the connection flag; if the JSON
                    // does not parse, the previous value stays.
                    isConnectedToGoKit = json.getBoolean(KEY_GOKIT_CONNECTION_CHECK_RESPONSE);
                    Logger.d("goKit connection state changed: %s", isConnectedToGoKit);
                    if (isConnectedToGoKit) {
                        // The answer comes on the client's thread; the listeners update screens.
                        AppExecutors.getMainThreadHandler().post(GTGoKitManager.this::notifyListenersOnGoKitConnected);
                    }
                } catch (JSONException e) {
                    Logger.d("Error while parsing JSON response");
                }
            }

            @Override
            public void onSuccessGoKitListenerFailure(String errorMessageFromGoKitSdk, int statusCode) {
                Logger.d("GoKit Connection check API failure");
                isConnectedToGoKit = false;
            }
        });
    }

    /**
     * Notify listeners that GoKit is now connected.
     */
    private void notifyListenersOnGoKitConnected() {
        synchronized (goKitStateListeners) {
            for (GoKitStateListener listener : goKitStateListeners) {
                listener.onGoKitConnected();
            }
        }
    }

    /**
     * OS broadcast receiver, will check the gokit connection
     * if there is a network connectivity
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only connectivity broadcasts are handled; any other action is ignored.
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                return;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Only a fully connected active network triggers a new GoKit probe; every other state
            // clears the flag without contacting the GoKit.
            if (info != null && info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                checkGoKitConnection();
            } else {
                // Logs only on a true-to-false change, so repeated disconnect broadcasts stay
                // quiet.
                if (isConnectedToGoKit) {
                    Logger.d("goKit connection state changed: false");
                }
                isConnectedToGoKit = false;
            }
        }
    };

    /**
     * Save it to disk.
     *
     * @param missionPackBody missionPackBody which has to be written to a file.
     * @param fileDestination path of the file
     *
     * @return File on success and null on failure
     */
    private File saveToDisk(ResponseBody missionPackBody, String fileDestination) {
        File file;
        try {
            file = new File(fileDestination);
            if (!file.exists()) {
                // Creates the mission pack directory on the first download; later writes reuse it.
                new File(missionPackDirectory.getAbsolutePath()).mkdirs();
                file.createNewFile();
            }
            try (InputStream inputStream = missionPackBody.byteStream();
                 OutputStream outputStream = new FileOutputStream(file)) {
                // Copies in 4 KiB chunks so a large pack is never held in memory all at once.
                byte[] fileData = new byte[MISSIONPACK_FILE_SIZE];
                int byteCount;
                while ((byteCount = inputStream.read(fileData)) != -1) {
                    outputStream.write(fileData, 0, byteCount);
                }
                outputStream.flush();
            } catch (IOException e) {
                Logger.d("Failed to save the file!" + e.getLocalizedMessage());
                // Any read or write error returns null, which the caller reports as a failed
                // download.
                return null;
            }
        } catch (IOException e) {
            Logger.d("Failed to save the file! " + e.getLocalizedMessage());
            return null;
        }
        return file;
    }

    /**
     * Listener to be notified when a GoKit is connected
     */
    public interface GoKitStateListener {

        /**
         * GoKit connected.
         */
        void onGoKitConnected();

    }

    /**
     * Listener to be notified about the result of a mission pack download
     */
    public  interface MissionPackDownloadedListener {

        void onMissionPackDownloaded(File missionPackFile);

        void onMissionPackDownloadFailed();

    }

    /**
     * Listener for fetching mission pack list.
     */
    public interface FetchMissionPackListListener {

        /**
         * Mission pack fetched successfully.
         *
         * @param missionPacks the list of mission packs available on gokit.
         */
        void onMissionPacksListFetched(List<String> missionPacks);

        /**
         * Mission pack list fetching failed.
         */
        void onFailedToFetchMissionPackList();
    }

}
