package com.selvodor.watchgallerypro.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import com.selvodor.watchgallerypro.SQLDataBase.MasterGallery;
import com.selvodor.watchgallerypro.activity.ActivityOpenPhone;

import java.io.ByteArrayOutputStream;

/**
 * Watch-side helpers.
 */
public class WearUtil {

    /** The same rule as the phone's. */
    public static boolean onChecknotnull(String value) {
        return Util.onChecknotnull(value);
    }

    public static void OpenActivityOpenPhone(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityOpenPhone.class));
    }

    /**
     * The bitmap turned by the given degrees, clockwise for positive values.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Stores the picture as the image of the row with that image index, as Base64 PNG like the
     * other stored images.
     */
    public static void onStoreImage(String index, String id, Bitmap bitmap, Context context) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        MasterGallery masterGallery = new MasterGallery(context);
        masterGallery.open();
        masterGallery.onUpdateImage(index, Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        masterGallery.close();
    }
}
