/*
 * Sends payloads to connected wearable nodes through the Wearable Data Layer API. The two data
 * methods put a data item at the given path with a "response" string, which falls back to empty
 * when Util.onChecknotnull rejects it, and a "time" stamp; the bitmap variant can also add a
 * "photo" asset. sentGalleryData instead sends a one-off message to a single node. Each method
 * returns the platform Task, or null when nothing was sent.
 */
package com.selvodor.watchgallerypro.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.selvodor.watchgallerypro.files.FileUtil;

import java.util.Date;

public class MobileEventer {

    public static Task<DataItem> onGetGalleryData(String PATH, Context mContext, String responseJson) {
        Task<DataItem> task = null;
        try {
            PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(PATH);
            if (Util.onChecknotnull(responseJson)) {
                putDataMapRequest.getDataMap().putString("response", responseJson);
            } else {
                putDataMapRequest.getDataMap().putString("response", "");
            }
            // The fresh timestamp makes every put differ from the last, so the data layer reports
            // a change even when the response text repeats.
            putDataMapRequest.getDataMap().putLong("time", new Date().getTime());
            PutDataRequest request = putDataMapRequest.asPutDataRequest();
            // Urgent requests are synced right away rather than batched.
            request.setUrgent();
            task = Wearable.getDataClient(mContext).putDataItem(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    public static Task<DataItem> onGetGalleryDataBitmap(String PATH, Context mContext, String responseJson, Bitmap bitmap) {
        Task<DataItem> task = null;
        try {
            PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(PATH);
            if (Util.onChecknotnull(responseJson)) {
                putDataMapRequest.getDataMap().putString("response", responseJson);
            } else {
                putDataMapRequest.getDataMap().putString("response", "");
            }
            if (bitmap != null) {
                // When bitmap is null the "photo" key is left out entirely, not stored as empty.
                putDataMapRequest.getDataMap().putAsset("photo", FileUtil.toAsset(bitmap));
            }
            putDataMapRequest.getDataMap().putLong("time", new Date().getTime());
            PutDataRequest request = putDataMapRequest.asPutDataRequest();
            request.setUrgent();
            task = Wearable.getDataClient(mContext).putDataItem(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    /**
     * The message goes only to the given nodeID; if mValue fails Util.onChecknotnull, nothing is
     * sent and null is returned.
     */
    public static Task<Integer> sentGalleryData(Context mContext, String nodeID, String mValue, String mPath) {
        Task<Integer> sendTask = null;
        if (Util.onChecknotnull(mValue)) {
            // String.getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] data = mValue.getBytes();
            sendTask = Wearable.getMessageClient(mContext).sendMessage(nodeID, mPath, data);
        }
        return sendTask;
    }

}
