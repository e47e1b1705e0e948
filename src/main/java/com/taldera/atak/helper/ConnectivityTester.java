package com.taldera.atak.helper;

import android.os.AsyncTask;

import com.atakmap.android.contact.t;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.managers.GTContactManager;

/**
 * Works out, off the main thread, whether a contact can be reached over taldeRa now: the radio is connected and the
 * contact has been heard over it (GTContactManager keeps it). The answer is logged.
 */
public class ConnectivityTester extends AsyncTask<t, Void, Boolean> {

    private String contactUid;

    @Override
    protected Boolean doInBackground(t... contacts) {
        contactUid = contacts[0].getUID();
        return TaldeRaMapComponent.getAppConnectionManager().isConnected()
                && GTContactManager.getInstance().hasContactForUid(contactUid);
    }

    @Override
    protected void onPostExecute(Boolean reachable) {
        Logger.d("Contact %s reachable over taldeRa: %s", contactUid, reachable);
    }
}
