/*
 * Receives Wearable data-layer events and messages from a paired watch and acts on each one
 * according to its path, which is compared against string resources. A path can open MainActivity,
 * load a shared photo asset, answer a gallery request with this device's name and premium flag, or
 * start image delete and update work. The GoogleApiClient is connected in onCreate and
 * disconnected in onDestroy. onDataChanged blocks for a connection if none exists or is pending,
 * and only then walks its buffer.
 */
package com.selvodor.watchgallerypro.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.activity.MainActivity;
import com.selvodor.watchgallerypro.asytaks.LoadBitmapActivity;
import com.selvodor.watchgallerypro.asytaks.UpdateImageSychronnization;
import com.selvodor.watchgallerypro.common.AppControllerMobile;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.MobileEventer;
import com.selvodor.watchgallerypro.common.SessionManagerApplication;
import com.selvodor.watchgallerypro.common.Util;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import selvodor.com.communicationchannel.Constant;

public class SelvodorDataLayerListenerServiceMobile extends WearableListenerService {
    /**
     * Built and connected in onCreate, so the service lifecycle makes it non-null before any
     * callback reads it.
     */
    GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();

        // connect() returns before the connection is made, which is why onDataChanged checks both
        // isConnected and isConnecting.
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

        Logg.i("DataLayerService", "onDataChanged: " + dataEvents);
        LOGD("DataLayerService", "onDataChanged: " + dataEvents);
        LOGD("DataLayerService", "onDataChanged: " + dataEvents.toString());
        Util.InitSessionData(getApplicationContext());
        // Without a connection, waits up to 30 seconds for one; if that fails, every event in this
        // buffer is dropped unhandled.
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            ConnectionResult connectionResult = mGoogleApiClient
                    .blockingConnect(30, TimeUnit.SECONDS);
            if (!connectionResult.isSuccess()) {
                Log.e("DataLayerService", "DataLayerListenerService failed to connect to GoogleApiClient, "
                        + "error code: " + connectionResult.getErrorCode());
                return;
            }
        }
        Util.InitSessionData(getApplicationContext());
        // Supplies this device's first-time name, which incoming JSON must match, and the premium
        // flag sent in replies.
        SessionManagerApplication session = new SessionManagerApplication(getApplicationContext());
        // Dispatch each event by the path of its data item.
        for (DataEvent event : dataEvents) {
            event.getDataItem().getUri();
            String path = event.getDataItem().getUri().getPath();
            Logg.i("DataLayerService", "onDataChanged: path " + path);
            // Only the open-app branch reads this, and it starts nothing if the app is already
            // running.
            boolean isAppRunning = new AppControllerMobile().isAppRunnring();
            // In a Wearable data item URI the host is the node ID of the sender, and the delete
            // task receives it.
            String host = event.getDataItem().getUri().getHost();
            if (path.equals(getResources().getString(R.string.OPEN_APP_PATH))) {
                if (!isAppRunning) {
                    Intent intent = new Intent(this, MainActivity.class);
                    // The flag is needed because a service context has no activity task of its own
                    // to start into.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else if (path.equals(getResources().getString(R.string.madhav_shareImageInMobile))) {
                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                // Only a data map carrying a "photo" asset is handed to LoadBitmapActivity; other
                // items on this path are ignored.
                if (dataMapItem.getDataMap().getAsset("photo") != null) {
                    Asset asset = dataMapItem.getDataMap().getAsset("photo");
                    new LoadBitmapActivity(getApplicationContext()).execute(asset);
                }
            } else if (path.equals(getResources().getString(R.string.madhav_attansationPlease))) {
                try {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    // A missing "response" key yields an empty string. The value is final because
                    // the success listener below passes it to startTask later.
                    final String data = dataMapItem.getDataMap().getString("response", "");
                    Logg.i("Info", " RESPONSE DATA IS " + data);
                    Logg.i("Info", " response " + data);
                    // The reply carries the "devicename" and "isPremiues" keys, and these are sent
                    // on the gallery-data reply path.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("devicename", session.getDeviceNameFirstTime());
                    jsonObject.put("isPremiues", session.getPremium());

                    // The listeners fire after this method returns. On success the pin info is
                    // shared and the original request data goes to startTask; on failure the event
                    // is only logged.
                    MobileEventer.onGetGalleryData(getResources().getString(R.string.madhav_attansationPlease_galleryDataReplay), getBaseContext(), jsonObject.toString())
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Logg.i("Info", " FAIL addOnFailureListener attension ");
                                }
                            })
                            .addOnSuccessListener(new OnSuccessListener<DataItem>() {
                                @Override
                                public void onSuccess(DataItem dataItem) {
                                    Logg.i("Info", "  addOnSuccessListener getHost "
                                            + dataItem.getUri().getHost());
                                    Util.OnsharePinInfo(getApplicationContext());
                                    AppControllerMobile.startTask(getApplicationContext(), "", data);
                                }
                            });

                } catch (Exception e) {
                    // Catching here keeps one bad event from ending the loop, so later events in
                    // the buffer are still handled.
                    e.printStackTrace();
                }

            } else if (path.equals(getResources().getString(R.string.madhav_updateDeleteMessageInMobile))) {
                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                final String data = dataMapItem.getDataMap().getString("response", "");
                try {
                    // An empty or malformed response makes this constructor throw JSONException,
                    // so the catch below skips the event.
                    JSONObject jsonObject = new JSONObject(data);
                    if (Util.onChecknotnull(data)) {
                        // Two types are acted on, each only when "devicename" equals this device's
                        // name. For example, a type of DeleteImageSymchronization with a matching
                        // name starts the delete sync; any other type or name does nothing.
                        if (jsonObject.optInt("type", -1) == Constant.DeleteImageSymchronization
                                && jsonObject.optString("devicename", "").equals(session.getDeviceNameFirstTime())) {
                            AsyncTask<Void, Void, Void> asyncTask = new UpdateImageSychronnization(host, data, getApplicationContext());
                            Util.OnsharePinInfo(getApplicationContext());

                            if (asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                                // THREAD_POOL_EXECUTOR lets this task run alongside other
                                // AsyncTasks instead of queuing behind them on the default serial
                                // executor.
                                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else if (jsonObject.optInt("type", -1) == Constant.UpdateNewImageChckWithCrossDevice
                                && jsonObject.optString("devicename", "").equals(session.getDeviceNameFirstTime())) {
                            Logg.i("Info", " PRINTS " + jsonObject.toString());
                            // The full JSON goes to startTask only when "data" holds a JSON array.
                            if (jsonObject.optJSONArray("data") != null) {
                                AppControllerMobile.startTask(getApplicationContext(), "", jsonObject.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * The tag argument is ignored, and every message is logged at info level under "Info".
     */
    public static void LOGD(final String tag, String message) {
        Log.i("Info", message);
    }


    /**
     * The watch's start message on OPEN_APP_PATH opens MainActivity, like the data item on that
     * path; other messages are dropped.
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(getResources().getString(R.string.OPEN_APP_PATH))) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


}
