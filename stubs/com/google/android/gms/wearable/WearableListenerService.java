// Stand-in for the listener service of the Wear OS data layer (Google Play services, which can't be
// had here): the in-process data layer creates each declared subclass once, attaches it to the
// application as the system would, and calls it on one background thread.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void attachToApplication(Context application) {
        attachBaseContext(application);
        onCreate();
    }
}
