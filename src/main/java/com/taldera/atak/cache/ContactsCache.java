/*
 * Keeps a map of contacts across restarts by storing it as one JSON object string in private
 * SharedPreferences, using the map view's context. saveContacts writes the whole map as a single
 * value, and load rebuilds it. On load, contacts added more than 24 hours ago are dropped. clear
 * removes the stored value.
 */
package com.taldera.atak.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.managers.GTContactManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsCache {

    private final static String SHARED_PREFS_NAME = "com.taldera.atak.contacts";
    private final static String KEY_CONTACTS = "CONTACTS";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int.
     */
    private final static int VALID_CONTACT_TIME_MILLISECONDS = 24 * 60 * 60 * 1000;

    public static Map<String, GTContactManager.GTContact> load() {
        Context mapContext = MapView.getMapView().getContext();
        SharedPreferences preferences =
                mapContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // If nothing is stored, or the stored JSON fails to parse, load returns an empty map.
        if (preferences.contains(KEY_CONTACTS)) {
            String jsonString = preferences.getString(KEY_CONTACTS, null);
            try {
                return loadFromJson(new JSONObject(jsonString));
            } catch (JSONException e) {
                Logger.e(e.getLocalizedMessage());
            }
        }
        return new HashMap<>();
    }

    private static Map<String, GTContactManager.GTContact> loadFromJson(JSONObject jsonObject) {
        Map<String, GTContactManager.GTContact> result = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                GTContactManager.GTContact contact =
                        new GTContactManager.GTContact(jsonObject.getJSONObject(key));
                // For example, a contact added 25 hours ago is 90,000,000 ms old, which is not
                // below 86,400,000, so it is skipped. Expired entries stay in storage until the
                // next save overwrites them.
                if (System.currentTimeMillis() - contact.timestampAdded < VALID_CONTACT_TIME_MILLISECONDS) {
                    result.put(key, contact);
                }
            } catch (JSONException e) {
                Logger.e(e.getLocalizedMessage());
            }
        }
        return result;
    }

    public static void saveContacts(Map<String, GTContactManager.GTContact> contacts) {
        JSONObject jsonObject = new JSONObject();
        for (String key: contacts.keySet()) {
            GTContactManager.GTContact contact = contacts.get(key);
            try {
                // A contact that fails to serialize is left out, but the others are still saved.
                jsonObject.put(key, contact.toJSONObject());
            } catch (JSONException e) {
                Logger.e(e.getLocalizedMessage());
            }
        }
        Context mapContext = MapView.getMapView().getContext();
        SharedPreferences.Editor editor =
                mapContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        // This overwrites the previously stored object, so contacts missing from the map are
        // removed from storage.
        editor.putString(KEY_CONTACTS, jsonObject.toString());
        // apply() writes to disk in the background, but a load that follows right after already
        // sees the new value.
        editor.apply();
    }

    public static void clear() {
        Context mapContext = MapView.getMapView().getContext();
        SharedPreferences.Editor editor =
                mapContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        // After this, load finds no stored key and returns an empty map.
        editor.remove(KEY_CONTACTS);
        editor.apply();
    }

}
