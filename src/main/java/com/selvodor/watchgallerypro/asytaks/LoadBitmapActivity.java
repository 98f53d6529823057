/*
 * Loads a Wearable Asset into a Bitmap on a background thread, then on the main thread saves it
 * through Util.onCreateContentUri. It then starts MainActivity as a fresh task carrying the
 * resulting "uri" and a "type" of Constant.opentheFileShare. Only the first asset passed to
 * execute is used. Any failure yields a null bitmap, and then nothing is started.
 */
package com.selvodor.watchgallerypro.asytaks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.Wearable;
import com.selvodor.watchgallerypro.activity.MainActivity;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.Util;

import java.io.InputStream;

import selvodor.com.communicationchannel.Constant;

public class LoadBitmapActivity extends AsyncTask<Asset, Void, Bitmap> {
    String TAG = "Info";
    private Context context;

    public LoadBitmapActivity(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            Logg.i("Info", " OPKS");
            if (bitmap != null) {
                Uri photoUri = Util.onCreateContentUri(bitmap, context);

                Bundle bundle = new Bundle();
                bundle.putString("uri", photoUri.toString());
                bundle.putInt("type", Constant.opentheFileShare);
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtras(bundle);
                // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK replaces
                // any task already running MainActivity, so the shared image opens on a fresh
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Asset... assets) {

        if (assets.length > 0) {
            try {
                Asset asset = assets[0];
                // Tasks.await blocks until the file descriptor is ready. This is allowed only
                // because doInBackground runs off the main thread; on the main thread it throws.
                final InputStream assetInputStream = Tasks.await(
                        Wearable.getDataClient(context).getFdForAsset(asset)).getInputStream();


                if (assetInputStream != null) {
                    // decodeStream returns null for data it cannot decode. That null passes
                    // straight to onPostExecute, which then does nothing.
                    Bitmap bitmap = BitmapFactory.decodeStream(assetInputStream);
                    assetInputStream.close();
                    return bitmap;
                } else {
                    Log.w(TAG, "Requested an unknown Asset.");
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

}
