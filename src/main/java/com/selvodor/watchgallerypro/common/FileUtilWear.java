/*
 * Converts bitmaps for the Wear data layer. storeUpdateImage encodes a received image as a Base64
 * PNG, writes it into the gallery table by inserting or updating on index, and may broadcast a
 * refresh. toAsset packs a bitmap into a PNG Asset for WearEventer.onGetGalleryDataBitmap.
 * storeUpdateImage opens MasterGallery itself and closes it in its finally block, so callers need
 * no database handling.
 */
package com.selvodor.watchgallerypro.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.Asset;
import com.selvodor.watchgallerypro.SQLDataBase.MasterGallery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class FileUtilWear {
    /**
     * Needs a nonempty bitmap and a response JSON with index, FileDate and ParentFoldername; if
     * any of these is missing the database write is skipped, but the refresh broadcast still
     * depends only on the "load" flag. Errors are logged rather than thrown.
     */
    public static void storeUpdateImage(String response, Context context, String nodeid, Bitmap bitmap) {
        String encodedbitmapImage = "";
        MasterGallery masterGallery = null;
        try {
            // A null or zero-byte bitmap skips everything here, including the broadcast.
            if (bitmap != null && bitmap.getByteCount() > 0) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                if (bitmap != null) {
                    try {
                        // PNG is lossless and ignores the quality value; if compression throws,
                        // encodedbitmapImage stays empty and the record write is skipped.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        encodedbitmapImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                JSONObject jsonObject = new JSONObject(response);
                masterGallery = new MasterGallery(context);
                masterGallery.open();
                JSONObject updatejson = new JSONObject(response);
                if (WearUtil.onChecknotnull(encodedbitmapImage) && !updatejson.optString("index", "").equals("") && !updatejson.optString("FileDate", "").equals("") && !updatejson.optString("ParentFoldername", "").equals("")) {
                    masterGallery.open();
                    String index = jsonObject.optString("index", "");
                    String FileDate = jsonObject.optString("FileDate", "");
                    // FileUri and ParentFolderPath are optional and default to empty strings in
                    // the inserted record.
                    String FileUri = jsonObject.optString("FileUri", "");
                    String ParentFoldername = jsonObject.optString("ParentFoldername", "");
                    String Parentfolderpath = jsonObject.optString("ParentFolderPath", "");
                    if (WearUtil.onChecknotnull(encodedbitmapImage)) {
                        // For an existing index only the encoded image is passed to onUpdateImage,
                        // so the other message fields are not used on that path; for a new index a
                        // full record is inserted, and a positive row id counts as success.
                        if (masterGallery.IsImageExists(index)) {
                            boolean update = masterGallery.onUpdateImage(index, encodedbitmapImage);
                            if (update) {
                                Logg.i("Info", " Found IMAGE NOW is added success fully");
                            }
                        } else {
                            long result = masterGallery.insertRecord(ParentFoldername, FileUri, FileDate, Parentfolderpath, index, encodedbitmapImage);
                            if (result > 0)
                                Logg.i("Info", " INSERTED THE DATA");
                        }
                    }
                }
                // Sent only when the message sets load to true, using the same action and key as
                // SynchronizeDeleteImages.
                if (updatejson.optBoolean("load", false)) {
                    Intent intent = new Intent("BroadCastCommunicationData.Wear.Gallery");
                    intent.putExtra("key", "ActivityHomeDialogRefresh");
                    Bundle bundle = new Bundle();
                    bundle.putString("nodeid", nodeid);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (masterGallery != null)
                masterGallery.close();
        }
    }

    /**
     * Compresses the bitmap to PNG in memory and wraps the bytes in an Asset; a null bitmap throws
     * out of this method, because there is only a finally block that closes the stream, no catch.
     */
    public static Asset toAsset(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = null;
        try {
            byteStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
            return Asset.createFromBytes(byteStream.toByteArray());
        } finally {
            if (null != byteStream) {
                try {
                    byteStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
