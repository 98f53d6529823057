// Stand-in for the ambient-mode controller of the watch's system library (com.google.android.wearable,
// which a watch has and no repository serves): androidx.wear's AmbientModeSupport creates it. A
// plain controller: it keeps its flags and never enters ambient mode.
package com.google.android.wearable.compat;

import android.app.Activity;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class WearableActivityController {

    private final String tag;
    private final Activity activity;
    private final AmbientCallback callback;
    private boolean ambientEnabled;
    private boolean autoResumeEnabled = true;
    private boolean ambientOffloadEnabled;

    public WearableActivityController(String tag, Activity activity, AmbientCallback callback) {
        this.tag = tag;
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void setAmbientEnabled() {
        ambientEnabled = true;
    }

    public void setAutoResumeEnabled(boolean enabled) {
        autoResumeEnabled = enabled;
    }

    public void setAmbientOffloadEnabled(boolean enabled) {
        ambientOffloadEnabled = enabled;
    }

    public boolean isAmbient() {
        return false;
    }

    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + tag + " " + activity.getLocalClassName()
                + ": ambientEnabled=" + ambientEnabled
                + " autoResumeEnabled=" + autoResumeEnabled
                + " ambientOffloadEnabled=" + ambientOffloadEnabled
                + " callback=" + callback);
    }

    /** All four are declared here: androidx.wear looks them up by reflection. */
    public abstract static class AmbientCallback {

        public void onEnterAmbient(Bundle ambientDetails) {
        }

        public void onUpdateAmbient() {
        }

        public void onExitAmbient() {
        }

        public void onInvalidateAmbientOffload() {
        }
    }
}
