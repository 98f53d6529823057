/*
 * Reads the device's MediaStore image list and turns it into JSON messages and shrunk bitmaps for
 * a paired wearable. getBitmap decodes a file and picks a target size from the file's dimensions.
 * It then re-encodes the image through Compressor at the quality that getQualityPercentage reads
 * from the session settings. onCreateDeleteImageArray builds one JSON object that lists each
 * image's id and date. getListOfAllPicturesJsonWithImage walks the same query sorted by date
 * taken, newest first, shrinks each image whose id is requested, and sends it with its folder
 * details through MobileEventer.
 */
package com.selvodor.watchgallerypro.files;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataItem;
import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.MobileEventer;
import com.selvodor.watchgallerypro.common.SessionManagerApplication;
import com.selvodor.watchgallerypro.common.Util;
import com.selvodor.watchgallerypro.model.ModelImage;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import selvodor.com.communicationchannel.Constant;

public class FileUtil {


    /**
     * Maps the stored image-resolution setting to a Compressor quality: mid gives 30, high gives
     * 45 and low gives 18. Any other stored value also yields 18.
     */
    public static int getQualityPercentage(Context con) {

        int per = 18;
        SessionManagerApplication sessionManagerApplication
                = new SessionManagerApplication(con);
        int imageResolution = sessionManagerApplication.getImageResoltion();

        if (imageResolution == Constant.GalleryImage_midqulitiy) {
            per = 30;
        } else if (imageResolution == Constant.GalleryImage_highqulitiy) {
            per = 45;
        } else if (imageResolution == Constant.GalleryImage_Lowqulitiy) {
            per = 18;
        } else {
            // Unknown resolution setting: fall back to the default one
            per = 18;
            // Writing the low constant back keeps the stored setting among the three known values,
            // so later reads take the low branch directly.
            sessionManagerApplication.setImageResoltion(Constant.GalleryImage_Lowqulitiy);
        }
        return per;
    }

    static ArrayList<String> stringArrayList = new ArrayList<>();

    /**
     * Returns the name of the folder holding an existing regular file, so
     * "/sdcard/DCIM/Camera/a.jpg" gives "Camera". A missing path, a directory, or any caught
     * exception (such as a null path failing in the File constructor) gives an empty string, so
     * the result is never null.
     */
    public static String ParentFolderName(String Path) {

        String ParentFolderNameFound = "";
        try {

            File mfile = new File(Path);
            if (mfile.exists() && !mfile.isDirectory()) {
                ParentFolderNameFound = mfile.getParentFile().getName();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ParentFolderNameFound;
    }


    /**
     * Makes the same checks as ParentFolderName but returns the parent's absolute path, for
     * example "/sdcard/DCIM/Camera". Every failure case gives an empty string.
     */
    public static String ParentFolderPath(String Path) {

        String ParentFolderNameFound = "";
        try {

            File mfile = new File(Path);
            if (mfile.exists() && !mfile.isDirectory()) {
                ParentFolderNameFound = mfile.getParentFile().getAbsolutePath();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ParentFolderNameFound;
    }


    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value of 100 has no effect. It
     * then wraps the bytes in a Wearable Asset. The finally block only closes the stream, so a
     * null bitmap throws a NullPointerException out to the caller.
     */
    public static Asset toAsset(Bitmap bitmap) {
        Asset asset = null;
        ByteArrayOutputStream byteStream = null;
        try {
            byteStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
            asset = Asset.createFromBytes(byteStream.toByteArray());
        } finally {
            if (null != byteStream) {
                try {
                    byteStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return asset;
    }


    /**
     * Returns a downsized copy of the image at pathName, or null when the file cannot be decoded
     * or any step throws. In both of those cases it also asks the media scanner to rescan the
     * file. The first full decode serves to read the image size, which picks the maximum width and
     * height handed to Compressor.
     */
    public static Bitmap getBitmap(String pathName, int i, int i2, Context con) {
        Bitmap b = null;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inScaled = false;
            option.inScaled = false;
            option.inDither = false;
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            b = BitmapFactory.decodeFile(pathName);

            if (b != null) {
                // Target size is shrunk depending on how large the decoded image is
                int temp1W = b.getWidth();
                int temp1H = b.getHeight();

                // Tiers are tested from largest to smallest, and each one needs both sides above
                // its bound. A tall, thin 3000x400 image therefore matches no tier and keeps its
                // full size as the limit.
                if (b.getHeight() > 2000 && b.getWidth() > 2000) {
                    try {

                        // With integer division this holds only when both sides are at least 2250.
                        // A height of 4000 and width of 3000 divide by 6.5 to 615x461, while
                        // 2100x2100 gives 420, fails, and divides by 5 to 420x420.
                        if ((b.getHeight() / 5) >= 450 && (b.getWidth() / 5) >= 450) {
                            temp1H = (int) (b.getHeight() / 6.5);
                            temp1W = (int) (b.getWidth() / 6.5);
                        } else {
                            temp1H = b.getHeight() / 5;
                            temp1W = b.getWidth() / 5;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (b.getHeight() > 1500 && b.getWidth() > 1500) {

                    try {

                        // Here one side is enough, since any side of 1604 or more gives a quotient
                        // above 400. 1800x1600 has 450 > 400, so both sides divide by 4.2 to
                        // 428x380. 1600x1550 gives 400 and 387, neither above 400, so both divide
                        // by 4 to 400x387.
                        if ((b.getHeight() / 4) > 400 || (b.getWidth() / 4) > 400) {
                            temp1H = (int) (b.getHeight() / 4.2);
                            temp1W = (int) (b.getWidth() / 4.2);
                        } else {
                            temp1H = b.getHeight() / 4;
                            temp1W = b.getWidth() / 4;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (b.getHeight() > 1200 && b.getWidth() > 1200) {
                    try {
                        // For example, 1500x1300 becomes 500x433.
                        temp1H = b.getHeight() / 3;
                        temp1W = b.getWidth() / 3;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (b.getHeight() > 1000 && b.getWidth() > 1000) {
                    // For example, 1100x1050 divides by 2.9 to 379x362.
                    temp1H = (int) (b.getHeight() / 2.9);
                    temp1W = (int) (b.getWidth() / 2.9);
                } else if (b.getHeight() > 1200 && b.getWidth() > 800) {
                    temp1H = (int) (b.getHeight() / 2.5);
                    temp1W = (int) (b.getWidth() / 2.5);
                } else if (b.getHeight() > 500 && b.getWidth() > 500) {
                    temp1H = (int) (b.getHeight() / 1.2);
                    temp1W = (int) (b.getWidth() / 1.2);
                }


                File file = new File(pathName);

                // Compressor reads the file again, and its bitmap replaces the first decode, using
                // the tier limits as maximum size and the session quality. If the file no longer
                // exists, the full-size first decode is returned as it is.
                if (file.exists()) {
                    Compressor com = new Compressor(con);
                    com.setMaxHeight(temp1H);
                    com.setMaxWidth(temp1W);
                    com.setQuality(getQualityPercentage(con));
                    b = com.compressToBitmap(file);
                    Logg.i("Info", " FILE AVAILABLE");
                } else {
                    Logg.i("Info", " FILE NOT AVAILABLE");
                }

                if (b != null) {
                    Logg.i("Info", " NOT NULL NULL");
                } else {
                    Logg.i("Info", " IS NULL");
                }
            } else {
                // Could not decode: ask the media scanner to look at the file again
                con.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(pathName))));
            }

        } catch (Exception ex) {
            // A failure during decoding or compression also triggers a rescan and returns null.
            // The rescan has its own try, so a failure there cannot keep null from being returned.
            try {
                ex.printStackTrace();
                try {
                    con.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(pathName))));
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                return null;
            } catch (Exception ex3) {
                Logg.i("Info", " ERROR IN BITMAP " + pathName);
                ex3.printStackTrace();
                return null;
            }

        }
        return b;
    }


    /**
     * Builds {"devicename": deviceName, "data": [{"id", "date"}, ...]} with one entry per
     * MediaStore image whose file path passes Util.onChecknotnull. Entries follow the query's
     * date-taken descending order, while "date" carries the DATE_ADDED column as a string. A null
     * cursor fails inside the try after devicename is set, so the result then has no "data".
     */
    public static JSONObject onCreateDeleteImageArray(Context con, int type, String
            deviceName) {

        JSONObject mainMessage = new JSONObject();
        JSONArray mainJsonArray = new JSONArray();

        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name, column_index_id, column_index_date;
        String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA
                , MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE,
                MediaStore.Images.ImageColumns.DATE_ADDED};


        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        cursor = con.getContentResolver().query(uri, proj, null, null, MediaStore.Images.Media.DATE_TAKEN
                + " DESC");

        try {
            mainMessage.put("devicename", deviceName);
            if (cursor.moveToFirst()) {
                // moveToFirst only guards against an empty result. Each row is then reached with
                // moveToPosition(i), and the column indexes are looked up again for every row.
                for (int i = 0; i < cursor.getCount(); i++) {
                    JSONObject detailMessage = new JSONObject();
                    cursor.moveToPosition(i);
                    column_index_folder_name = cursor
                            .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    column_index_id = cursor.getColumnIndex
                            (MediaStore.Images.Media._ID);
                    column_index_date = cursor.getColumnIndex
                            (MediaStore.Images.ImageColumns.DATE_ADDED);
                    column_index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                    ModelImage img = new ModelImage();
                    // The id and date go into the JSON as raw cursor strings. The ModelImage is
                    // used only for the path check below.
                    String fileId = cursor.getString(column_index_id);
                    String fileDate = cursor.getString(column_index_date);
                    img.setFileDate(cursor.getString(column_index_date));
                    img.setFileName(cursor.getString(column_index_folder_name));
                    img.setFileDate(cursor.getString(column_index_date));
                    img.setFileUri(cursor.getString(column_index_data));

                    try {

                        if (Util.onChecknotnull(img.getFileUri())) {

                            try {

                                detailMessage.put("id", fileId);
                                detailMessage.put("date", fileDate);
                                mainJsonArray.put(detailMessage);
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
            mainMessage.put("data", mainJsonArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The cursor is closed after the try, so it is closed even when building the JSON failed
        // part way.
        if (cursor != null)
            cursor.close();

        return mainMessage;
    }


    /**
     * For each MediaStore image whose _ID string is in indexList, builds a JSON message with the
     * id, date, path and parent-folder details. It shrinks the image through getBitmap and sends
     * both to the wearable through MobileEventer. Rows not in indexList are skipped, and
     * exceptions while building or sending a message are caught per row. The query cursor must not
     * be null, since moveToFirst here is outside any try.
     */
    public static void getListOfAllPicturesJsonWithImage(final Context con, int imageResolution,
                                                         ArrayList<String> indexList) {

        SessionManagerApplication sessionManagerApplication
                = new SessionManagerApplication(con);
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name, column_index_id, column_index_date;
        String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA
                , MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE,
                MediaStore.Images.ImageColumns.DATE_ADDED};


        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        cursor = con.getContentResolver().query(uri, proj, null, null, MediaStore.Images.Media.DATE_TAKEN
                + " DESC");


        if (cursor.moveToFirst()) {
            // Counts loaded bitmaps since the last message sent to the wearable
            int loaded = -1;
            for (int i = 0; i < cursor.getCount(); i++) {
                Util.onSleepThreadUpdateTime();
                JSONObject mainMessage = new JSONObject();
                cursor.moveToPosition(i);
                column_index_folder_name = cursor
                        .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                column_index_id = cursor.getColumnIndex
                        (MediaStore.Images.Media._ID);
                column_index_date = cursor.getColumnIndex
                        (MediaStore.Images.ImageColumns.DATE_ADDED);
                column_index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                ModelImage img = new ModelImage();
                String fileId = cursor.getString(column_index_id);
                img.setFileDate(cursor.getString(column_index_date));
                // Both helpers return an empty string for missing files or directories, so these
                // folder fields are never null.
                img.setFileParentFoldername(ParentFolderName(cursor.getString(column_index_data)));
                img.setFileParentFolderpath(ParentFolderPath(cursor.getString(column_index_data)));
                img.setFileName(cursor.getString(column_index_folder_name));
                img.setFileDate(cursor.getString(column_index_date));
                img.setFileUri(cursor.getString(column_index_data));
                img.setFileUri(cursor.getString(column_index_data));
                try {


                    // The id is compared as the cursor's string form of _ID, so indexList must
                    // hold ids written the same way, for example "1234".
                    if (indexList.contains(fileId)) {
                        Logg.i("Info", " IndexlId " + fileId);
                        mainMessage.put("index", fileId);
                        mainMessage.put("FileDate", img.getFileDate());
                        mainMessage.put("FileUri", img.getFileUri());
                        mainMessage.put("ParentFoldername", img.getFileParentFoldername());
                        mainMessage.put("ParentFolderPath", img.getFileParentFolderpath());
                        if (Util.onChecknotnull(img.getFileUri())) {

                            Bitmap bitmap = null;
                            try {

                                // Inside getBitmap the size limits come from the image's own
                                // dimensions and the quality comes from the session setting.
                                bitmap = FileUtil.getBitmap(img.getFileUri(), imageResolution, imageResolution, con);

                                if (bitmap != null) {
                                    if (bitmap.getByteCount() > 0) {

                                        loaded++;
                                    }
                                }

                            } catch (Exception ex3) {
                                ex3.printStackTrace();
                            }
                            // The cursor's last row sends its bitmap whenever one was decoded,
                            // even with zero bytes. The test uses the last row of the query, not
                            // the last requested id, so a requested image earlier in the list goes
                            // through the counter branch instead.
                            if (i == (cursor.getCount() - 1) && bitmap != null) {

                                mainMessage.put("devicename", sessionManagerApplication
                                        .getDeviceNameFirstTime());
                                try {
                                    mainMessage.put("load", true);
                                    mainMessage.put("type", Constant.UpdateNewImageChckWithCrossDevice);
                                    Logg.i("Info2", " MY DATA length  " + mainMessage.length() + " " + mainMessage.toString());
                                    // The returned Task only gets logging listeners, which run
                                    // once delivery finishes. The loop does not wait for them, so
                                    // several sends may be pending at once.
                                    MobileEventer
                                            .onGetGalleryDataBitmap
                                                    (con.getResources().getString(R.string.madhav_updateDeleteMessageInWear)
                                                            , con, mainMessage.toString(), bitmap)
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    Logg.i("Info", " addOnFailureListener  first time json getListOfAllPicturesJsonWithImage");
                                                }
                                            }).addOnSuccessListener(new OnSuccessListener<DataItem>() {
                                        @Override
                                        public void onSuccess(DataItem dataItem) {

                                            Logg.i("Info", " onSuccess first time json getListOfAllPicturesJsonWithImage");
                                        }
                                    });


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                loaded = -1;
                            } else {

                                // This sends the same message as the last-row branch as soon as a
                                // bitmap has been counted. Only the log text differs between the
                                // two branches.
                                if (loaded == 0 && bitmap != null) {

                                    mainMessage.put("devicename", sessionManagerApplication
                                            .getDeviceNameFirstTime());
                                    mainMessage.put("load", true);
                                    mainMessage.put("type", Constant.UpdateNewImageChckWithCrossDevice);
                                    try {
                                        MobileEventer
                                                .onGetGalleryDataBitmap
                                                        (con.getResources().getString(R.string.madhav_updateDeleteMessageInWear)
                                                                , con, mainMessage.toString(), bitmap)
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(Exception e) {

                                                        Logg.i("Info", " addOnFailureListener  second time json getListOfAllPicturesJsonWithImage");
                                                    }
                                                }).addOnSuccessListener(new OnSuccessListener<DataItem>() {
                                            @Override
                                            public void onSuccess(DataItem dataItem) {

                                                Logg.i("Info", " onSuccess second time json getListOfAllPicturesJsonWithImage ");
                                            }
                                        });

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    loaded = -1;
                                }

                            }

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
        // Exceptions in the message part of each row are caught inside the loop, so a failed image
        // or send does not prevent this close.
        cursor.close();
    }
}
