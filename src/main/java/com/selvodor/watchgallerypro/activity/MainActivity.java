/*
 * Opens the phone app. It prepares quality and session data, puts FragmentInformationPart in the
 * content frame with the launch intent's extras, and finishes when the fragment back stack
 * empties. Between onResume and onPause it listens for Wearable data, message and capability
 * events, and only logs them. onActivityResult passes results on to whichever fragment holds the
 * content frame.
 */
package com.selvodor.watchgallerypro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.Util;
import com.selvodor.watchgallerypro.files.FileUtil;
import com.selvodor.watchgallerypro.fragments.FragmentHandler;
import com.selvodor.watchgallerypro.fragments.FragmentInformationPart;

public class MainActivity extends BaseActivity implements DataClient.OnDataChangedListener,
        MessageClient.OnMessageReceivedListener,
        CapabilityClient.OnCapabilityChangedListener, FragmentManager.OnBackStackChangedListener {

    private FragmentHandler fragmentHandler;
    private String TAG = "InfoMainActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before initView so it happens ahead of the session setup and first fragment; its
        // return value is not used.
        FileUtil.getQualityPercentage(MainActivity.this);
        initView();


        try {
            FirebaseCrashlytics.getInstance().log("Open the App in mobile");
        } catch (Exception e) {
            e.getMessage();
        }


    }


    @Override
    public void onBackStackChanged() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    private void initView() {
        // Listening starts before the first fragment is added, so later pops that empty the stack
        // end the activity.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        Util.InitSessionData(MainActivity.this);
        fragmentHandler = new FragmentHandler();
        // With no extras, as on a normal launcher start, the fragment gets an empty Bundle. When
        // LoadBitmapActivity starts this screen, its "uri" and "type" extras are passed through to
        // the fragment instead.
        Bundle bundle = new Bundle();
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        // A recreated activity (the phone turned) gets its fragment and back stack back.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_content) != null)
            return;
        fragmentHandler.addFragment(MainActivity.this,
                getSupportFragmentManager(),
                R.id.frame_content,
                new FragmentInformationPart(),
                null,
                bundle,
                true,
                "FragmentInformationPart",
                0,
                FragmentHandler.ANIMATION_TYPE.NONE);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set up listeners for data, message and capability changes.
        Wearable.getDataClient(this).addListener(this);
        Wearable.getMessageClient(this).addListener(this);
        Wearable.getCapabilityClient(this).addListener(this, Uri.parse("wear://"), CapabilityClient.FILTER_PREFIX);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each removal matches an add in onResume, so the clients do not keep a reference to a
        // paused activity.
        Wearable.getDataClient(this).removeListener(this);
        Wearable.getMessageClient(this).removeListener(this);
        Wearable.getCapabilityClient(this).removeListener(this);
    }

    /**
     * This method and the two Wearable callbacks below only log what arrives; no state or UI
     * changes.
     */
    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        Logg.i(TAG, "onCapabilityChanged: " + capabilityInfo);
    }

    @Override
    public void onDataChanged(final DataEventBuffer dataEvents) {
        Logg.i(TAG, "onDataChanged: " + dataEvents);
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        Logg.i(TAG, "onMessageReceived() A message from watch was received:"
                + messageEvent.getRequestId()
                + " " + messageEvent.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The result goes only to the fragment now in frame_content. With an empty frame it is
            // dropped, and any exception from the fragment is caught and printed.
            if (getSupportFragmentManager().findFragmentById(R.id.frame_content) != null) {
                getSupportFragmentManager().findFragmentById(R.id.frame_content).onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
