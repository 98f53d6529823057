/*
 * Application entry point that initializes Firebase, turns on Crashlytics and Analytics
 * collection, and registers itself for activity lifecycle callbacks. Firebase options are chosen
 * by the running package name. Each of the three listed package names gets its own application ID
 * and is registered under the app name string; any other package falls back to default
 * initialization. Of the callbacks, only onActivityDestroyed does any work: when ActivityHome is
 * destroyed after a device name has been saved, it sets the stored delete-images flag.
 */
package com.selvodor.watchgallerypro.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.activity.ActivityHome;

public class AppController extends Application implements Application.ActivityLifecycleCallbacks {
    private boolean activityRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Each branch builds its own options, and the three differ only in their application ID.
        if (this.getApplicationContext().getPackageName().equals("com.wearworld.watchgallerypro")) {
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setProjectId("YOUR_PROJECT_ID")
                    .setApplicationId("YOUR_APPLICATION_ID_1")
                    .setApiKey("YOUR_API_KEY")
                    .build();
            FirebaseApp.initializeApp(this, options, this.getApplicationContext().getResources().getString(R.string.app_name));
        } else if (this.getApplicationContext().getPackageName().equals("com.selvodor.watchgallerypro")) {
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setProjectId("YOUR_PROJECT_ID")
                    .setApplicationId("YOUR_APPLICATION_ID_2")
                    .setApiKey("YOUR_API_KEY")
                    .build();
            FirebaseApp.initializeApp(this, options, this.getApplicationContext().getResources().getString(R.string.app_name));
        } else if (this.getApplicationContext().getPackageName().equals("com.royal.watchgallerypro")) {
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setProjectId("YOUR_PROJECT_ID")
                    .setApplicationId("YOUR_APPLICATION_ID_3")
                    .setApiKey("YOUR_API_KEY")
                    .build();
            FirebaseApp.initializeApp(this, options, this.getApplicationContext().getResources().getString(R.string.app_name));
        } else
            FirebaseApp.initializeApp(this);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        // Registering last means lifecycle callbacks begin only after Firebase setup; every
        // activity in the process then reports to this object.
        this.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof ActivityHome) {
            SessionManager prefs = new SessionManager(activity);
            // An empty saved name means no device name has been stored yet, so the flag is left
            // alone; the inner check avoids a needless commit when the flag is already true.
            if (!prefs.getDeviceNameFirstTime().equals("")) {
                if (!prefs.getDeleteImage()) {
                    prefs.setDeleteImage(true);
                }
            }
        }
    }
}
