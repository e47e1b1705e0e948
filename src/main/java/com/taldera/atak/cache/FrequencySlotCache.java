/*
 * Keeps two static in-memory lists of frequency slots, a default list and a custom list, plus a
 * selected slot id, and mirrors all three into one private SharedPreferences file as JSON strings.
 * load() reads the stored JSON back into memory. The setters and merge methods change a list under
 * that list's own monitor, then call saveSlotsCacheToDisk and post a CACHE_UPDATED broadcast
 * through AtakBroadcast so listeners can re-read. FrequencySlotRepository synchronizes on the
 * lists returned by the getters before copying them. Every preference access goes through
 * MapView.getMapView(), so the map view must exist before any method that touches storage runs.
 */
package com.taldera.atak.cache;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.frequency.GTFrequencyChannel;
import com.taldera.android.sdk.logs.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the private constructor blocks instances, so the lists and selection
 * are shared across the whole process.
 */
public class FrequencySlotCache {

    // Broadcast
    public static final String CACHE_UPDATED = "CACHE_UPDATED";
    /**
     * Every read and write in the class uses this one preferences file, and clear removes all
     * three keys from it.
     */
    private static final String SHARED_PREFS_NAME = "com.taldera.atak.frequency_slots";

    // Keys
    private static final String KEY_FREQUENCY_SLOTS = "FREQUENCY_SLOTS";
    /**
     * The custom list is stored under its own key, separate from the default list, so
     * removeLocalModifications can drop it alone.
     */
    private static final String KEY_CUSTOM_FREQUENCY_SLOTS = "CUSTOM_FREQUENCY_SLOTS";
    private static final String KEY_SELECTED_SLOT_ID = "SELECTED_SLOT_ID";

    // Data
    private static String selectedSlotId;
    /**
     * Each list is used as its own monitor. Methods that need both locks take the default lock
     * before the custom one.
     */
    private static final List<FrequencySlot> defaultFrequencySlotList = new ArrayList<>();
    private static final List<FrequencySlot> customFrequencySlotList = new ArrayList<>();

    private FrequencySlotCache() {
    }

    /**
     * A list is replaced only when its key is stored and the string parses as an array; otherwise
     * the loader returns null and that list is left unchanged. selectedSlotId is always
     * overwritten and becomes null when no id is stored.
     */
    public static void load() {
        List<FrequencySlot> frequencySlotList = loadFrequencySlots();
        if (frequencySlotList != null) {
            // Set frequency slot list if it exists in saved preferences
            synchronized (defaultFrequencySlotList) {
                defaultFrequencySlotList.clear();
                defaultFrequencySlotList.addAll(frequencySlotList);
            }
        }
        // The local name shadows the static field, which is why the lines below qualify the field
        // with the class name.
        List<FrequencySlot> customFrequencySlotList = loadCustomFrequencySlots();
        if (customFrequencySlotList != null) {
            // Set custom frequency slot list if it exists in saved preferences
            synchronized (FrequencySlotCache.customFrequencySlotList) {
                FrequencySlotCache.customFrequencySlotList.clear();
                FrequencySlotCache.customFrequencySlotList.addAll(customFrequencySlotList);
            }
        }

        selectedSlotId = loadSelectedSlotId();
    }

    private static List<FrequencySlot> loadFrequencySlots() {
        return loadFrequencySlots(KEY_FREQUENCY_SLOTS);
    }

    private static List<FrequencySlot> loadCustomFrequencySlots() {
        return loadFrequencySlots(KEY_CUSTOM_FREQUENCY_SLOTS);
    }

    /**
     * Returns null when the key is absent or the stored string is not a JSON array. If an element
     * fails partway through, the result holds only the slots parsed before it.
     */
    private static List<FrequencySlot> loadFrequencySlots(String key) {
        SharedPreferences sharedPrefs = MapView.getMapView().getContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPrefs.contains(key)) {
            String savedPreferencesString = sharedPrefs.getString(key, null);
            try {
                // Convert string to json array
                JSONArray jsonArray = new JSONArray(savedPreferencesString);

                return loadSlotsFromJsonArray(jsonArray);
            } catch (JSONException e) {
                Logger.e(e.getLocalizedMessage());
            }
        }
        return null;
    }

    private static String loadSelectedSlotId() {
        SharedPreferences sharedPrefs = MapView.getMapView().getContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return sharedPrefs.getString(KEY_SELECTED_SLOT_ID, null);
    }

    /**
     * The selection is cleared first, so hasValidSelectedSlotId is false at the check below. A
     * list of exactly one slot therefore gets that slot selected, and any other size leaves no
     * selection. The broadcast goes out before the auto-select, so listeners reacting at once may
     * still see no selection.
     */
    public static void setInitialFrequencySlots(List<FrequencySlot> frequencySlots) {
        setSelectedSlotId(null);

        synchronized (defaultFrequencySlotList) {
            defaultFrequencySlotList.clear();
            defaultFrequencySlotList.addAll(frequencySlots);
        }

        saveSlotsCacheToDisk();

        // Notify there is an update to the frequency slot cache
        AtakBroadcast.a().a(new Intent(CACHE_UPDATED));

        if (!hasValidSelectedSlotId() && defaultFrequencySlotList.size() == 1) {
            // If initially setting the frequency slots for the first time and there is only 1 option,
            // auto select this frequency slot
            setSelectedSlotId(defaultFrequencySlotList.get(0).getId());
        }
    }

    /**
     * Follows the same flow as the list overload, except that parsing, saving and broadcasting
     * happen inside setSlotsFromProConfig.
     */
    public static void setInitialFrequencySlots(JSONArray gokitFrequencySlotsJSONArray) {
        setSelectedSlotId(null);
        setSlotsFromProConfig(gokitFrequencySlotsJSONArray);

        if (!hasValidSelectedSlotId() && defaultFrequencySlotList.size() == 1) {
            // If initially setting the frequency slots for the first time and there is only 1 option,
            // auto select this frequency slot
            setSelectedSlotId(defaultFrequencySlotList.get(0).getId());
        }
    }

    // Sets list of frequency slots from goKit JSON on Pro CONFIG
    public static void setSlotsFromProConfig(JSONArray gokitFrequencySlotsJSONArray) {
        // Overwrite default slots
        synchronized (defaultFrequencySlotList) {
            // Parsing happens inside the lock. If the array fails partway, the default list is
            // replaced by the slots parsed so far, which may be none.
            List<FrequencySlot> frequencySlots = loadSlotsFromJsonArray(gokitFrequencySlotsJSONArray);
            defaultFrequencySlotList.clear();
            defaultFrequencySlotList.addAll(frequencySlots);
        }

        saveSlotsCacheToDisk();

        // Notify there is an update to the frequency slot cache
        AtakBroadcast.a().a(new Intent(CACHE_UPDATED));
    }

    /**
     * Merges incoming slots into the custom list only. A slot is skipped when any existing default
     * or custom slot shares its id or its name. Example: with an existing slot of id "a" and name
     * "Alpha", an incoming slot with id "b" and name "Alpha" is dropped, while one with id "c" and
     * name "Gamma" is added.
     */
    public static void addSlotsFromGoKit(JSONArray gokitFrequencySlotsJSONArray) {
        synchronized (defaultFrequencySlotList) {
            synchronized (customFrequencySlotList) {
                List<FrequencySlot> frequencySlotList = loadSlotsFromJsonArray(gokitFrequencySlotsJSONArray);
                // Java monitors are reentrant, so this call can take both list locks again while
                // they are already held. The comparison list is a snapshot taken before the loop,
                // so two incoming entries with the same id are both added.
                List<FrequencySlot> currentSlots = getDefaultAndCustomFrequencySlotList();
                for (FrequencySlot frequencySlot: frequencySlotList) {
                    boolean alreadyContainsFrequency = false;
                    for (FrequencySlot currentSlot: currentSlots) {
                        if (currentSlot.getId().equals(frequencySlot.getId()) || currentSlot.getName().equals(frequencySlot.getName())) {
                            alreadyContainsFrequency = true;
                            break;
                        }
                    }
                    if (!alreadyContainsFrequency) {
                        customFrequencySlotList.add(frequencySlot);
                    }
                }
        }
        }

        saveSlotsCacheToDisk();

        // Notify there is an update to the frequency slot cache
        AtakBroadcast.a().a(new Intent(CACHE_UPDATED));
    }

    /**
     * Each slot is stored as a new FrequencySlot instance, so later edits to the caller's list do
     * not change the cache. Saving and notifying happen after the lock is released.
     */
    public static void setCustomFrequencySlotList(List<FrequencySlot> frequencySlotList) {
        synchronized (customFrequencySlotList) {
            customFrequencySlotList.clear();
            for (FrequencySlot frequencySlot : frequencySlotList) {
                customFrequencySlotList.add(new FrequencySlot(frequencySlot));
            }
        }
        saveSlotsCacheToDisk();

        // Notify there is an update to the frequency slot cache
        AtakBroadcast.a().a(new Intent(CACHE_UPDATED));
    }

    /**
     * Matches by id against the default list only. An unmatched slot is appended as the caller's
     * own instance, not as a copy. Saving runs while the default lock is held, and
     * saveSlotsCacheToDisk then takes the custom lock inside it, which keeps the
     * default-before-custom order.
     */
    public static void addOrOverwriteFrequencySlot(FrequencySlot newFrequencySlot) {
        synchronized (defaultFrequencySlotList) {
            boolean slotFound = false;
            for (int counter = 0; counter < defaultFrequencySlotList.size(); counter++) {
                FrequencySlot currentSlot = defaultFrequencySlotList.get(counter);
                if (currentSlot.getId().equals(newFrequencySlot.getId())) {
                    // If found, overwrite existing slot and save to the disk
                    defaultFrequencySlotList.set(counter, new FrequencySlot(newFrequencySlot));
                    // currentSlot still refers to the replaced entry, so this compares old
                    // contents with new ones. An identical slot replaces the stored copy without
                    // saving or broadcasting, and when the contents differ the flag is set on the
                    // freshly stored copy.
                    if (!newFrequencySlot.hasSameInfo(currentSlot)) {
                        // Has local modifications
                        defaultFrequencySlotList.get(counter).setHasLocalModifications(true);
                        saveSlotsCacheToDisk();

                        // Notify there is an update to the frequency slot cache
                        AtakBroadcast.a().a(new Intent(CACHE_UPDATED));
                    }
                    slotFound = true;
                    break;
                }
            }
            if (!slotFound) {
                // Add slot to the end of the list and save to the disk
                defaultFrequencySlotList.add(newFrequencySlot);
                saveSlotsCacheToDisk();

                // Notify there is an update to the frequency slot cache
                AtakBroadcast.a().a(new Intent(CACHE_UPDATED));
            }
        }
    }

    /**
     * Writes both keys on every call, each under its own list's lock. apply() updates the
     * in-memory preferences at once and queues the disk write, and the two keys are written by
     * separate apply() calls.
     */
    private static void saveSlotsCacheToDisk() {
        synchronized (defaultFrequencySlotList) {
            // Save default frequencies first
            saveSlotsCacheToDisk(KEY_FREQUENCY_SLOTS, defaultFrequencySlotList);
        }

        synchronized (customFrequencySlotList) {
            saveSlotsCacheToDisk(KEY_CUSTOM_FREQUENCY_SLOTS, customFrequencySlotList);
        }
    }

    /**
     * Serializes each slot with toJSONObject into one array string. An empty list stores "[]"
     * rather than removing the key, so a later load replaces the in-memory list with an empty one.
     */
    private static void saveSlotsCacheToDisk(String key, List<FrequencySlot> frequencySlotList) {
        JSONArray jsonArray = new JSONArray();
        for (FrequencySlot frequencySlot : frequencySlotList) {
            jsonArray.put(frequencySlot.toJSONObject());
        }

        SharedPreferences.Editor editor = MapView.getMapView().getContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, jsonArray.toString());
        editor.apply();
    }

    /**
     * Returns the live list, not a copy. Readers must synchronize on it while iterating.
     */
    public static List<FrequencySlot> getDefaultFrequencySlotList() {
        return defaultFrequencySlotList;
    }

    public static List<FrequencySlot> getFrequencyCustomSlotList() {
        return customFrequencySlotList;
    }

    /**
     * The result is a fresh list with default slots first and custom slots after, so a lookup by
     * id meets a default slot before a custom slot with the same id. The slot objects themselves
     * are shared with the cache lists.
     */
    private static List<FrequencySlot> getDefaultAndCustomFrequencySlotList() {
        List<FrequencySlot> frequencySlotList;
        synchronized (defaultFrequencySlotList) {
            frequencySlotList = new ArrayList<>(defaultFrequencySlotList);
        }
        synchronized (customFrequencySlotList) {
            frequencySlotList.addAll(customFrequencySlotList);
        }

        return frequencySlotList;
    }

    /**
     * Returns the first slot whose id equals the selection, checking default slots before custom
     * ones. Returns null when nothing is selected or when the id matches no slot.
     */
    public static FrequencySlot getSelectedFrequencySlot() {
        String selectedSlotId = getSelectedSlotId();
        List<FrequencySlot> frequencySlotList = getDefaultAndCustomFrequencySlotList();
        for (FrequencySlot frequencySlot : frequencySlotList) {
            if (frequencySlot.getId().equals(selectedSlotId)) {
                return frequencySlot;
            }
        }
        return null;
    }

    public static boolean hasFrequencySlots() {
        return !defaultFrequencySlotList.isEmpty() || !customFrequencySlotList.isEmpty();
    }

    /**
     * Updates memory and preferences together. Passing null makes putString act like remove, so
     * loadSelectedSlotId later returns null.
     */
    public static void setSelectedSlotId(String selectedSlotId) {
        FrequencySlotCache.selectedSlotId = selectedSlotId;

        SharedPreferences.Editor editor = MapView.getMapView().getContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_SELECTED_SLOT_ID, selectedSlotId);
        editor.apply();
    }

    public static String getSelectedSlotId() {
        return selectedSlotId;
    }

    /**
     * Only checks for non-null. An id left over after the lists change still counts, unlike with
     * hasValidSelectedSlotId.
     */
    public static boolean hasSelectedSlotId() {
        return selectedSlotId != null;
    }

    // Goes through default and custom frequency slots and verifies that the
    // selected slot id matches one of them
    public static boolean hasValidSelectedSlotId() {
        if (selectedSlotId != null) {
            List<FrequencySlot> frequencySlotList = getDefaultAndCustomFrequencySlotList();

            for (FrequencySlot frequencySlot : frequencySlotList) {
                if (selectedSlotId.equals(frequencySlot.getId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only the custom list is emptied. Default slots flagged with local modifications by
     * addOrOverwriteFrequencySlot keep their flag and contents.
     */
    public static void removeLocalModifications() {
        synchronized (customFrequencySlotList) {
            customFrequencySlotList.clear();
        }

        saveSlotsCacheToDisk();

        // Notify there is an update to the frequency slot cache
        AtakBroadcast.a().a(new Intent(CACHE_UPDATED));
    }

    /**
     * Unlike the other mutators, this removes the keys instead of writing empty arrays, and it
     * sends no CACHE_UPDATED broadcast.
     */
    public static void clear() {
        selectedSlotId = null;
        synchronized (defaultFrequencySlotList) {
            synchronized (customFrequencySlotList) {
                defaultFrequencySlotList.clear();
                customFrequencySlotList.clear();

                SharedPreferences.Editor editor = MapView.getMapView().getContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
                editor.remove(KEY_FREQUENCY_SLOTS);
                editor.remove(KEY_CUSTOM_FREQUENCY_SLOTS);
                editor.remove(KEY_SELECTED_SLOT_ID);
                editor.apply();
            }
        }
    }

    /**
     * Stops at the first element that raises JSONException, logs it and returns the slots built so
     * far. It returns an empty list rather than null when nothing parses.
     */
    private static List<FrequencySlot> loadSlotsFromJsonArray(JSONArray jsonArray) {
        List<FrequencySlot> frequencySlots = new ArrayList<>();
        try {
            int slotCount = jsonArray.length();
            for (int i = 0; i < slotCount; i++) {
                JSONObject slotJsonObject = jsonArray.getJSONObject(i);
                FrequencySlot slot = new FrequencySlot(slotJsonObject);
                frequencySlots.add(slot);
            }
        } catch (JSONException e) {
            Logger.e(e.getLocalizedMessage());
        }

        return frequencySlots;
    }

    /**
     * Builds a multi-line summary of the selected slot: name, power, bandwidth, then control and
     * data channels, each group sorted by GTFrequencyChannel's natural order. Returns an empty
     * string when no slot is selected.
     */
    public static String getSelectedFrequencySlotLogInfo() {
        FrequencySlot frequencySlot = getSelectedFrequencySlot();
        if (frequencySlot != null) {
            List<GTFrequencyChannel> controlChannelList = new ArrayList<>();
            List<GTFrequencyChannel> dataChannelList = new ArrayList<>();
            // An empty group keeps only its heading, for example "\ndata channels:". Two control
            // channels a and b print as "\ncontrol channels: aMhz,  bMhz", with two spaces between
            // entries.
            StringBuilder dataChannelFrequencyString = new StringBuilder("\ndata channels:");
            StringBuilder controlChannelFrequencyString = new StringBuilder("\ncontrol channels:");

            for (GTFrequencyChannel frequencyChannel : frequencySlot.getFrequencyChannels()) {
                if (frequencyChannel.isControlChannel()) {
                    controlChannelList.add(frequencyChannel);
                } else {
                    dataChannelList.add(frequencyChannel);
                }
            }

            Collections.sort(controlChannelList);
            Collections.sort(dataChannelList);

            for (GTFrequencyChannel frequencyChannel : controlChannelList) {
                controlChannelFrequencyString.append(" ").append(frequencyChannel.getFrequencyMhz()).append("Mhz, ");
            }
            for (GTFrequencyChannel frequencyChannel : dataChannelList) {
                dataChannelFrequencyString.append(" ").append(frequencyChannel.getFrequencyMhz()).append("Mhz, ");
            }

            String frequencyInfo = "";
            // Locale.US fixes the decimal separator, and %.2f prints values with two decimals,
            // such as 0.50 watts and 125.00 kHz.
            frequencyInfo += String.format(Locale.US, "\nFrequency Set\nname: %s\npower level: %.2f watts\nbandwidth: %.2f kHz", frequencySlot.getName(), frequencySlot.getPowerLevel().getWatts(), frequencySlot.getBandwidth().getKhz());
            // Each channel appends " <mhz>Mhz, ", so for a non-empty list removing the last two
            // characters drops the comma and space after the final channel.
            frequencyInfo += controlChannelList.isEmpty() ? controlChannelFrequencyString.toString() : controlChannelFrequencyString.substring(0, controlChannelFrequencyString.length() - 2);
            frequencyInfo += dataChannelList.isEmpty() ? dataChannelFrequencyString.toString() : dataChannelFrequencyString.substring(0, dataChannelFrequencyString.length() - 2);

            return frequencyInfo;
        }
        return "";
    }


    /**
     * Returns a single slot, the first entry whose isDefault flag is true, not a list. getBoolean
     * throws when an entry lacks isDefault, which ends the scan and returns null even if a later
     * entry is marked default.
     */
    public static FrequencySlot getGokitDefaultFrequencySlotList(JSONArray gokitFrequencySlotsJSONArray) {
        try {
            int slotCount = gokitFrequencySlotsJSONArray.length();
            for (int i = 0; i < slotCount; i++) {
                JSONObject slotJsonObject = gokitFrequencySlotsJSONArray.getJSONObject(i);
                if (slotJsonObject.getBoolean("isDefault")) {
                    return new FrequencySlot(slotJsonObject);
                }
            }
        } catch (JSONException e) {
            Logger.e(e.getLocalizedMessage());
        }
        return null;
    }
}
