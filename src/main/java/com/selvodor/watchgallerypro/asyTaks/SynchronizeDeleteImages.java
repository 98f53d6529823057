/*
 * Reconciles the local gallery table with a message listing the images another device holds, or
 * stores one updated image from such a message. For a deletion-sync message it collects the IDs to
 * keep and picks entries that are missing locally or fail the dated check. It sends those back as
 * an update request over the data layer, then deletes local records whose IDs are not in the list.
 * For an update message that comes with a bitmap, storage is handed to
 * FileUtilWear.storeUpdateImage. Both paths apply only when the message's devicename equals the
 * name saved in SessionManager.
 */
package com.selvodor.watchgallerypro.asyTaks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.SQLDataBase.MasterGallery;
import com.selvodor.watchgallerypro.common.FileUtilWear;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.SessionManager;
import com.selvodor.watchgallerypro.common.WearEventer;
import com.selvodor.watchgallerypro.common.WearUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import selvodor.com.communicationchannel.Constant;

public class SynchronizeDeleteImages extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String response = "";
    private String nodeid = "";
    /**
     * Set only on the deletion path of doInBackground and read in onPostExecute, after the
     * background work has finished.
     */
    private boolean updatebroadcast = false;
    /**
     * Only the four-argument constructor sets this; without it, the update path stores nothing.
     */
    private Bitmap bitmap = null;
    SessionManager sessionManager;
    public SynchronizeDeleteImages(String response, String nodeid, Context context) {
        this.context = context;
        this.response = response;
        this.nodeid = nodeid;
        if (sessionManager == null)
            sessionManager = new SessionManager(context);
    }

    public SynchronizeDeleteImages(String response, String nodeid, Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
        this.response = response;
        this.nodeid = nodeid;
        if (sessionManager == null)
            sessionManager = new SessionManager(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        sessionManager = new SessionManager(context);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (updatebroadcast) {
            // Uses the same action, "key" extra and nodeid bundle as
            // FileUtilWear.storeUpdateImage, so receivers handle both refreshes the same way.
            Intent intent = new Intent("BroadCastCommunicationData.Wear.Gallery");
            intent.putExtra("key", "ActivityHomeDialogRefresh");
            Bundle bundle = new Bundle();
            bundle.putString("nodeid", nodeid);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        }

    }

    @Override
    protected Void doInBackground(Void... voids) {
        MasterGallery masterGallery;
        try {
            // In android.os.Process, larger values mean lower priority, so 9 runs this sync below
            // default-priority threads.
            android.os.Process.setThreadPriority(9);
            JSONObject jsonObject = new JSONObject(response);
            // Messages addressed to another device name, or with any other type, fall through both
            // branches and are ignored.
            if (sessionManager.getDeviceNameFirstTime().equals(jsonObject.optString("devicename", "")) && jsonObject.optInt("type", -1) == Constant.DeleteImageSymchronization) {
                if (jsonObject.optJSONArray("data") != null && jsonObject.optJSONArray("data").length() > 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    masterGallery = new MasterGallery(context);
                    masterGallery.open();
                    ArrayList<String> arrayList = new ArrayList<>();
                    JSONArray jsonArraydata = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Checking for cancellation on each item closes the database before
                        // returning, so a cancelled sync leaves no open handle and sends no update
                        // request.
                        if (isCancelled()) {
                            masterGallery.close();
                            return null;
                        }
                        JSONObject json = jsonArray.optJSONObject(i);
                        Logg.i("Info", " TEMP " + json.optString("id", ""));
                        // arrayList gathers every nonempty id in the message and serves as the
                        // keep-list for deletion, whether or not that image also needs an update.
                        if (!json.optString("id", "").equals(""))
                            arrayList.add(json.optString("id", ""));
                        try {
                            if (WearUtil.onChecknotnull(json.optString("id", ""))) {
                                // An entry is requested when its id is not found, or when it is
                                // found but the two-argument check with its date fails; an id that
                                // passes both checks is left out.
                                if (masterGallery.IsImageExists(json.optString("id", "-1"))) {
                                    if (!masterGallery.IsImageExists(json.optString("id", "-1"), json.optString("date", "-1"))) {
                                        Logg.i("Info", " AVAILABLE");
                                        jsonArraydata.put(json);
                                    }
                                } else {
                                    jsonArraydata.put(json);
                                }
                                Logg.i("info", " REQUIRE TO UPDATE JSON IS FOLLOW " + jsonArraydata.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The request is sent even when jsonArraydata is empty, and it goes out before
                    // the local deletion runs.
                    try {
                        JSONObject jsondata = new JSONObject();
                        jsondata.put("type", Constant.UpdateNewImageChckWithCrossDevice);
                        jsondata.put("devicename", sessionManager.getDeviceNameFirstTime());
                        jsondata.put("data", jsonArraydata);
                        WearEventer.onGetGalleryData(context.getResources().getString(R.string.madhav_updateDeleteMessageInMobile), context, jsondata.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If no entry had a nonempty id, deletion is skipped and updatebroadcast stays
                    // false, so no refresh is sent.
                    if (arrayList.size() > 0) {
                        if (masterGallery.onDeletRecordNotInArray(arrayList))
                            updatebroadcast = true;
                        else
                            updatebroadcast = false;
                    }
                    masterGallery.close();
                }
            } else if (sessionManager.getDeviceNameFirstTime().equals(jsonObject.optString("devicename", "")) && jsonObject.optInt("type", -1) == Constant.UpdateNewImageChckWithCrossDevice) {
                if (bitmap != null)
                    FileUtilWear.storeUpdateImage(response, context, nodeid, bitmap);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
