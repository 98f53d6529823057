/*
 * Groups stateless static helpers used by the phone screens and services; nothing is shared
 * between calls except what the session stores and the cache folder hold. Some helpers block the
 * calling thread, either by sleeping for durations taken from Constant or by awaiting the wear
 * node list, so they belong on worker threads. Others start activities, such as the store page,
 * app settings or a content Uri handed to a share target. The PIN hand-over packs the stored PIN
 * and premium flag as JSON and passes it to MobileEventer on a path read from string resources.
 */
package com.selvodor.watchgallerypro.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.material.snackbar.Snackbar;
import com.selvodor.watchgallerypro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Phone-side helpers: session set-up, checks, waits, nodes, store pages, keyboard, toasts, the PIN
 * hand-over to the watch and sharing a picture.
 */
public class Util {

    /**
     * Gives this phone a device name once; the watch tells phones apart by it.
     */
    public static void InitSessionData(Context context) {
        // Reads the phone's own stored values through a fresh SessionManagerApplication.
        SessionManagerApplication session = new SessionManagerApplication(context);
        // The name counts as missing only when null or empty, so it is written once and later
        // calls keep it; the new value is the model, a space and a random UUID.
        if (!onChecknotnull(session.getDeviceNameFirstTime())) {
            session.setDeviceNameFirstTime(Build.MODEL + " " + UUID.randomUUID());
        }
    }

    /**
     * True only for a non-null, non-empty string; a string of blanks such as " " counts as
     * present.
     */
    public static boolean onChecknotnull(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * Blocks the calling thread for the configured delay.
     */
    public static void onSleepThread() {
        sleep(selvodor.com.communicationchannel.Constant.secondDelayInThrea);
    }

    public static void onSleepThreadUpdateTime() {
        sleep(selvodor.com.communicationchannel.Constant.secondUpdateTime);
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag the exception cleared, so code higher up can still see
            // it; the sleep simply ends early.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Ids of the connected wear nodes; blocks, so it runs off the main thread. Empty when the
     * look-up fails.
     */
    public static ArrayList<String> getNodes(Context context) {
        ArrayList<String> nodes = new ArrayList<>();
        try {
            // Tasks.await blocks until the node list arrives and throws if called on the main
            // thread. Any failure lands in the catch, and ids are added only after the await
            // returns, so the list is then empty.
            for (Node node : Tasks.await(Wearable.getNodeClient(context).getConnectedNodes())) {
                nodes.add(node.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nodes;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags of 0 ask for no extra detail; the call only tests that the package is present,
            // and NameNotFoundException means it is not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store page of the package.
     */
    public static void InstallTheApplication(String packageName, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void OnhideKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token hides the keyboard whichever view holds focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void showToastMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Sends the stored PIN and the premium flag to the watch.
     */
    public static void OnsharePinInfo(Context context) {
        try {
            SessionManagerApplication session = new SessionManagerApplication(context);
            // Builds {"pin": ..., "fullversion": ...} from the phone's session.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pin", session.getWearPin());
            jsonObject.put("fullversion", session.getPremium());
            // On success the JSON is sent as a string; any exception while building or sending is
            // only logged, so nothing reaches the watch.
            MobileEventer.onGetGalleryData(context.getResources().getString(R.string.madhav_sharePINWITHPREMUIM), context, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the picture under the cache and returns a content Uri that a share target can read.
     */
    public static Uri onCreateContentUri(Bitmap bitmap, Context context) {
        File folder = new File(context.getCacheDir(), "images");
        // mkdirs does nothing when the folder already exists.
        folder.mkdirs();
        // The file name is fixed, so each call overwrites the previous shared picture.
        File file = new File(folder, "shared_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failed write is only logged; the Uri is still returned, pointing at whatever the
            // file holds.
            e.printStackTrace();
        }
        // The authority, package name plus .fileprovider, must match the FileProvider the app
        // declares, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Snackbar like the screen's own; its action opens the app's settings, where the permission
     * can be granted.
     */
    public static void PermissionScreenShowSnakebar(View view, String name, final Activity activity, final int requestCode) {
        Snackbar snackbar = Snackbar.make(view, name, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        // Colours the bar with the app's primary colour and white text, to match the screens.
        sbView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextSize(15f);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.white));
        snackbar.setAction(activity.getString(R.string.str_snakbar_button_settings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's details page in system settings.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                // Started for a result with the caller's request code, so the calling activity can
                // check the permission again when it returns.
                activity.startActivityForResult(intent, requestCode);
            }
        });
        snackbar.show();
    }
}
