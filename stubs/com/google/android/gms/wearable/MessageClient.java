// Stand-in for the message client of the Wear OS data layer (Google Play services, which can't be
// had here): a message reaches the message listeners and the declared listener services in this
// process.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class MessageClient {

    private final Context context;

    MessageClient(Context context) {
        this.context = context;
    }

    /**
     * Completes with the request id; fails with an ApiException (status 4000, target node not
     * connected) for a node other than the paired one or this one.
     */
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        return DataLayer.of(context).sendMessage(nodeId, path, data);
    }

    public Task<Void> addListener(OnMessageReceivedListener listener) {
        DataLayer.of(context).messageListeners.addIfAbsent(listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
        return Tasks.forResult(DataLayer.of(context).messageListeners.remove(listener));
    }

    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }
}
