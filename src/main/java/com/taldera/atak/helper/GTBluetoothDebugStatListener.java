package com.taldera.atak.helper;

import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.logs.stat.GTStatResponseListener;
import com.taldera.android.sdk.logs.stat.StatInfoResponse;

class GTBluetoothDebugStatListener implements GTStatResponseListener {
    final Runnable owner;
    GTBluetoothDebugStatListener( Runnable owner ) {
        this.owner = owner;
    }

    @Override
    public void onSuccess( StatInfoResponse response ) {
        // Log using the SDK logger to show inline SDK logging. Do not print secure
        // information to the log in production apps!
        Logger.d("BLUETOOTH DEBUG VALUES:\n%s", response.toString());
    }

    @Override
    public void onFailure() {
        Logger.w("ERROR RETRIEVING DEBUG BLUETOOTH VALUES");
    }
}
