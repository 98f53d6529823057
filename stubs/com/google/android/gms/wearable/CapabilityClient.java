// Stand-in for the capability client of the Wear OS data layer (Google Play services, which can't be
// had here): listeners are kept; the one paired node never changes, so no capability change is
// reported.
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CapabilityClient {

    public static final int FILTER_REACHABLE = 1;
    public static final int FILTER_PREFIX = 1;

    private final Context context;

    CapabilityClient(Context context) {
        this.context = context;
    }

    public Task<Void> addListener(OnCapabilityChangedListener listener, Uri uri, int filterType) {
        DataLayer.of(context).capabilityListeners.addIfAbsent(listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnCapabilityChangedListener listener) {
        return Tasks.forResult(DataLayer.of(context).capabilityListeners.remove(listener));
    }

    public interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }
}
