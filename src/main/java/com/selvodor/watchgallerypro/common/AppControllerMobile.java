/*
 * Sets up process-wide services when the app starts: it loads session data, starts Firebase with
 * options chosen by the running package name, and turns on crash and analytics collection. It also
 * registers itself for activity lifecycle callbacks, so it can track whether MainActivity exists.
 * Separately, the static startTask keeps at most one AsyTaskNewMessageEvent running at a time,
 * shared across all callers in the process.
 */
package com.selvodor.watchgallerypro.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.activity.MainActivity;
import com.selvodor.watchgallerypro.asytaks.AsyTaskNewMessageEvent;

public class AppControllerMobile extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Static so every caller of startTask sees the same most recent task and can check whether it
     * is still running.
     */
    private static AsyTaskNewMessageEvent asyTaskNewMessageEvent;
    /**
     * Becomes true when MainActivity is created or started and becomes false only when it is
     * destroyed, so a stopped but living MainActivity still counts as running.
     */
    private boolean activityRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Util.InitSessionData(getApplicationContext());
        // Each of the three known package names gets its own FirebaseOptions and a FirebaseApp
        // instance named after the app_name string resource; any other package falls back to the
        // default FirebaseApp initialization.
        if (getApplicationContext().getPackageName().equals("com.wearworld.watchgallerypro")) {
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setProjectId("YOUR_PROJECT_ID")
                    .setApplicationId("YOUR_APPLICATION_ID_1")
                    .setApiKey("YOUR_API_KEY")
                    .build();
            FirebaseApp.initializeApp(this, options, getApplicationContext().getResources().getString(R.string.app_name));
        } else if (getApplicationContext().getPackageName().equals("com.selvodor.watchgallerypro")) {
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setProjectId("YOUR_PROJECT_ID")
                    .setApplicationId("YOUR_APPLICATION_ID_2")
                    .setApiKey("YOUR_API_KEY")
                    .build();
            FirebaseApp.initializeApp(this, options, getApplicationContext().getResources().getString(R.string.app_name));
        } else if (getApplicationContext().getPackageName().equals("com.royal.watchgallerypro")) {
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setProjectId("YOUR_PROJECT_ID")
                    .setApplicationId("YOUR_APPLICATION_ID_3")
                    .setApiKey("YOUR_API_KEY")
                    .build();
            FirebaseApp.initializeApp(this, options, getApplicationContext().getResources().getString(R.string.app_name));
        }else {
            FirebaseApp.initializeApp(this);
        }

        // These calls go through getInstance without an app name, so they act on the default
        // FirebaseApp.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        // Registered last, so the lifecycle callbacks below start updating activityRunning only
        // after setup is done.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * A new task starts when none exists yet or the stored one is PENDING or FINISHED; while one
     * is RUNNING, the call is dropped along with its nodeId and response. For example, two calls
     * in quick succession start only the first. Any exception is printed and swallowed.
     */
    public static void startTask(Context mContext, String nodeId, String response) {
        try {
            if (asyTaskNewMessageEvent == null) {
                asyTaskNewMessageEvent = new AsyTaskNewMessageEvent(mContext, nodeId, response);
                // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks
                // instead of queuing behind them on the default serial executor.
                asyTaskNewMessageEvent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (asyTaskNewMessageEvent.getStatus() != AsyncTask.Status.RUNNING) {
                // start a new task only when the previous one is no longer running
                asyTaskNewMessageEvent = new AsyTaskNewMessageEvent(mContext, nodeId, response);
                asyTaskNewMessageEvent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof MainActivity)
            activityRunning = true;
    }

    /**
     * Reports the MainActivity flag kept by the lifecycle callbacks, not the state of the whole
     * process.
     */
    public boolean isAppRunnring() {
        return activityRunning;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof MainActivity)
            activityRunning = true;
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
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity)
            activityRunning = false;
    }

}
