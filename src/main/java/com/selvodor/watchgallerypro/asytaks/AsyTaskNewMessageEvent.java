/*
 * Answers a JSON request from a watch node on a background thread, picking the work by the
 * request's "type". For GetAllDataSingtime it walks the whole image gallery and sends each
 * decodable image with its metadata as a data item. Start, periodic sync and finish flags in each
 * item let the receiver follow the stream. For UpdateNewImageChckWithCrossDevice it gathers the
 * non-empty "id" values from the "data" array and hands them to
 * FileUtil.getListOfAllPicturesJsonWithImage. Image resolution and device name come from
 * SessionManagerApplication, which the constructor creates.
 */
package com.selvodor.watchgallerypro.asytaks;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataItem;
import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.MobileEventer;
import com.selvodor.watchgallerypro.common.SessionManagerApplication;
import com.selvodor.watchgallerypro.common.Util;
import com.selvodor.watchgallerypro.files.FileUtil;
import com.selvodor.watchgallerypro.model.ModelImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import selvodor.com.communicationchannel.Constant;

public class AsyTaskNewMessageEvent extends AsyncTask<Void, Void, Void> {

    public String NodeId = "";
    public String response = "";
    Context activity;
    SessionManagerApplication sessionManagerApplication;

    public AsyTaskNewMessageEvent(Context activity, String Nodeid, String response) {
        this.response = response;
        this.NodeId = Nodeid;
        this.activity = activity;
        sessionManagerApplication = new SessionManagerApplication(activity);
        sessionManagerApplication.getImageResoltion();

    }


    @Override
    protected Void doInBackground(Void... voids) {

        try {

            // Read on the worker thread for each run, so the settings in effect at execution time
            // are used.
            int imageresoltion = sessionManagerApplication.getImageResoltion();
            String devicename = sessionManagerApplication.getDeviceNameFirstTime();

            // Only a response that passes Util.onChecknotnull is parsed; otherwise the task
            // finishes with no work done.
            if (Util.onChecknotnull(response)) {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives -1 when "type" is missing or not a number, so such a request is
                // compared against the constants with -1.
                if (jsonObject.optInt("type", -1) == Constant.GetJsonWithoutImages) {

                    try {

                        new JSONArray();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (jsonObject.optInt("type", -1) == Constant.GetAllDataSingtime) {

                    try {

                        AsyTaskNewMessageEvent.this.getListOfAllPicturesInSingTime(activity,
                                imageresoltion,
                                devicename,
                                NodeId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (jsonObject.optInt("type", -1) == Constant.UpdateNewImageChckWithCrossDevice) {

                    JSONArray jsonArray;
                    try {
                        // A missing or non-array "data" skips this branch with no work done.
                        if (jsonObject.optJSONArray("data") != null) {
                            jsonArray = jsonObject.optJSONArray("data");
                            ArrayList<String> Ids = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject child = jsonArray.optJSONObject(i);
                                // Entries whose "id" is missing or empty are skipped, so only
                                // usable ids reach FileUtil.
                                if (!child.optString("id", "").equals("")) {
                                    Logg.i("Info", " PRINTS " + jsonObject.toString());

                                    Ids.add(child.optString("id", ""));
                                }

                            }

                            // FileUtil is called only when at least one id was collected, e.g.
                            // data [{"id":""},{"id":"42"}] passes just ["42"].
                            if (Ids.size() > 0) {
                                FileUtil.getListOfAllPicturesJsonWithImage(activity,
                                        sessionManagerApplication.getImageResoltion(),
                                        Ids);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the gallery images one by one to the watch. The first sent item is marked "start",
     * later ones "startsyc" after several images, and the last item "finish".
     */
    public void getListOfAllPicturesInSingTime(Context c,
                                               int imageQuality,
                                               final String devicename,
                                               final String Nodeid) {
        // Of these columns, the loop reads only _ID, DATA, DISPLAY_NAME and DATE_ADDED.
        final String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.MediaColumns.ORIENTATION,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.DATE_ADDED
        };

        // Rows come newest first by DATE_TAKEN, so the watch receives the most recent photos
        // first.
        Cursor cursor = c.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");


        Bitmap bitmap;
        // currentnums is -1 between sends and becomes 0 only when the current row produced a
        // bitmap, so "currentnums == 0" below means "this image is sendable". numsTimes counts
        // readable images since the last "startsyc" flag. sync records whether "start" was already
        // sent.
        int currentnums = -1;
        boolean sync = false;
        int numsTimes = -1;
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                JSONObject jsonObjectFile = new JSONObject();
                cursor.moveToPosition(i);
                // Called once per row, before that row's columns are read.
                Util.onSleepThread();
                int col_name_index = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                int col_Id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int col_Date = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                int col_Uri = cursor.getColumnIndex(MediaStore.Images.Media.DATA);


                ModelImage model = new ModelImage();

                String id = cursor.getString(col_Id);

                model.setFileDate(cursor.getString(col_Date));
                // Folder name and path both come from the DATA file path via FileUtil.
                model.setFileParentFoldername(FileUtil.ParentFolderName(cursor.getString(col_Uri)));
                model.setFileParentFolderpath(FileUtil.ParentFolderPath(cursor.getString(col_Uri)));
                model.setFileName(cursor.getString(col_name_index));
                model.setFileDate(cursor.getString(col_Date));
                model.setFileUri(cursor.getString(col_Uri));
                model.setFileUri(cursor.getString(col_Uri));


                try {
                    // imageQuality is passed for both size arguments. bitmap is reassigned every
                    // row, so a failed decode leaves it null rather than holding the previous
                    // image.
                    bitmap = FileUtil.getBitmap(model.getFileUri(), imageQuality, imageQuality, c);
                    if (Util.onChecknotnull(model.getFileUri()) && bitmap != null) {
                        currentnums++;
                        numsTimes++;
                        try {
                            // "index" carries the MediaStore _ID as a string, which the receiver
                            // can use to refer back to the image.
                            jsonObjectFile.put("index", id);
                            jsonObjectFile.put("FileDate", model.getFileDate());
                            jsonObjectFile.put("FileUri", model.getFileUri());
                            jsonObjectFile.put("ParentFoldername", model.getFileParentFoldername());
                            jsonObjectFile.put("ParentFolderPath", model.getFileParentFolderpath());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }

                    // The last row is always sent, with "finish" and "devicename", even when its
                    // image could not be decoded. It then has no file fields and a null bitmap. It
                    // never carries "start", so a gallery of one image sends only a finish item.
                    if ((cursor.getCount() - 1) == i) {
                        try {
                            jsonObjectFile.put("devicename", devicename);
                            jsonObjectFile.put("finish", true);

                            // The returned Task's listeners only log; the loop does not wait for
                            // delivery before moving to the next row.
                            Task<DataItem> dataItemTask = MobileEventer.onGetGalleryDataBitmap(c.getResources()
                                            .getString(R.string.madhav_galleryDataReplayOnlyJsonImage),
                                    c,
                                    jsonObjectFile.toString(),
                                    bitmap);


                            dataItemTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {

                                    Logg.i("Info", " addOnFailureListener  first time json");
                                }
                            }).addOnSuccessListener(new OnSuccessListener<DataItem>() {
                                @Override
                                public void onSuccess(DataItem dataItem) {
                                    Logg.i("Info", " onSuccess first time json  - - - - - -oky sub send");
                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        currentnums = -1;
                    } else {
                        // Rows that gave no bitmap leave currentnums at -1 and are skipped without
                        // sending anything.
                        if (currentnums == 0) {
                            // Only the first sendable image gets "start". Later ones may get
                            // "startsyc" when numsTimes reaches 6. Tracing from -1: images 1 to 7
                            // move it to 0 through 6, so the 7th image is flagged and reset to -1.
                            // The 14th, 21st and so on follow.
                            if (!sync) {
                                try {
                                    jsonObjectFile.put("start", true);
                                    sync = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    currentnums = -1;
                                    // If the flag cannot be written, this image is skipped unsent
                                    // and the counter is reset for the next row.
                                    continue;
                                }

                            } else {
                                if (numsTimes >= 6) {
                                    try {
                                        jsonObjectFile.put("startsyc", true);
                                        numsTimes = -1;

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        currentnums = -1;
                                        numsTimes = -1;
                                        continue;
                                    }
                                }
                            }


                            try {
                                jsonObjectFile.put("devicename", devicename);


                                Task<DataItem> dataItemTask = MobileEventer.onGetGalleryDataBitmap(c.getResources()
                                                .getString(R.string.madhav_galleryDataReplayOnlyJsonImage),
                                        c,
                                        jsonObjectFile.toString(),
                                        bitmap);


                                dataItemTask.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {

                                        Logg.i("Info", " addOnFailureListener  first time json");
                                    }
                                }).addOnSuccessListener(new OnSuccessListener<DataItem>() {
                                    @Override
                                    public void onSuccess(DataItem dataItem) {
                                        Logg.i("Info", " onSuccess first time json  - - - - - -oky sub send");
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Reset after every send, so the next row must decode its own bitmap
                            // to be sent.
                            currentnums = -1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Closed only after every row has been handled.
        cursor.close();
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
