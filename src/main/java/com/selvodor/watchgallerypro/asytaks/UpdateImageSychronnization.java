/*
 * Handles a delete-sync request for the watch. onPreExecute reads the request's numeric "type" on
 * the main thread into requestcode. If it equals Constant.DeleteImageSymchronization,
 * doInBackground builds a JSON description with FileUtil.onCreateDeleteImageArray and tags it with
 * that type. It then sends it as a message to each node returned by Util.getNodes. Any other type,
 * or a response that fails to parse, ends the task without sending.
 */
package com.selvodor.watchgallerypro.asytaks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.MobileEventer;
import com.selvodor.watchgallerypro.common.SessionManagerApplication;
import com.selvodor.watchgallerypro.common.Util;
import com.selvodor.watchgallerypro.files.FileUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import selvodor.com.communicationchannel.Constant;

public class UpdateImageSychronnization extends AsyncTask<Void, Void, Void> {

    private Context activity;
    private SessionManagerApplication sessionManagerApplication;
    private String Response;
    /**
     * Stays -1 when the response cannot be parsed or has no numeric "type"; it is set before
     * doInBackground runs because onPreExecute completes first.
     */
    int requestcode = -1;

    public UpdateImageSychronnization(String nodeId,
                                      String response,
                                      Context activity) {
        this.Response = response;
        this.activity = activity;
        sessionManagerApplication = new SessionManagerApplication(activity);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            JSONObject jsonObject = new JSONObject(Response);
            // The default-0 read below runs only after a real type was confirmed, so its default
            // is never the value stored.
            if (jsonObject.optInt("type", -1) != -1) {
                requestcode = jsonObject.optInt("type", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Device name and image resolution are read on the worker thread and go into the JSON
            // built by FileUtil.
            String devicename = sessionManagerApplication.getDeviceNameFirstTime();
            if (Constant.DeleteImageSymchronization == requestcode) {


                JSONObject jsonObject = FileUtil.onCreateDeleteImageArray(
                        activity,
                        sessionManagerApplication.getImageResoltion(),
                        devicename);

                // The request type is written back into the outgoing JSON so the receiver can tell
                // what kind of update it is.
                jsonObject.put("type", requestcode);
                Logg.i("Info", " IDS " + jsonObject.toString());

                // With no connected nodes the list is empty and nothing is sent.
                ArrayList<String> NodeId = Util.getNodes(activity);
                if (NodeId.size() > 0) {
                    for (int i = 0; i < NodeId.size(); i++) {

                        jsonObject.put("dsjh", "sdkfhsd");
                        // The same JSON text goes to every node, on the path given by the string
                        // resource R.string.madhav_updateDeleteMessageInWear.
                        Task<Integer> integerTask = MobileEventer.sentGalleryData(activity,
                                NodeId.get(i),
                                jsonObject.toString(),
                                activity.getResources().getString(R.string.madhav_updateDeleteMessageInWear));


                        // sentGalleryData may return null, in which case no listeners are
                        // attached. When a Task is returned, its listeners only log; sends to the
                        // remaining nodes go ahead without waiting.
                        if (integerTask != null) {
                            integerTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Logg.i("Info", " onFailure DATA CHILD MESSAGE EVENT");
                                }
                            }).addOnSuccessListener(new OnSuccessListener<Integer>() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    Logg.i("Info", " SEND SUUCEES DATA CHILD MESSAGE EVENT");
                                }
                            });
                        }


                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
