/*
 * Sends gallery data over the Wearable API in two ways: as messages to a single node by ID, or as
 * urgent data items under a path that the data layer syncs to connected nodes. Each method builds
 * the payload, starts the send and returns the Task without waiting for it. If building or
 * starting the send throws, the error is logged and null is returned, so callers must check for
 * null before attaching listeners.
 */
package com.selvodor.watchgallerypro.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.Date;

public class WearEventer {

    public static Task<Integer> onGetGalleryMessage(String path, String mobileNodeId, Context context, String dataString) {
        Task<Integer> sendMessageTask = null;
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android; a null
            // dataString throws here and leads to a null return.
            byte[] data = dataString.getBytes();
            sendMessageTask = Wearable.getMessageClient(context).sendMessage(mobileNodeId, path, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendMessageTask;
    }

    public static Task<DataItem> onGetGalleryDataBitmap(String path, Context context, String responseString, Bitmap bitmap) {
        Task<DataItem> dataItemTask = null;
        try {
            PutDataMapRequest mapRequest = PutDataMapRequest.create(path);
            // When onChecknotnull rejects the string, an empty response is stored instead, so the
            // "response" key is always present.
            if (WearUtil.onChecknotnull(responseString)) {
                mapRequest.getDataMap().putString("response", responseString);
            } else {
                mapRequest.getDataMap().putString("response", "");
            }
            if (bitmap != null)
                mapRequest.getDataMap().putAsset("photo", FileUtilWear.toAsset(bitmap));
            // The timestamp makes each put differ from the last, so the data layer reports a
            // change even when the same response is sent again.
            mapRequest.getDataMap().putLong("time", new Date().getTime());
            PutDataRequest request = mapRequest.asPutDataRequest();
            // Urgent requests are delivered right away instead of being batched by the data layer.
            request.setUrgent();
            dataItemTask = Wearable.getDataClient(context).putDataItem(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataItemTask;
    }

    public static Task<DataItem> onGetGalleryData(String path, Context context, String responseString) {
        Task<DataItem> dataItemTask = null;
        try {
            PutDataMapRequest mapRequest = PutDataMapRequest.create(path);
            if (WearUtil.onChecknotnull(responseString)) {
                mapRequest.getDataMap().putString("response", responseString);
            } else {
                mapRequest.getDataMap().putString("response", "");
            }
            mapRequest.getDataMap().putLong("time", new Date().getTime());
            PutDataRequest request = mapRequest.asPutDataRequest();
            request.setUrgent();
            dataItemTask = Wearable.getDataClient(context).putDataItem(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataItemTask;
    }

    /**
     * Behaves like onGetGalleryMessage, but uses an Activity as the context for the message
     * client.
     */
    public static Task<Integer> onGetGalleryDetail(String path, String mobileNodeId, String dataString, Activity activity) {
        Task<Integer> sendMessageTask = null;
        try {
            byte[] data = dataString.getBytes();
            sendMessageTask = Wearable.getMessageClient(activity).sendMessage(mobileNodeId, path, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendMessageTask;
    }

}
