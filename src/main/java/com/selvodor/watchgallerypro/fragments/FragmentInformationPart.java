/*
 * Builds an information screen that shows the stored image quality, whether a wear PIN is set, and
 * a premium or demo banner with the app version, with feedback and rating in its options menu.
 * Setup runs once the activity exists: initview binds views, creates the session manager, may
 * start a share intent from the arguments, fills the labels through initQuality, then checks
 * storage permission before checkGoogleApp. While resumed, the fragment listens to the wearable
 * data, message and capability clients. A data item on the share path has its photo asset decoded
 * off the main thread and handed to a system share chooser. Dialogs report back through
 * onActivityResult under the request codes they were given, and success re-runs initQuality.
 */
package com.selvodor.watchgallerypro.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.material.snackbar.Snackbar;
import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.activity.ActivityFeedBack;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.SessionManagerApplication;
import com.selvodor.watchgallerypro.common.Util;
import com.selvodor.watchgallerypro.dialog.DialogGoogleApp;
import com.selvodor.watchgallerypro.dialog.DialogImageQulity;
import com.selvodor.watchgallerypro.dialog.DialogUpdatePin;
import com.dorvania.mylibrarycontrols.textview.TextviewSFPROBold;
import com.dorvania.mylibrarycontrols.textview.TextviewSFPROMedium;
import com.dorvania.mylibrarycontrols.textview.TextviewSFPRORegular;

import java.io.InputStream;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import selvodor.com.communicationchannel.Constant;

public class FragmentInformationPart extends BaseFragment implements DataClient.OnDataChangedListener,
        MessageClient.OnMessageReceivedListener, CapabilityClient.OnCapabilityChangedListener, View.OnClickListener {

    /**
     * Created in initview, so any method reading it must run after onActivityCreated or it will be
     * null.
     */
    private SessionManagerApplication sessionManagerApplication;
    private String TAG = "Info";
    private TextviewSFPRORegular tv_typeimages;
    View view_paid;
    TextviewSFPROMedium tv_demotext;
    TextviewSFPRORegular tv_subupdatetitle;
    TextviewSFPROBold tv_updatetitle;
    /**
     * Root view kept from onCreateView so the snackbars have a view to anchor to.
     */
    private View view = null;
    LinearLayout ln_imgquality, ln_updatetofullversion,ln_pinset;
    TextviewSFPRORegular tv_pinset;
    /**
     * Single-thread scheduler created in initview and shut down in onDestroy; onResume schedules
     * on it, which works because onActivityCreated runs before onResume in the fragment lifecycle.
     */
    private ScheduledExecutorService mGeneratorExecutor;
    /**
     * Handle of the repeating task started in onResume and cancelled in onPause.
     */
    private ScheduledFuture<?> mDataItemGeneratorFuture;

    public FragmentInformationPart() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_informationpart, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Binding happens here because initview looks views up through getView(), which is only
        // non-null after onCreateView has returned.
        super.onActivityCreated(savedInstanceState);
        initview();
        // Without this flag the fragment's options menu callbacks are not invoked.
        setHasOptionsMenu(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, matched or not, so the selection is always reported as
        // handled.
        switch (item.getItemId()) {
            case R.id.menu_feedback:
                Intent i_feedback = new Intent(getActivity(), ActivityFeedBack.class);
                getActivity().startActivity(i_feedback);
                break;
            case R.id.menu_ratingnow:
                Util.InstallTheApplication(getActivity().getPackageName(), getActivity());
                break;

        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_infopart, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Refreshes the quality label, PIN label and banner from stored settings; called from initview
     * and again from onActivityResult after a dialog succeeds. If the fragment has no activity,
     * getActivity() is null and the outer catch swallows the resulting exception, leaving the
     * labels unchanged.
     */
    private void initQuality() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String versionName;

                    // Three stored constants map to three strings; any other value leaves the old
                    // text, which is empty on first run because initview clears it.
                    if (sessionManagerApplication.getImageResoltion() == Constant.GalleryImage_Lowqulitiy) {
                        tv_typeimages.setText(getActivity().getResources().getString(R.string.str_image_quality_type_low));
                    } else if (sessionManagerApplication.getImageResoltion() == Constant.GalleryImage_midqulitiy) {
                        tv_typeimages.setText(getActivity().getResources().getString(R.string.str_image_quality_type_md));
                    } else if (sessionManagerApplication.getImageResoltion() == Constant.GalleryImage_highqulitiy) {
                        tv_typeimages.setText(getActivity().getResources().getString(R.string.str_image_quality_type_high));
                    }

                    // The label depends only on whether the stored wear PIN passes
                    // Util.onChecknotnull, not on its value.
                    if (Util.onChecknotnull(sessionManagerApplication.getWearPin())) {
                        tv_pinset.setText(getActivity().getResources().getString(R.string.str_applockset_text));
                    } else {
                        tv_pinset.setText(getActivity().getResources().getString(R.string.str_appnotlockset_text));
                    }


                    try {
                        // If the package lookup fails the version falls back to an empty string.
                        // With version 2.1 a premium user sees the thanks text plus "V(2.1)" and a
                        // demo user the demo text plus "V.2.1"; on failure these become "V()" and
                        // "V.".
                        PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        versionName = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        versionName = "";
                    }

                    // Premium hides the paid divider and demo text; the demo branch shows both
                    // again, so a later refresh can switch either way.
                    if (sessionManagerApplication.getPremium()) {
                        view_paid.setVisibility(View.GONE);
                        tv_demotext.setVisibility(View.GONE);
                        tv_updatetitle.setText(getResources().getString(R.string.str_paid_text_title));
                        tv_subupdatetitle.setText(getResources().getString(R.string.str_paid_text_title_desc_thanks) + " V(" + versionName + ")");
                    } else {
                        tv_updatetitle.setText(getResources().getString(R.string.str_demo_text_title));
                        tv_subupdatetitle.setText(getResources().getString(R.string.str_demo_text_title_desc) + " V." + versionName);
                        tv_demotext.setVisibility(View.VISIBLE);
                        view_paid.setVisibility(View.VISIBLE);
                    }
                    Util.OnsharePinInfo(getActivity());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Target request code given to the quality dialog; onActivityResult matches on it.
     */
    private static final int REQUEST_IMAGE_QUALITY = 120;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // 516 is the code DialogGoogleApp is targeted with in checkGoogleApp; any result other
        // than OK finishes the host activity.
        if (requestCode == 516) {
            if (resultCode != Activity.RESULT_OK) {
                getActivity().finish();
            }
        } else if (requestCode == 514) {

        } else if (requestCode == 121) {
            // 121 is the code DialogUpdatePin is targeted with; only an OK result refreshes the
            // labels.
            if (resultCode == Activity.RESULT_OK) {
                initQuality();
            }
        } else if (requestCode == REQUEST_IMAGE_QUALITY) {
            // The quality dialog's OK result refreshes the label so the new setting shows at once.
            if (resultCode == Activity.RESULT_OK) {
                initQuality();
            }
        }
    }


    private void initview() {
        tv_typeimages = getView().findViewById(R.id.tv_typeimages);
        // Cleared so that an unrecognised stored quality leaves the label blank instead of showing
        // layout text.
        tv_typeimages.setText("");
        ln_imgquality = getView().findViewById(R.id.ln_imgquality);
        ln_imgquality.setOnClickListener(this);

        view_paid = getView().findViewById(R.id.view_paid);
        tv_demotext = getView().findViewById(R.id.tv_demotext);
        tv_subupdatetitle = getView().findViewById(R.id.tv_subupdatetitle);
        tv_updatetitle = getView().findViewById(R.id.tv_updatetitle);
        ln_updatetofullversion = getView().findViewById(R.id.ln_updatetofullversion);
        ln_updatetofullversion.setOnClickListener(this);
        tv_pinset = getView().findViewById(R.id.tv_pinset);
        ln_pinset = getView().findViewById(R.id.ln_pinset);
        ln_pinset.setOnClickListener(this);
        // Must be created before initQuality runs further down, since that method reads every
        // setting from it.
        sessionManagerApplication = new SessionManagerApplication(getActivity());

        Logg.i(TAG, " RESOLUTION IS " + sessionManagerApplication.getImageResoltion());

        // Arguments can ask for a share at start: a type equal to Constant.opentheFileShare and a
        // non-empty "uri" string start an image send intent. The read-URI grant lets the receiving
        // app open the content behind that URI.
        if (getArguments() != null) {
            if (getArguments().getInt("type", 0) == Constant.opentheFileShare) {
                if (!getArguments().getString("uri", "").equals("")) {
                    Intent sendintent = new Intent();
                    sendintent.setAction(Intent.ACTION_SEND);
                    sendintent.setType("image/*");
                    sendintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendintent.putExtra(Intent.EXTRA_STREAM, Uri.parse(getArguments().getString("uri", "500")));
                    getActivity().startActivity(sendintent);
                }
            }
        }

        // Created here, before onResume first schedules on it.
        mGeneratorExecutor = new ScheduledThreadPoolExecutor(1);
        Log.e(TAG, "Starting setup.");
        initQuality();

        // From API 23 storage permission is requested at runtime, and checkGoogleApp then runs
        // only after it is granted; older versions go straight to checkGoogleApp.
        if (Build.VERSION.SDK_INT >= 23) {
            askPermission();
        } else {
            checkGoogleApp();
        }
        Util.OnsharePinInfo(getActivity());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The quality and PIN rows open their dialogs only for premium users, with this
            // fragment as target so results reach onActivityResult; other users get a buy-now
            // snackbar instead.
            case R.id.ln_imgquality:
                if (sessionManagerApplication.getPremium()) {
                    DialogImageQulity dialogImageQulity = new DialogImageQulity();
                    dialogImageQulity.setTargetFragment(this, REQUEST_IMAGE_QUALITY);
                    dialogImageQulity.show(getActivity().getSupportFragmentManager(), "DialogImageQulity");
                } else {
                    PermissionScreenShowSnakebar(view, getResources().getString(R.string.str_snakbar_buynowtitle), getActivity());
                }
                break;
            case R.id.ln_pinset:
                if (sessionManagerApplication.getPremium()) {
                    DialogUpdatePin dialogUpdatePin = new DialogUpdatePin();
                    dialogUpdatePin.setTargetFragment(this, 121);
                    dialogUpdatePin.show(getActivity().getSupportFragmentManager(), "DialogUpdatePin");
                } else {
                    PermissionScreenShowSnakebar(view, getResources().getString(R.string.str_snakbar_buynowtitle), getActivity());
                }
                break;
            case R.id.ln_updatetofullversion:
                try {
                    sessionManagerApplication.getPremium();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // First run after one second, then five seconds after each run finishes.
        mDataItemGeneratorFuture = mGeneratorExecutor.scheduleWithFixedDelay(
                new DataItemGenerator(), 1, 5, TimeUnit.SECONDS);

        // Listeners are added here and removed in onPause, so wearable callbacks only arrive while
        // the fragment is resumed.
        Wearable.getDataClient(getActivity()).addListener(this);
        Wearable.getMessageClient(getActivity()).addListener(this);
        Wearable.getCapabilityClient(getActivity())
                .addListener(
                        this, Uri.parse("wear://"), CapabilityClient.FILTER_REACHABLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scheduler from accepting work; the repeating task was already cancelled in
        // onPause.
        mGeneratorExecutor.shutdown();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancelling with interrupt also stops a run in progress, and prevents stacking a second
        // schedule when onResume runs again.
        mDataItemGeneratorFuture.cancel(true /* mayInterruptIfRunning */);
        Wearable.getDataClient(getActivity()).removeListener(this);
        Wearable.getMessageClient(getActivity()).removeListener(this);
        Wearable.getCapabilityClient(getActivity()).removeListener(this);
    }

    private class DataItemGenerator implements Runnable {
        @Override
        public void run() {

        }
    }

    @Override
    public void onDataChanged(@NonNull DataEventBuffer dataEvents) {
        // Each event whose data item path equals the share-path string resource starts a decode;
        // other paths are ignored, so the sender must use exactly that path.
        for (DataEvent event : dataEvents) {
            DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
            if (event.getDataItem().getUri().getPath().
                    equals(getResources().getString(R.string.madhav_shareImageInMobile))) {
                // A failure on one event is logged and swallowed so later events in the buffer are
                // still handled.
                try {
                    if (dataMapItem.getDataMap().getAsset("photo") != null) {
                        Asset profileAsset = dataMapItem.getDataMap().getAsset("photo");
                        // One task per photo; AsyncTask.execute runs tasks on its default serial
                        // executor, so photos decode one after another.
                        new LoadBitmapAsyncTask().execute(profileAsset);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCapabilityChanged(@NonNull CapabilityInfo capabilityInfo) {

    }

    @Override
    public void onMessageReceived(@NonNull MessageEvent messageEvent) {

    }

    /**
     * Permission results arrive in onRequestPermissionsResult under code 514; checkGoogleApp runs
     * here only when storage is already granted.
     */
    private void askPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Requested through the fragment rather than the activity so the result is
                // delivered to this fragment's callback.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 514);
            } else {
                checkGoogleApp();
            }
        }
    }

    private class LoadBitmapAsyncTask extends AsyncTask<Asset, Void, Bitmap> {

        @Override
        protected void onPostExecute(Bitmap loadedBitmap) {
            super.onPostExecute(loadedBitmap);
            // A null bitmap means the asset was unknown, or reading or decoding failed. In that
            // case nothing is shared, nor once the fragment has left its activity.
            if (loadedBitmap != null && getActivity() != null) {
                Logg.i("Info", " OPKS");
                if (loadedBitmap != null) {
                    // Util.onCreateContentUri turns the bitmap into a content URI, which is shared
                    // with a read grant like the argument-driven share in initview.
                    Uri uri = Util.onCreateContentUri(loadedBitmap,getActivity());
                    Intent sendintent = new Intent();
                    sendintent.setAction(Intent.ACTION_SEND);
                    sendintent.setType("image/*");
                    sendintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendintent.putExtra(Intent.EXTRA_STREAM, uri);
                    getActivity().startActivity(sendintent);
                }
            }
        }


        @Override
        protected Bitmap doInBackground(Asset... assets) {
            // Only the first asset is used. An empty array, an unknown asset or any exception
            // yields null, which onPostExecute treats as nothing to share.
            if (assets.length > 0) {
                Asset asset = assets[0];
                try {
                    Task<DataClient.GetFdForAssetResponse> task = Wearable.getDataClient(getActivity()).getFdForAsset(asset);
                    DataClient.GetFdForAssetResponse getFdForAssetResponse =
                            Tasks.await(task);
                    InputStream assetInputStream = getFdForAssetResponse.getInputStream();
                    if (assetInputStream == null) {
                        Log.w(TAG, "Requested an unknown Asset.");
                        return null;
                    }
                    // decodeStream returns null when the data cannot be decoded as an image, and
                    // that null flows on to onPostExecute.
                    Bitmap bitmap = BitmapFactory.decodeStream(assetInputStream);
                    assetInputStream.close();
                    return bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // An empty permissions array, as when the request is interrupted, is ignored entirely.
        if (permissions.length > 0) {
            if (requestCode == 514) {
                // The permission is checked again directly instead of reading grantResults; if
                // granted the flow continues to checkGoogleApp, otherwise Util shows a snackbar
                // carrying code 514.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        permissions[0])
                        == PackageManager.PERMISSION_GRANTED) {
                    Logg.i(TAG, " SOME THING IS RIGHT");
                    checkGoogleApp();
                } else {
                    Logg.i(TAG, " SOME THING IS WRONG");
                    Util.PermissionScreenShowSnakebar(view, getResources().getString(R.string.str_snakbar_title), getActivity(), 514);
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * snakbar call method for this screen
     * for showing the snakbar in the page
     */
    public void PermissionScreenShowSnakebar(View view, String name, final Activity activity) {
        // Anchored to the fragment's root view and shown briefly, with a primary-colour background
        // and white 15sp text.
        Snackbar snackbar = Snackbar.make(view, name, Snackbar.LENGTH_SHORT);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        // snackbar_text is the message view inside the Material snackbar layout, found so its size
        // and colour can be changed.
        TextView textView = sbView.findViewById(R.id.snackbar_text);

        textView.setTextSize(15f);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.white));
        // The action button carries the buy-now label in white.
        snackbar.setAction(activity.getString(R.string.str_snakbar_button_buynowtitle),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        snackbar.show();
    }

    /**
     * Asks Util.isAppInstalled whether the named package is present; if not, DialogGoogleApp opens
     * targeted with 516, and a non-OK result finishes the activity in onActivityResult. Any
     * exception, such as one from a detached fragment, is logged and swallowed.
     */
    public void checkGoogleApp() {
        try {
            if (Util.isAppInstalled(getActivity(), "com.google.android.wearable.app")) {
                Logg.i(TAG, "  AVAILABLE");
            } else {
                Logg.i(TAG, " NOT AVAILABLE");
                DialogGoogleApp dialogGoogleApp = new DialogGoogleApp();
                dialogGoogleApp.setTargetFragment(this, 516);
                dialogGoogleApp.show(getActivity().getSupportFragmentManager(), "DialogGoogleApp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
