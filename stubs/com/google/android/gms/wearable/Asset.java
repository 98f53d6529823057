// Stand-in for an asset of the Wear OS data layer (Google Play services, which can't be had here):
// the bytes it was made from, given back by DataClient.getFdForAsset.
package com.google.android.gms.wearable;

public class Asset {

    private final byte[] bytes;

    private Asset(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Asset createFromBytes(byte[] assetData) {
        if (assetData == null) {
            throw new IllegalArgumentException("assetData is null");
        }
        return new Asset(assetData.clone());
    }

    byte[] getBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        return "Asset{" + bytes.length + " bytes}";
    }
}
