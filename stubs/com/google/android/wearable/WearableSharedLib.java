// Stand-in for the version entry of the watch's system library (com.google.android.wearable, which a
// watch has and no repository serves): androidx.wear's ambient support reads it.
package com.google.android.wearable;

public final class WearableSharedLib {

    private WearableSharedLib() {
    }

    /** The version of this stand-in library. */
    public static int version() {
        return 1;
    }
}
