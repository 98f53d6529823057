// Stand-in for a data item of the Wear OS data layer (Google Play services, which can't be had
// here): its uri (wear://<node>/<path>) and the data map it was put with.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {

    private final Uri uri;
    private final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }

    DataMap getDataMap() {
        return dataMap;
    }

    @Override
    public String toString() {
        return "DataItem{" + uri + "}";
    }
}
