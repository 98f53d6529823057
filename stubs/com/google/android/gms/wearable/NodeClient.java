// Stand-in for the node client of the Wear OS data layer (Google Play services, which can't be had
// here): the one connected node is the paired device.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class NodeClient {

    NodeClient() {
    }

    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(Collections.singletonList(new Node(DataLayer.PAIRED_NODE_ID)));
    }
}
