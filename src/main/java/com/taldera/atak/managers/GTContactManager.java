/*
 * Keeps a uid-keyed map of GTContact records, loaded from ContactsCache when the singleton is
 * built and written back by saveContacts after each change. addOrUpdateContact first runs
 * addContactToATAK for the uid and callsign, then updates or creates the map record.
 * loadContactsDataToATAK replays addContactToATAK for every stored record. While it is built, the
 * manager registers itself through n.a().a(this) and records, for each s found under the
 * "UserGroups" root, a member count in ContactRepository. GTContact converts to and from JSON with
 * four fixed keys.
 */
package com.taldera.atak.managers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.atakmap.android.contact.c;
import com.atakmap.android.contact.n;
import com.atakmap.android.contact.s;
import com.atakmap.android.contact.t;
import com.atakmap.android.contact.v;
import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.cache.ContactsCache;
import com.taldera.atak.contact.ContactRepository;
import com.taldera.atak.data.GroupInvitation;
import com.taldera.atak.data.GroupMember;
import com.taldera.atak.di.DependencyLocator;
import com.taldera.atak.helper.ConnectivityTester;
import com.taldera.atak.helper.GTConnector;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the contacts received via taldeRa and adds them to the ATAK contact list.
 */
public class GTContactManager implements n.a {

    //region Constants
    private static String ROOT_GROUP_UUID = "UserGroups";
    //endregion

    //region Fields
    private static volatile GTContactManager instance;
    /**
     * Holds the per-group member counts and the flag for whether the edit-group alert has been
     * shown.
     */
    private final ContactRepository contactRepository;

    /**
     * Each change to this map is followed by saveContacts, which writes the whole map.
     */
    private Map<String, GTContact> contactMap;
    /**
     * addContactUpdateListener does not check for duplicates, so the same listener can be added
     * twice.
     */
    private List<ContactUpdateListener> listeners;

    /**
     * The groups found under the root user group when this manager was created.
     */
    private List<s> savedGroups;
    private boolean editingGroup;
    public boolean isGroupContactChanged;

    //endregion

    //region Constructors
    public static GTContactManager getInstance() {
        // Double-checked locking on the volatile field keeps one instance across threads.
        if (instance == null) {
            synchronized (GTContactManager.class) {
                if (instance == null) {
                    instance = new GTContactManager();
                }
            }
        }

        return instance;
    }

    /**
     * Private because singleton
     */
    private GTContactManager() {
        savedGroups = new ArrayList<>();
        editingGroup = false;
        isGroupContactChanged = false;
        contactMap = ContactsCache.load();
        listeners = new ArrayList<>();
        // Registers this object, which implements n.a; both callback methods below have empty
        // bodies.
        n.a().a(this);
        // Must be assigned before loadSavedGroups, which writes member counts into the repository.
        contactRepository = DependencyLocator.INSTANCE.getContactRepository();
        loadSavedGroups();
    }
    //endregion

    //region Private Methods
    private void loadSavedGroups() {
        // If nothing s-typed is found under the fixed uid "UserGroups", no groups are saved and no
        // counts are stored.
        s mainGroup = (s) n.a().b(ROOT_GROUP_UUID);
        if (mainGroup != null) {
            List<c> contacts = mainGroup.f(true);
            for (c contact : contacts) {
                if (contact instanceof s) {
                    s group = (s) contact;
                    group.a(getGroupChangedListener(group));
                    savedGroups.add(group);
                    // The stored count is the size of group.f(true); for example, a list of 3
                    // entries stores 3 under that group's uid.
                    contactRepository.saveNumberOfGroupMembers(group.getUID(), group.f(true).size());
                }
            }
        }
    }

    private s.a getGroupChangedListener(s group) {
        return new s.a() {
            @Override
            public void a() {
                // Changes to saved groups are ignored.
            }
        };
    }

    /**
     * Loops through each saved contact and does the add to ATAK process.
     */
    public void loadContactsDataToATAK() {
        // Only pushes entries to the ATAK side; the map itself is neither changed nor saved here.
        for (String uid : contactMap.keySet()) {
            GTContact contact = contactMap.get(uid);
            addContactToATAK(contact.uid, contact.callsign);
        }
    }

    /**
     * Always saves, even when nothing changed. If the stored record is "Alpha" with gid 5, a call
     * with "Alpha" and 5 leaves it untouched, while "Bravo" and 5 updates the callsign and resets
     * timestampAdded.
     */
    public void addOrUpdateContact(String uid, String callsign, final long gid) {
        addContactToATAK(uid, callsign);

        GTContact contact;
        if (contactMap.containsKey(uid)) {
            // See if we need to update the contact's callsign
            contact = contactMap.get(uid);
            if (!contact.callsign.equals(callsign) || contact.gid != gid) {
                // Update the callsign
                contact.callsign = callsign;
                contact.gid = gid;
                contact.timestampAdded = (new Date()).getTime();
            }
        } else {
            contact = new GTContact(uid, callsign, gid);
            contactMap.put(uid, contact);
        }
        saveContacts();
    }

    private void removeOtherContacts(s group) {
        List<c> contacts = group.f(false);
        for (c contact : contacts) {
            if (MapView.getDeviceUid() != contact.getUID()) {
                group.e(contact);
            }
        }
    }

    /**
     * The output has one entry per member, in input order; n.a().b(uid) is reused when non-null,
     * otherwise a new t is built from the member's callsign and uid.
     */
    private List<c> toListOfContacts(List<GroupMember> members) {
        List<c> contacts = new ArrayList<>();
        for (GroupMember member : members) {
            c atakContact = n.a().b(member.getUid());
            atakContact = atakContact == null ? new t(member.getCallSign(), member.getUid()) : atakContact;
            contacts.add(atakContact);
        }

        return contacts;
    }

    //endregion

    //region Public Methods
    public boolean hasContactForUid(String uid) {
        // Checks only the local map, not the ATAK side.
        return contactMap.containsKey(uid);
    }

    public boolean hasGroupWithUid(String uid) {
        // False when n.a().b(uid) returns null or any object that is not an s.
        return n.a().b(uid) instanceof s;
    }

    public GTContact getContactForUid(String uid) {
        return contactMap.get(uid);
    }

    /**
     * Persists the empty map; contacts already pushed to ATAK are not touched here.
     */
    public void clear() {
        contactMap.clear();
        saveContacts();
    }

    private void addContactToATAK(String uid, String callsign) {
        // If the contact exists in ATAK, but with a different callsign, remove that contact first.
        c contact;
        // There are three outcomes. Null creates and registers a new t. A different e() value
        // replaces the old object with a new t. A matching callsign on an object that is not a t
        // sets contact to null, so the setup below is skipped.
        contact = n.a().b(uid); // see if contact exists
        if (contact == null) {
            // add the new contact
            contact = new t(callsign, uid, MapView.getMapView().a(uid));
            n.a().b(contact);
        } else {
            // Contact exists, check for different callsign
            if (!contact.e().equals(callsign)) {
                // Remove contact with same uid and add new one with updated callsign
                n.a().c(contact);
                contact = new t(callsign, uid, MapView.getMapView().a(uid));
                n.a().b(contact);
            } else if (!(contact instanceof t)) {
                contact = null;
            }
        }

        if (contact != null) {
            t atakContact = (t) contact;

            // Attaches the map item when the t has none, as happens when it was built without one.
            if (atakContact.getMapItem() == null) {
                atakContact.a(MapView.getMapView().a(uid));
            }

            atakContact.a(new GTConnector());
            atakContact.a(new v("com.taldera.atak.SEND_ITEM"));
            // The preference key is "contact.connector.default." followed by the uid, set to
            // "connector.plugin"; apply writes it asynchronously.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
            pref.edit()
                    .putString("contact.connector.default." + uid, "connector.plugin")
                    .apply();

            // The device's own uid gets no ConnectivityTester run.
            if (!MapView.getDeviceUid().equals(uid)) {
                new ConnectivityTester().execute(atakContact);
            }

        }

    }

    private void saveContacts() {
        // Writes the complete map each time, not just the changed record.
        ContactsCache.saveContacts(contactMap);
    }

    public void addContactUpdateListener(ContactUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeContactUpdateListener(ContactUpdateListener listener) {
        listeners.remove(listener);
    }

    private void showGroupEditLimitationAlert() {
        // The repository flag makes this dialog appear at most once, until the flag is reset.
        if (!contactRepository.hasShownEditGroupAlert()) {
            GTUtils.showMessageAlertDialog(R.string.groups_edit_alert);
            contactRepository.markEditGroupAlertAsSeen(true);
        }
    }

    //endregion

    //region NativeContactsListener Implementation
    @Override
    public void a(n contactsProvider) {
    }

    public void a(String uid) {
    }

    //endregion

    //region Interface to denote when a group has been updated with new members or new name
    public interface ContactUpdateListener {
        void onGroupUpdated(GroupInvitation groupUid);
    }

    //endregion

    //region Inner Classes
    public static class GTContact {
        /**
         * The JSON constructor and toJSONObject both use these keys, so renaming one breaks
         * reading of records saved earlier.
         */
        private static final String KEY_UID = "UID";
        private static final String KEY_CALLSIGN = "CALLSIGN";
        private static final String KEY_GID = "GID";
        private static final String KEY_TIMESTAMP_ADDED = "TIMESTAMP_ADDED";

        public String uid;
        public String callsign;
        public long gid;
        public long timestampAdded;

        public GTContact(String uid, String callsign, long gid) {
            this.uid = uid;
            this.callsign = callsign;
            this.gid = gid;
            // Creation time in milliseconds since the epoch; addOrUpdateContact also resets it
            // when the callsign or gid changes.
            this.timestampAdded = (new Date()).getTime();
        }

        /**
         * Throws JSONException if any of the four keys is missing or has a value that cannot be
         * converted.
         */
        public GTContact(JSONObject jsonObject) throws JSONException {
            this.uid = jsonObject.getString(KEY_UID);
            this.callsign = jsonObject.getString(KEY_CALLSIGN);
            this.gid = jsonObject.getLong(KEY_GID);
            this.timestampAdded = jsonObject.getLong(KEY_TIMESTAMP_ADDED);
        }

        public JSONObject toJSONObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_UID, this.uid);
                jsonObject.put(KEY_CALLSIGN, this.callsign);
                jsonObject.put(KEY_GID, this.gid);
                jsonObject.put(KEY_TIMESTAMP_ADDED, this.timestampAdded);
            } catch (JSONException e) {
                Logger.d(e.getLocalizedMessage());
                // Callers receive null rather than a partial object when any put fails.
                return null;
            }
            return jsonObject;
        }
    }
    //endregion

    public void addOrUpdateGroupContact(GroupInvitation invitation) {
    }

}
