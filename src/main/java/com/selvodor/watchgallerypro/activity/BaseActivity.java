/*
 * Bridges the wear ambient-mode support library to plain overridable hooks. setAmbientEnabled
 * attaches AmbientModeSupport, which then asks getAmbientCallback for a callback. That callback
 * forwards enter, update and exit to this activity's onEnterAmbient, onUpdateAmbient and
 * onExitAmbient, which do nothing unless a subclass overrides them.
 */
package com.selvodor.watchgallerypro.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.wear.ambient.AmbientModeSupport;

import com.selvodor.watchgallerypro.common.SessionManager;

/**
 * Base of MainActivity and the watch screens. setAmbientEnabled turns on the watch's ambient mode,
 * whose events reach onEnterAmbient, onUpdateAmbient and onExitAmbient.
 */
public class BaseActivity extends AppCompatActivity implements AmbientModeSupport.AmbientCallbackProvider {

    /**
     * Builds a new SessionManager bound to this activity on every call; no instance is kept.
     */
    public SessionManager getSessionManager() {
        return new SessionManager(this);
    }

    public void setAmbientEnabled() {
        AmbientModeSupport.attach(this);
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }

    @Override
    public AmbientModeSupport.AmbientCallback getAmbientCallback() {
        // A new callback object is built on each request, and each of its methods passes straight
        // through to the matching hook on the enclosing activity.
        return new AmbientModeSupport.AmbientCallback() {
            @Override
            public void onEnterAmbient(Bundle ambientDetails) {
                BaseActivity.this.onEnterAmbient(ambientDetails);
            }

            @Override
            public void onUpdateAmbient() {
                BaseActivity.this.onUpdateAmbient();
            }

            @Override
            public void onExitAmbient() {
                BaseActivity.this.onExitAmbient();
            }
        };
    }
}
