/*
 * Shows one gallery image full screen on a Wear device. The image is looked up by the "id" extra
 * in the MasterGallery database, where it is stored as a Base64 string and decoded into a Bitmap.
 * A bottom action drawer offers share, delete and left/right rotation, and each of these four
 * actions first checks the full-version flag and otherwise opens ActivityFreeUser. Delete and
 * rotate report back through one shared result intent carrying "type", "id" and "index" with
 * RESULT_OK; delete also finishes the activity. Ambient mode swaps in a grayscale filter, and
 * tapping the image toggles how the drawer peeks.
 */
package com.selvodor.watchgallerypro.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.wear.widget.drawer.WearableActionDrawerView;
import androidx.wear.widget.drawer.WearableDrawerController;
import androidx.wear.widget.drawer.WearableDrawerLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.DataItem;
import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.SQLDataBase.MasterGallery;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.WearEventer;
import com.selvodor.watchgallerypro.common.WearUtil;
import com.selvodor.watchgallerypro.customecontrol.imageview.TouchImageView;
import com.selvodor.watchgallerypro.fragment.FragmentSceenView;

public class ActivityGalleryFullScreenView extends BaseActivity implements MenuItem.OnMenuItemClickListener,View.OnClickListener {
    /**
     * Record key from the "id" extra, or "" when absent; used for the lookup, the delete, the
     * stored rotation and the result extras.
     */
    private String id = "";
    FragmentSceenView fragmentSceenView;
    /**
     * Value of the KEY_IMAGEID column of the loaded record; it is echoed back as the "index" extra
     * and passed to onStoreImage.
     */
    private String index = "";
    /**
     * True while the drawer is in auto-peek mode, which matches the peekDrawer call in initview;
     * each tap on the image flips it.
     */
    private boolean isClick = true;
    /**
     * Set by the delete result or to true by any rotation.
     */
    private boolean anyChange = false;
    /**
     * Currently displayed image; it stays null when the record is missing or undecodable, and then
     * share and rotate do nothing.
     */
    private Bitmap bitmap;
    /**
     * Filter read from the view after loading, restored by onExitAmbient.
     */
    private ColorFilter mImageViewColorFilter;
    private WearableDrawerLayout drawer_layout;
    private WearableActionDrawerView mWearableActionDrawer;
    private TouchImageView img_fullview;
    /**
     * A single result intent reused by every action; repeated putExtras calls overwrite the same
     * keys, so the last action wins.
     */
    private Intent intent;

    private String TAG = "Info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_fullscreenview);
        // Enables the ambient callbacks below; initview must run after setContentView because it
        // looks up views in that layout.
        setAmbientEnabled();
        initview();
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        Logg.i(TAG, " onEnterAmbient onEnterAmbient");
        // show the image in grayscale while in ambient mode
        ColorMatrix matrix = new ColorMatrix();
        // Zero saturation turns the image grayscale for ambient display.
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        img_fullview.setColorFilter(filter);

    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        Logg.i(TAG, " onUpdateAmbient onUpdateAmbient");
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        Logg.i(TAG, " Exit onExitAmbient");
        img_fullview.setColorFilter(mImageViewColorFilter);

    }


    private void initview() {

        intent = new Intent();
        drawer_layout = findViewById(R.id.drawer_layout);
        img_fullview = findViewById(R.id.img_fullview);
        //set FragmentSceenView
        fragmentSceenView = new FragmentSceenView();
        mWearableActionDrawer = findViewById(R.id.bottom_action_drawer);
        // The drawer starts peeking so the actions are visible, which is the state isClick = true
        // stands for.
        final WearableDrawerController controller = mWearableActionDrawer.getController();
        controller.peekDrawer();

        mWearableActionDrawer.setOnMenuItemClickListener(this);

        if (getIntent() != null) {
            Bundle args = getIntent().getExtras();
            fragmentSceenView.setArguments(args);
        }


        MasterGallery masterGallery = null;
        Cursor cursor = null;
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                Logg.i(TAG, " NOT NULL");
                id = getIntent().getExtras().getString("id", "");
                Logg.i(TAG, " id " + id);
                masterGallery = new MasterGallery(this);
                masterGallery.open();
                // Only the first row of the cursor is used.
                cursor = masterGallery.getImage(id);
                if (cursor != null && cursor.moveToFirst()) {
                    Logg.i(TAG, " OPKS");
                    index = cursor.getString(cursor
                            .getColumnIndexOrThrow(MasterGallery.KEY_IMAGEID));
                    String encodedImage = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MasterGallery.KEY_IMAGE));
                    // Malformed Base64 throws, which the catch below swallows, leaving the view
                    // empty and bitmap null.
                    byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
                    // decodeByteArray returns null for undecodable bytes; in that case no click
                    // listener is attached, so the tap toggle in onClick never runs.
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    if (decodedByte != null){
                        img_fullview.setImageBitmap(decodedByte);
                        img_fullview.setOnClickListener(this);
                        bitmap = decodedByte;
                    }



                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database, on both the success and the exception
            // paths.
            if (cursor != null)
                cursor.close();
            if (masterGallery != null)
                masterGallery.close();
        }

        // Captured after the bitmap is set, so leaving ambient mode puts back this exact filter
        // rather than the grayscale one.
        mImageViewColorFilter = img_fullview.getColorFilter();



    }

    public void onItemSelected(int index) {

    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Logg.d(TAG, "onMenuItemClick(): " + item);
        String type = "";
        switch (item.getItemId()) {

            case R.id.action_share:
                // Free users get the upgrade screen instead of the action; the break also leaves
                // type empty, so the method returns false.
                if(!getSessionManager().getFullVersion()){
                    onFreeAccount();
                    break;
                }

                type = "Share";
                if (bitmap != null) {

                    // Sends the bitmap to the phone through the data layer under the path from the
                    // string resource; both listeners only log, so a failure is not shown to the
                    // user.
                    WearEventer.onGetGalleryDataBitmap(getResources().getString(R.string.madhav_shareImageInMobile), getApplicationContext(), "", bitmap).addOnSuccessListener(new OnSuccessListener<DataItem>() {
                        @Override
                        public void onSuccess(DataItem dataItem) {
                            Logg.i(TAG, "addOnSuccessListener ");

                        }
                    })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Logg.i(TAG, "addOnFailureListener ");

                                }
                            });
                }


                break;
            case R.id.action_delete:
                if(!getSessionManager().getFullVersion()){
                    onFreeAccount();
                    break;
                }
                try {

                    MasterGallery masterGallery = new MasterGallery(this);
                    masterGallery.open();
                    // deleteRecord's return decides the outcome; on false the activity stays open
                    // and this branch sets no result.
                    anyChange = masterGallery.deleteRecord(id);
                    masterGallery.close();
                    if (anyChange) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "delete");
                        bundle.putString("id", id);
                        bundle.putString("index", index);
                        intent.putExtras(bundle);
                        // The caller receives type "delete" plus id and index, then the screen
                        // closes because its record is gone.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_left:
                if(!getSessionManager().getFullVersion()){
                    onFreeAccount();
                    break;
                }
                if (bitmap != null) {
                    // WearUtil.rotate returns a new bitmap that replaces the field; the view is
                    // updated only when it is non-null.
                    bitmap = WearUtil.rotate(bitmap, -90f);
                    if (bitmap != null) {
                        img_fullview.setImageBitmap(bitmap);
                    }
                    // Persists the rotated image under the same index and id, so a later load
                    // shows the new orientation.
                    WearUtil.onStoreImage(index, id, bitmap, getApplicationContext());
                    anyChange = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "update");
                    bundle.putString("id", id);
                    bundle.putString("index", index);
                    intent.putExtras(bundle);
                    // The result is set but the activity keeps running, so several rotations can
                    // happen and the last "update" result is what the caller gets.
                    setResult(Activity.RESULT_OK, intent);
                }
                break;
            case R.id.action_right:
                if(!getSessionManager().getFullVersion()){
                    onFreeAccount();
                    break;
                }
                if (bitmap != null) {
                    // Mirror of the left case with +90 degrees.
                    bitmap = WearUtil.rotate(bitmap, 90f);
                    if (bitmap != null) {
                        img_fullview.setImageBitmap(bitmap);
                    }
                    WearUtil.onStoreImage(index, id, bitmap, getApplicationContext());
                    anyChange = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "update");
                    bundle.putString("id", id);
                    bundle.putString("index", index);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                }
                break;
            default:
                type = "";
                break;
        }
        // The drawer is closed after every item, including when the free-user screen was opened.
        mWearableActionDrawer.getController().closeDrawer();



        // Only a share that passed the full-version check sets type, so delete and rotate always
        // report the click as unhandled.
        return type.length() > 0;
    }


    /**
     * Opens the upgrade screen on top of this one without finishing it, so Back returns to the
     * image.
     */
    public void onFreeAccount(){
        Intent i =new Intent(this,ActivityFreeUser.class);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // This local shadows the record id field; it holds the clicked view's id.
        int id = v.getId();
        switch (id) {
            case R.id.img_fullview:

                // First tap hides the drawer and lets it peek only on scroll-down; the next tap
                // restores auto-peek and peeks it again.
                if (isClick) {
                    isClick = false;
                    mWearableActionDrawer.getController().closeDrawer();
                    mWearableActionDrawer.setNestedScrollingEnabled(true);
                    mWearableActionDrawer.setPeekOnScrollDownEnabled(true);
                    mWearableActionDrawer.setIsAutoPeekEnabled(false);
                } else {
                    isClick = true;
                    mWearableActionDrawer.setNestedScrollingEnabled(false);
                    mWearableActionDrawer.setPeekOnScrollDownEnabled(false);
                    mWearableActionDrawer.setIsAutoPeekEnabled(true);
                    mWearableActionDrawer.getController().peekDrawer();
                }

                break;

        }

    }

}
