/*
 * Receives Wear data-layer events and messages from nodes and routes each one by its URI or
 * message path, compared against string resources. Pin replies write the JSON "pin" and
 * "fullversion" values to SessionManager. Gallery replies record the sender's "devicename",
 * calling MasterGallery.deleteRecord when it changes, and broadcast a local reply. Image items
 * whose name matches the stored one have their "photo" asset decoded and passed to storeImage,
 * which writes to MasterGallery and broadcasts progress keys. Update items and delete messages go
 * to SynchronizeDeleteImages. The GoogleApiClient connected in onCreate is reconnected with a
 * blocking call, if needed, before data events are handled.
 */
package com.selvodor.watchgallerypro.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.SQLDataBase.MasterGallery;
import com.selvodor.watchgallerypro.asyTaks.SynchronizeDeleteImages;
import com.selvodor.watchgallerypro.common.Constant;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.SessionManager;
import com.selvodor.watchgallerypro.common.WearUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SelvodorDataLayerListenerServiceWear extends WearableListenerService {
    private static final String TAG = "Info";

    /**
     * Built and connected in onCreate and disconnected in onDestroy; onDataChanged waits on it, up
     * to 30 seconds, only when it is neither connected nor connecting.
     */
    GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();

        mGoogleApiClient = new GoogleApiClient.Builder(this).
                addApi(Wearable.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Logg.i(TAG, "Info: onDataChanged " + dataEvents);
        // WearableListenerService delivers callbacks on a background thread, so blocking here is
        // allowed; if the connection still fails, every event in this buffer is skipped, not just
        // the current one.
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            ConnectionResult connectionResult = mGoogleApiClient
                    .blockingConnect(30, TimeUnit.SECONDS);
            if (!connectionResult.isSuccess()) {
                Log.e(TAG, "DataLayerListenerServiceWear failed to connect to GoogleApiClient, "
                        + "error code: " + connectionResult.getErrorCode());
                return;
            }
        }

        // Events are handled one at a time and each branch catches its own exceptions, so a
        // malformed JSON payload in one event does not stop the later ones.
        for (DataEvent event : dataEvents) {
            event.getDataItem().getUri();

            // The path selects the branch below; a path that matches none of the four resources is
            // ignored.
            String phonePath = event.getDataItem().getUri().getPath();
            Logg.i(TAG, "onDataChanged: path " + phonePath);

            DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());


            // The sending node id is the host of the data item URI
            String nodeID = event.getDataItem().getUri().getHost();


            // Pin branch: the response JSON supplies "pin" and "fullversion", read as empty and
            // false when absent, and both are written to SessionManager.
            if (phonePath.equals(getApplicationContext().getResources().getString(R.string.madhav_sharePINWITHPREMUIM))) {

                try {


                    String response = dataMapItem.getDataMap().getString("response", "");
                    Logg.i(TAG, " Sync ");
                    SessionManager sessionManager = new SessionManager(getApplicationContext());
                    JSONObject jsonObject = new JSONObject(response);
                    String Pin = jsonObject.optString("pin", "");

                    sessionManager.setIsFullVersione(jsonObject.optBoolean("fullversion", false));
                    sessionManager.setWearPin(Pin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (phonePath.equals(getApplicationContext().getResources().getString(R.string.madhav_attansationPlease_galleryDataReplay))) {
                // Gallery reply branch: the JSON may carry a "devicename"; a missing or empty one
                // leaves both the stored name and the gallery records alone.
                try {
                    String response = dataMapItem.getDataMap().getString("response", "");
                    Logg.i(TAG, " RC RES " + response);

                    SessionManager sessionManager = new SessionManager(getApplicationContext());
                    JSONObject jsonObject = new JSONObject(response);


                    if (!jsonObject.optString("devicename", "").equals("")) {


                        try {
                            // If the name differs from the stored one, deleteRecord runs before
                            // the new name is saved. Example: with "A" stored, a reply naming "B"
                            // calls deleteRecord and stores "B"; a second reply naming "B" deletes
                            // nothing.
                            if (!sessionManager.getDeviceNameFirstTime().equals(jsonObject.optString("devicename", ""))) {
                                MasterGallery masterGallery = new MasterGallery(getApplicationContext());
                                masterGallery.open();
                                masterGallery.deleteRecord();
                                masterGallery.close();


                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        // Saved even when the delete above threw, because that exception is caught
                        // inside the inner try.
                        sessionManager.setDeviceNameFirstTime(jsonObject.optString("devicename", ""));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


                // This broadcast sits outside the try, so listeners get "SuccessReplay" with the
                // sender's node id even when the response was not valid JSON.
                Intent mainIntent = new Intent("BroadCastCommunicationData.Wear.Gallery");
                mainIntent.putExtra("key", "SuccessReplay");

                Bundle bundle = new Bundle();
                bundle.putString("nodeid", nodeID);
                mainIntent.putExtras(bundle); ///passing bundle here !!!

                LocalBroadcastManager.getInstance(this).sendBroadcast(mainIntent);


            } else if (phonePath.equals(getBaseContext().getResources().getString(R.string.madhav_galleryDataReplayOnlyJsonImage))) {

                // Image branch: the response JSON describes one gallery entry, and the "photo"
                // asset holds its picture.
                SessionManager sessionManager = new SessionManager(getApplicationContext());
                try {

                    String response = dataMapItem.getDataMap().getString("response", "");
                    JSONObject jsonObject = new JSONObject(response);
                    Logg.i(TAG, " RC RES " + response);
                    Logg.i(TAG, "IS COMMING NOW " + jsonObject.optString("devicename", ""));

                    // Images are stored only when the sender's "devicename" equals the name saved
                    // by the gallery reply branch; any others are dropped without a broadcast.
                    if (sessionManager.getDeviceNameFirstTime().equals(jsonObject.optString("devicename", ""))) {
                        Logg.i(TAG, "IS COMMING NOW");

                        try {

                            getApplicationContext().getAssets();
                            if (dataMapItem.getDataMap().getAsset("photo") != null) {

                                Asset profileAsset = dataMapItem.getDataMap().getAsset("photo");
                                // Tasks.await blocks this background thread until the asset's file
                                // descriptor is ready and throws if the fetch fails, which the
                                // catch below absorbs.
                                InputStream assetInputStream = Tasks.await(Wearable.getDataClient(getApplicationContext()).getFdForAsset(profileAsset)).getInputStream();


                                if (assetInputStream != null) {

                                    // The stream is closed right after decoding; a stream that
                                    // does not decode gives a null bitmap, and nothing is stored.
                                    Bitmap bmp = BitmapFactory.decodeStream(assetInputStream);
                                    assetInputStream.close();
                                    if (bmp != null) {
                                        // Passes firstTime as true, so storeImage inserts a new
                                        // row rather than updating one.
                                        storeImage(response, getApplicationContext(), true, bmp, nodeID);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                }


            } else if(phonePath.equals(getApplicationContext().getResources().getString(R.string.madhav_updateDeleteMessageInWear))){
                   // Update branch: only a "type" equal to UpdateNewImageChckWithCrossDevice is
                   // acted on, and a missing type reads as -1.
                   try {

                    SessionManager sessionManager = new SessionManager(getApplicationContext());

                       String response = dataMapItem.getDataMap().getString("response", "");
                       Logg.i(TAG, " WEAR RESPONSE " + response);
                       JSONObject jsonObject = new JSONObject(response);

                       int type = jsonObject.optInt("type", -1);

                       if (type == selvodor.com.communicationchannel.Constant.UpdateNewImageChckWithCrossDevice) {
                           try {


                               getApplicationContext().getAssets();
                               if (dataMapItem.getDataMap().getAsset("photo") != null) {

                                   Asset profileAsset = dataMapItem.getDataMap().getAsset("photo");
                                   InputStream assetInputStream = Tasks.await(Wearable.getDataClient(getApplicationContext()).getFdForAsset(profileAsset)).getInputStream();


                                   if (assetInputStream != null) {

                                       Bitmap bmp = BitmapFactory.decodeStream(assetInputStream);
                                       assetInputStream.close();
                                       if (bmp != null) {
                                           // The decoded bitmap goes along with the raw response
                                           // and the sender node, using the four-argument
                                           // constructor, unlike the message path below.
                                           new SynchronizeDeleteImages(response, nodeID,  getApplicationContext(),bmp).execute();
                                       }

                                   }
                               }
                           } catch (Exception e) {
                               e.printStackTrace();
                           }

                       }
                   }catch (Exception e){
                       e.printStackTrace();
                   }
            }


        }

    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {


        // The payload bytes become a string in the platform default charset and are then parsed as
        // JSON.
        String msg = new String(messageEvent.getData());

        try {


            // Messages share the update path with the data item branch above but act only on
            // DeleteImageSymchronization, taking the sender from getSourceNodeId and passing no
            // bitmap.
            if (messageEvent.getPath().equals(getApplicationContext().getResources().getString(R.string.madhav_updateDeleteMessageInWear))){
                Logg.i(TAG, " INFO IS " + msg);

                String nodeId = messageEvent.getSourceNodeId();
                JSONObject jsonObject = new JSONObject(msg);

                int type = jsonObject.optInt("type", -1);

                if (type == selvodor.com.communicationchannel.Constant.DeleteImageSymchronization) {

                    new SynchronizeDeleteImages(msg, nodeId, getApplicationContext()).execute();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes a debug line only when debug logging is enabled for the tag through Log.isLoggable.
     */
    public static void LOGD(final String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }


    /**
     * Parses the entry JSON and re-encodes the bitmap, then either inserts a row (firstTime) or
     * updates an existing one, and finally broadcasts at most one status key chosen from the JSON
     * flags. When "index" is missing or empty, no row is touched, but the status broadcast still
     * runs.
     */
    public void storeImage(String msg, final Context context, boolean firstTime, Bitmap Image, String NodeID) {
        try {


            MasterGallery masterGallery = new MasterGallery(context);
            masterGallery.open();

            JSONObject jsonObject = new JSONObject(msg);


            String index = jsonObject.optString("index", "");
            String FileDate = jsonObject.optString("FileDate", "");
            String FileUri = jsonObject.optString("FileUri", "");
            String ParentFoldername = jsonObject.optString("ParentFoldername", "");
            String ParentFolderPath = jsonObject.optString("ParentFolderPath", "");

            // The bitmap is stored as Base64 text of a PNG. PNG is lossless, so the quality of 100
            // has no effect, and Base64.DEFAULT inserts line breaks into the output. A null bitmap
            // or a failed compress leaves encodedImage empty.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            String encodedImage = "";
            if (Image != null) {
                try {
                    Image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The index keys the row, so without it neither the insert nor the update runs.
            if (!jsonObject.optString("index", "").equals("")) {

                if (firstTime) {


                    // These checks only choose a log line; the insert below runs whether or not
                    // the encoded image passed.
                    if (!WearUtil.onChecknotnull(encodedImage)) {
                        Logg.i(TAG, " RECEIVE NULL OBJECT");
                    } else {
                        Logg.i(TAG, " RECEIVE NOT OBJECT");
                    }
                    // Arguments go in the order folder name, file URI, date, folder path, index,
                    // image; a positive return is logged as a successful insert.
                    long value = masterGallery.insertRecord(ParentFoldername, FileUri, FileDate, ParentFolderPath, index, encodedImage);
                    if (value > 0) {
                        Logg.i(TAG, " INSERTED THE DATA");
                    }
                } else {
                    if (!WearUtil.onChecknotnull(encodedImage)) {
                        Logg.i(TAG, " RECEIVE NULL OBJECT");
                    } else {
                        Logg.i(TAG, " RECEIVE NOT NULL");
                    }
                    // The update touches only a row already keyed by this index, and it writes the
                    // JSON "image" string, not the bitmap encoded above.
                    if (masterGallery.IsImageExists(index)) {
                        Logg.i(TAG, " Found IMAGE NOW");
                        if (masterGallery.onUpdateImage(index, jsonObject.optString("image", ""))) {
                            Logg.i(TAG, " Found IMAGE NOW is added success fully");

                        }
                    } else {
                        Logg.i(TAG, " NOT FOUND");
                    }


                    // When the entry belongs to the directory held in
                    // Constant.CurrentDirectoryName, the details screen is notified with that
                    // directory, and the delete-image flag is set first.
                    if (ParentFolderPath.equals(Constant.CurrentDirectoryName)) {
                        Intent mainIntent = new Intent("BroadCastCommunicationData.Wear.Gallery.details");
                        mainIntent.putExtra("key", "ActivityHomeDialogSuccessReplay");
                        mainIntent.putExtra("dirname",ParentFolderPath);

                        Bundle bundle = new Bundle();
                        bundle.putString("nodeid", NodeID);
                        mainIntent.putExtras(bundle); ///passing bundle here !!!
                            SessionManager  prefs = new SessionManager(context);
                            prefs.setDeleteImage(true);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(mainIntent);
                    }
                }

            }

            // Flags are tested in the order load, startsyc, finish, start, and only the first true
            // one broadcasts. Example: {"load":true,"finish":true} sends
            // "ActivityHomeDialogSuccessReplay" but skips finish's setDeleteImage(true).
            if (jsonObject.optBoolean("load", false)) {
                Intent mainIntent = new Intent("BroadCastCommunicationData.Wear.Gallery");
                mainIntent.putExtra("key", "ActivityHomeDialogSuccessReplay");

                Bundle bundle = new Bundle();
                bundle.putString("nodeid", NodeID);
                mainIntent.putExtras(bundle); ///passing bundle here !!!
                LocalBroadcastManager.getInstance(context).sendBroadcast(mainIntent);
            } else if (jsonObject.optBoolean("startsyc", false)) {

                Intent mainIntent = new Intent("BroadCastCommunicationData.Wear.Gallery");
                mainIntent.putExtra("key", "ActivityHomeDialogSych");

                Bundle bundle = new Bundle();
                bundle.putString("nodeid", NodeID);
                mainIntent.putExtras(bundle); ///passing bundle here !!!
                LocalBroadcastManager.getInstance(context).sendBroadcast(mainIntent);

            } else if (jsonObject.optBoolean("finish", false)) {
                // finish sends the same key as load but also sets the delete-image flag in
                // SessionManager before broadcasting.
                Intent mainIntent = new Intent("BroadCastCommunicationData.Wear.Gallery");
                mainIntent.putExtra("key", "ActivityHomeDialogSuccessReplay");

                Bundle bundle = new Bundle();
                bundle.putString("nodeid", NodeID);
                mainIntent.putExtras(bundle); ///passing bundle here !!!
                SessionManager  prefs = new SessionManager(context);
                prefs.setDeleteImage(true);

                LocalBroadcastManager.getInstance(context).sendBroadcast(mainIntent);
            } else if (jsonObject.optBoolean("start", false)) {
                Intent mainIntent = new Intent("BroadCastCommunicationData.Wear.Gallery");
                mainIntent.putExtra("key", "ActivityHomeDialogSuccessStart");

                Bundle bundle = new Bundle();
                bundle.putString("nodeid", NodeID);
                mainIntent.putExtras(bundle); ///passing bundle here !!!
                LocalBroadcastManager.getInstance(context).sendBroadcast(mainIntent);
            }
            masterGallery.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
