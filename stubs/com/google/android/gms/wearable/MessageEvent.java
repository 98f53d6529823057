// Stand-in for a received message of the Wear OS data layer (Google Play services, which can't be
// had here).
package com.google.android.gms.wearable;

public class MessageEvent {

    private final String path;
    private final byte[] data;
    private final String sourceNodeId;
    private final int requestId;

    MessageEvent(String path, byte[] data, String sourceNodeId, int requestId) {
        this.path = path;
        this.data = data;
        this.sourceNodeId = sourceNodeId;
        this.requestId = requestId;
    }

    public byte[] getData() {
        return data;
    }

    public String getPath() {
        return path;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }

    public int getRequestId() {
        return requestId;
    }
}
