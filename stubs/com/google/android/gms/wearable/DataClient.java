// Stand-in for the data item client of the Wear OS data layer (Google Play services, which can't be
// had here): a put reaches the data listeners and the declared listener services in this process.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class DataClient {

    private final Context context;

    DataClient(Context context) {
        this.context = context;
    }

    /** Completes with the item, uri wear://<this node>/<path>; the change event follows. */
    public Task<DataItem> putDataItem(PutDataRequest request) {
        return DataLayer.of(context).putDataItem(request);
    }

    public Task<Void> addListener(OnDataChangedListener listener) {
        DataLayer.of(context).dataListeners.addIfAbsent(listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnDataChangedListener listener) {
        return Tasks.forResult(DataLayer.of(context).dataListeners.remove(listener));
    }

    public Task<GetFdForAssetResponse> getFdForAsset(Asset asset) {
        if (asset == null) {
            return Tasks.forException(new IllegalArgumentException("asset is null"));
        }
        return Tasks.forResult(new GetFdForAssetResponse(asset.getBytes()));
    }

    public interface OnDataChangedListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class GetFdForAssetResponse {

        private final byte[] bytes;

        GetFdForAssetResponse(byte[] bytes) {
            this.bytes = bytes;
        }

        /** The asset's bytes. */
        public InputStream getInputStream() {
            return new ByteArrayInputStream(bytes);
        }
    }
}
