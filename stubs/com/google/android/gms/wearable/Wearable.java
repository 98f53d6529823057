// Stand-in for the Wear OS data layer of Google Play services, which can't be had here (it needs
// the Play services app and a paired device): the entry point to the in-process clients.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class Wearable {

    public static final Api API = new Api("Wearable.API");

    private Wearable() {
    }

    public static DataClient getDataClient(Context context) {
        return new DataClient(context);
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient(context);
    }

    public static CapabilityClient getCapabilityClient(Context context) {
        return new CapabilityClient(context);
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }
}
