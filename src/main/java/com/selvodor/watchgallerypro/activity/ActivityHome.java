/*
 * Shows the watch-side gallery: rows are read from the MasterGallery database, turned into
 * ModelGallery items and listed in a WearableRecyclerView, while the phone is reached through the
 * Wearable data and message APIs. On creation, initview picks which request, if any, to queue in
 * FirstEventType and FirstEventData, then starts GetNodesFind, and getNodes sends that queued
 * request once the node list arrives. Answers come back through onDataChanged, onMessageReceived
 * and a local broadcast receiver, which change the overlay text, reload rows with loadData or
 * RefreshData and show or hide the sync bar. The receiver and the three Wearable listeners are
 * added in onResume and removed in onPause, so these callbacks only arrive between those two
 * calls.
 */
package com.selvodor.watchgallerypro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.SQLDataBase.MasterGallery;
import com.selvodor.watchgallerypro.adapter.AdapterGalleryView;
import com.selvodor.watchgallerypro.asyTaks.GetNodesFind;
import com.selvodor.watchgallerypro.common.Constant;
import com.selvodor.watchgallerypro.common.FabricEventer;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.WearEventer;
import com.selvodor.watchgallerypro.common.WearUtil;
import com.selvodor.watchgallerypro.customecontrol.Recycleview.CustomScrollingLayoutCallback;
import com.dorvania.mylibrarycontrols.textview.TextviewSFPRORegular;
import com.selvodor.watchgallerypro.interfaces.InterfacegetAllNodes;
import com.selvodor.watchgallerypro.model.ModelGallery;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the node-list callback for GetNodesFind and as the data, message and capability listener
 * for the Wearable clients, so all phone traffic for this screen ends up in this class.
 */
public class ActivityHome extends BaseActivity implements InterfacegetAllNodes, DataClient.OnDataChangedListener, MessageClient.OnMessageReceivedListener, CapabilityClient.OnCapabilityChangedListener {
    /**
     * Replaced by a new instance inside loadData and RefreshData, so after either call this field
     * points at the instance those methods opened and closed.
     */
    private MasterGallery masterGallery = null;
    private static final String TAG = "InfoActivityHome";
    /**
     * Backing list for the gallery rows; loadData swaps in a new list, while RefreshData clears
     * and refills the existing one.
     */
    private ArrayList<ModelGallery> rows;
    GetNodesFind getAllNodes;
    /**
     * Starts empty in onCreate and is replaced with the list handed to getNodes.
     */
    private ArrayList<String> NodesConnected;
    private WearableRecyclerView rcv_gallery;
    private AdapterGalleryView adapterGalleryView;
    /**
     * Static, so the value outlives this activity instance; it is set from the host of the first
     * gallery data item or from the "nodeid" extra of any local broadcast, and is passed to every
     * AdapterGalleryView that gets built.
     */
    private static String NodeId = "";
    /**
     * Data-layer path of the request queued at startup; it stays empty when nothing needs sending,
     * and getNodes then sends nothing.
     */
    private String FirstEventType = "";
    /**
     * JSON payload that goes with FirstEventType.
     */
    private String FirstEventData = "";
    IntentFilter intentFilter;
    /**
     * Its visibility doubles as the flag that the first-run connection overlay is up;
     * onDataChanged and onMessageReceived check it before changing the overlay text.
     */
    private ProgressBar myCustomProgressDialog;
    /**
     * Sync bar, shown by some broadcasts and always hidden in onPause.
     */
    private LinearLayout ln_syc;
    private LinearLayout ln_showdialog;
    private ColorFilter mImageViewColorFilter;
    ProgressBar marker_progress;
    TextviewSFPRORegular tv_dataload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        NodesConnected = new ArrayList<>();
        // Ambient mode is enabled, but onEnterAmbient ends the process, so going ambient closes
        // the app instead of dimming it.
        setAmbientEnabled();
        initview();
        // Logs whatever NodesConnected holds when onCreate finishes.
        printnode();
    }

    private void initview() {
        rows = new ArrayList<>();

        myCustomProgressDialog = findViewById(R.id.marker_progress);
        marker_progress = findViewById(R.id.marker_syc);
        ln_syc = findViewById(R.id.ln_syc);
        ln_showdialog = findViewById(R.id.ln_showdialog);
        tv_dataload = findViewById(R.id.tv_dataload);
        // The first adapter is built over the empty rows list and the current NodeId; later code
        // swaps in new adapters once data or a node id appears.
        adapterGalleryView = new AdapterGalleryView(this, rows, NodeId);
        rcv_gallery = findViewById(R.id.rcv_gallery);
        CustomScrollingLayoutCallback customScrollingLayoutCallback =
                new CustomScrollingLayoutCallback();
        rcv_gallery.setLayoutManager(new WearableLinearLayoutManager(this, customScrollingLayoutCallback));
        rcv_gallery.setCircularScrollingGestureEnabled(false);
        // Round screens center the first and last items so they are not cut off by the curved
        // edge.
        if (getResources().getBoolean(R.bool.is_round)) {
            rcv_gallery.setEdgeItemsCenteringEnabled(true);
        } else {
            rcv_gallery.setEdgeItemsCenteringEnabled(false);
        }

        rcv_gallery.setBezelFraction(0.5f);

        masterGallery = new MasterGallery(ActivityHome.this);

        rcv_gallery.setAdapter(adapterGalleryView);


        // Action that local broadcasts to this screen must carry; the filter is registered in
        // onResume.
        intentFilter = new IntentFilter("BroadCastCommunicationData.Wear.Gallery");


        boolean isAvailableInMobile = Constant.isAvailableInMobile;
        if (isAvailableInMobile) {

            Logg.i("Info", "PHONE CONNECTED NOW");
        } else if (!isAvailableInMobile) {
            Intent i = new Intent(this, ActivityOpenPhone.class);


        }
        try {

            // Opened here so the first-run and stored-record checks below can run; each branch
            // closes it again before the node lookup starts.
            masterGallery.open();
            // An empty saved device name marks a first run. In that case a type 16 request is
            // queued under the attention path and the connection-check overlay is shown until a
            // reply arrives.
            if (getSessionManager().getDeviceNameFirstTime().equals("")) {
                FirstEventType = getString(R.string.madhav_attansationPlease);
                JSONObject jsonObject = new JSONObject();
                myCustomProgressDialog.setVisibility(View.VISIBLE);
                ln_showdialog.setVisibility(View.VISIBLE);
                tv_dataload.setText(getResources().getString(R.string.str_connection_check));
                jsonObject.put("type", selvodor.com.communicationchannel.Constant.GetAllDataSingtime);
                FirstEventData = jsonObject.toString();
                masterGallery.close();
            } else {
                // Returning user: stored rows are shown right away and a delete-sync request may
                // be queued.
                if (!getSessionManager().getDeviceNameFirstTime().equals("")) {
                    Logg.i("Info", " FOUND THA DATA");
                    if (masterGallery.IsRecordFound()) {
                        // the instance that loadData replaces is closed first
                        masterGallery.close();
                        // loadData opens and closes its own new MasterGallery and assigns it to
                        // the field.
                        loadData();
                        try {
                            // Reopens the instance loadData left in the field, so the close
                            // further down has an open database to close.
                            masterGallery.open();

                        } catch (Exception a) {
                            a.printStackTrace();
                        }
                    }
                    // Payload for the delete-sync request: the type constant plus the saved device
                    // name.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", selvodor.com.communicationchannel.Constant.DeleteImageSymchronization);
                        jsonObject.put("devicename", getSessionManager().getDeviceNameFirstTime());

                        // Only when the session flag for deleted images is set does the request
                        // get queued; otherwise FirstEventType keeps its empty value and getNodes
                        // sends nothing.
                        if (getSessionManager().getDeleteImage()) {
                            FirstEventData = jsonObject.toString();
                            FirstEventType = getString(R.string.madhav_updateDeleteMessageInMobile);
                        }


                    } catch (Exception a) {
                        a.printStackTrace();
                    }
                    masterGallery.close();
                } else {
                    Logg.i("Info", "NO FOUND THA DATA");

                    masterGallery.close();
                }
            }
            // The activity is handed over as the InterfacegetAllNodes receiver, so the node lookup
            // reports back through getNodes, where the queued event is sent.
            getAllNodes = new GetNodesFind(this, this);
            getAllNodes.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            // Re-reads the whole table each time the activity resumes, so the list reflects
            // changes written while it was in the background.
            RefreshData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Rebuilds the list from the database, keeping only rows whose stored image decodes to a
     * bitmap, and attaches a fresh adapter. Any exception is caught and only printed.
     */
    private void loadData() {
        try {
            // Empties the list the current adapter was built over before a new list replaces the
            // field.
            rows.clear();

            masterGallery = new MasterGallery(this);

            masterGallery.open();
            rows = new ArrayList<>();
            Cursor mCursor = masterGallery.getFirstTimeGallery();
            // The new adapter is only built and attached when the cursor has at least one row.
            if (mCursor != null && mCursor.moveToFirst()) {

                adapterGalleryView = new AdapterGalleryView(this, rows, NodeId);
                rcv_gallery.setAdapter(adapterGalleryView);
                Logg.i("Info", " SIZE IS " + mCursor.getCount());
                for (int i = 0; i < mCursor.getCount(); i++) {
                    try {
                        mCursor.moveToPosition(i);
                        String rowId = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_ID));
                        String IMAGE = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGE));
                        String ITEM_IMAGEID = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEID));
                        String KEY_IMAGEURI = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEURI));
                        String KEY_FOLDERNAME = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_FOLDERNAME));
                        String KEY_MODIFICATION_DATE = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_MODIFICATION_DATE));
                        String KEY_PARENTDIRNAME = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_PARENTDIRNAME));
                        // One count query runs for each row, keyed by that row's parent directory.
                        int KEY_COUNT = masterGallery.getDirectoryCount(KEY_PARENTDIRNAME);
                        Logg.i("Info", " FOLDER NAME KEY_ID " + rowId);
                        Logg.i("Info", " FOLDER NAME KEY_IMAGE " + IMAGE);


                        Logg.i("Info", " FOLDER NAME KEY_IMAGEID " + ITEM_IMAGEID);
                        Logg.i("Info", " FOLDER NAME KEY_IMAGEURI " + KEY_IMAGEURI);
                        Logg.i("Info", " FOLDER NAME KEY_FOLDERNAME " + KEY_FOLDERNAME);

                        Logg.i("Info", " FOLDER NAME KEY_MODIFICATION_DATE " + KEY_MODIFICATION_DATE);
                        Logg.i("Info", " FOLDER NAME KEY_COUNT " + KEY_COUNT);
                        Bitmap BitImage = null;

                        // Only rows whose stored image decodes to a bitmap are shown
                        byte[] imageAsBytes = Base64.decode(IMAGE.getBytes(), Base64.DEFAULT);
                        BitImage = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

                        if (BitImage != null) {
                            ModelGallery modelGallery = new ModelGallery();

                            modelGallery.setImage(IMAGE);
                            modelGallery.setID(ITEM_IMAGEID);
                            modelGallery.setDate(KEY_MODIFICATION_DATE);

                            modelGallery.setFolderParentPath(KEY_PARENTDIRNAME);
                            modelGallery.setFolderName(KEY_FOLDERNAME);
                            modelGallery.setID(ITEM_IMAGEID);

                            modelGallery.setCount(KEY_COUNT + "");

                            rows.add(modelGallery);

                            // The adapter is notified after each added row, not once after the
                            // loop.
                            adapterGalleryView.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            mCursor.close();
            masterGallery.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the list like loadData, but keeps rows without checking that their images decode,
     * and refills the existing list object instead of replacing it. Any exception is caught and
     * only printed.
     */
    private void RefreshData() {
        try {
            // Clearing in place keeps the same list object that earlier adapters were given.
            rows.clear();

            masterGallery = new MasterGallery(this);

            masterGallery.open();

            Cursor mCursor = masterGallery.getFirstTimeGallery();
            if (mCursor != null && mCursor.moveToFirst()) {
                Logg.i("Info", " SIZE IS " + mCursor.getCount());
                for (int i = 0; i < mCursor.getCount(); i++) {
                    try {
                        // Each row is read on its own, so a missing column or failing count query
                        // drops that row only, through the inner catch.
                        mCursor.moveToPosition(i);
                        String rowId = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_ID));
                        String IMAGE = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGE));
                        String ITEM_IMAGEID = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEID));
                        String KEY_IMAGEURI = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEURI));
                        String KEY_FOLDERNAME = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_FOLDERNAME));
                        String KEY_MODIFICATION_DATE = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_MODIFICATION_DATE));
                        String KEY_PARENTDIRNAME = mCursor.getString(mCursor.getColumnIndexOrThrow(MasterGallery.KEY_PARENTDIRNAME));
                        int KEY_COUNT = masterGallery.getDirectoryCount(KEY_PARENTDIRNAME);
                        Logg.i("Info", " FOLDER NAME KEY_ID " + rowId);
                        Logg.i("Info", " FOLDER NAME KEY_IMAGE " + IMAGE);


                        Logg.i("Info", " FOLDER NAME KEY_IMAGEID " + ITEM_IMAGEID);
                        Logg.i("Info", " FOLDER NAME KEY_IMAGEURI " + KEY_IMAGEURI);
                        Logg.i("Info", " FOLDER NAME KEY_FOLDERNAME " + KEY_FOLDERNAME);

                        Logg.i("Info", " FOLDER NAME KEY_MODIFICATION_DATE " + KEY_MODIFICATION_DATE);
                        Logg.i("Info", " FOLDER NAME KEY_COUNT " + KEY_COUNT);


                        ModelGallery modelGallery = new ModelGallery();
                        modelGallery.setID(ITEM_IMAGEID);
                        modelGallery.setImage(IMAGE);
                        modelGallery.setDate(KEY_MODIFICATION_DATE);

                        modelGallery.setFolderParentPath(KEY_PARENTDIRNAME);
                        modelGallery.setFolderName(KEY_FOLDERNAME);
                        modelGallery.setID(ITEM_IMAGEID);

                        // The directory count is stored as text, for example 12 becomes "12".
                        modelGallery.setCount(KEY_COUNT + "");

                        rows.add(modelGallery);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                mCursor.close();


                // This adapter is not set on rcv_gallery; the next two lines notify both it and
                // whichever adapter the view already holds.
                adapterGalleryView = new AdapterGalleryView(this, rows, NodeId);
            }
            adapterGalleryView.notifyDataSetChanged();
            rcv_gallery.getAdapter().notifyDataSetChanged();
            mCursor.close();
            masterGallery.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void printnode() {


        for (int i = 0; i < NodesConnected.size(); i++) {
            Logg.i("Info", i + " NODE " + NodesConnected.get(i));
        }
    }

    @Override
    public void getNodes(ArrayList<String> node) {
        System.out.println("SIZE WAY " + node.size());
        NodesConnected = node;
        if (!FirstEventType.equals("")) {
            // The request is built and sent through WearEventer; both listeners below only log the
            // outcome.
            Task<DataItem> dataItemTask = WearEventer.onGetGalleryData(FirstEventType, getApplicationContext(), FirstEventData);

            dataItemTask.addOnSuccessListener(new OnSuccessListener<DataItem>() {
                @Override
                public void onSuccess(DataItem dataItem) {
                    Logg.i("Info", "addOnSuccessListener " + FirstEventType);

                }
            });
            dataItemTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Logg.i("Info", "addOnFailureListener " + FirstEventType);

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            int data = Constant.intCheckActivityOpenInphone;

        }
    }


    /**
     * Sends data under the given data-layer path; if sending fails and the path is the attention
     * path, WearUtil opens the screen that asks the user to open the phone app.
     */
    private void sendAttansactionEvent(String transcationPath, String
            data) {
        try {

            Task<DataItem> dataItemTask = WearEventer.onGetGalleryData(transcationPath, this, data);
            dataItemTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Logg.i("Info", " FAIL TO SEND");


                    // Only a failed attention request leads to the phone prompt; failures on other
                    // paths are just logged.
                    if (transcationPath.equals(getResources().getString(R.string.madhav_attansationPlease))) {
                        WearUtil.OpenActivityOpenPhone(ActivityHome.this);
                    }


                    Logg.i("Info", " FAIL TO SEND");
                }
            });
            dataItemTask.addOnSuccessListener(new OnSuccessListener<DataItem>() {
                @Override
                public void onSuccess(DataItem dataItem) {
                    Logg.i("Info", " addOnSuccessListener TO SEND");

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onCapabilityChanged(@NonNull CapabilityInfo capabilityInfo) {
        Logg.i(TAG, "onCapabilityChanged: " + capabilityInfo);

    }

    @Override
    public void onDataChanged(@NonNull DataEventBuffer dataEventBuffer) {
        Logg.i(TAG, "onDataChanged: " + dataEventBuffer);
        for (DataEvent event : dataEventBuffer) {
            Logg.i(TAG, "onDataChanged: " + event.getDataItem().getUri().toString());
            // Deleted items are ignored.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                // Only the path is compared, so a gallery item from any node matches.
                if (event.getDataItem().getUri().getPath().equals(getResources().getString(R.string.PASS_GALLERY_DIR))) {
                    // The first gallery item's URI host becomes the node id; the adapter is
                    // rebuilt so rows know which node to ask, and later items do not change it.
                    if (NodeId.equals("")) {
                        NodeId = event.getDataItem().getUri().getHost();
                        adapterGalleryView = new AdapterGalleryView(this, rows, NodeId);
                        rcv_gallery.setAdapter(adapterGalleryView);
                    }
                    Logg.i("Info", " HOST " + NodeId);

                    DataMapItem dm = DataMapItem.fromDataItem(event.getDataItem());

                    // The asset and the three strings are read with empty-string defaults, so
                    // missing keys give "" rather than null.
                    Asset asset = dm.getDataMap().getAsset(getResources().getString(R.string.PASS_GALLERY_DIRField));
                    String DirCount = dm.getDataMap().getString(getResources().getString(R.string.PASS_GALLERY_DIRFieldFloderCount), "");

                    String Foldername = dm.getDataMap().getString(getResources().getString(R.string.PASS_GALLERY_DIRFieldFloderFoldername), "");
                    String FolderParentPath = dm.getDataMap().getString(getResources().getString(R.string.PASS_GALLERY_DIRFieldFloderFolderParentPath), "");


                    Logg.i(TAG, "onDataChanged: final" + dataEventBuffer + " ");

                } else if (event.getDataItem().getUri().getPath().equals(getResources().getString(R.string.madhav_attansationPlease_galleryDataReplay))
                        && myCustomProgressDialog.getVisibility() == View.VISIBLE) {
                    // The phone answers the attention request with this data item: the overlay
                    // stays up and its text switches to the data-loading message.
                    tv_dataload.setText(getResources().getString(R.string.str_connection_pleasewaitload_data));
                }
            }
        }

    }

    @Override
    public void onMessageReceived(@NonNull MessageEvent messageEvent) {

        Logg.i("InfoActivityHome", " NAME EVENT " + messageEvent.getPath());
if(messageEvent.getPath().equals(getResources().getString(R.string.madhav_attansationPlease_galleryDataReplay))){
    if (myCustomProgressDialog.getVisibility() == View.VISIBLE) {


        tv_dataload.setText(getResources().getString(R.string.str_connection_pleasewaitload_data));
    }     else if (myCustomProgressDialog.getVisibility() == View.VISIBLE) {
        myCustomProgressDialog.setVisibility(View.GONE);
        ln_showdialog.setVisibility(View.GONE);


    }
}
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                receiver, intentFilter);
        try {
            Wearable.getDataClient(this).addListener(this);
            Wearable.getMessageClient(this).addListener(this);
            Wearable.getCapabilityClient(this).addListener(
                    this, Uri.parse("wear://"), CapabilityClient.FILTER_REACHABLE);
        } catch (Exception e) {
            new FabricEventer(this, e.getMessage(), e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The sync bar is hidden on each pause, so it only comes back when a later broadcast shows
        // it again.
        ln_syc.setVisibility(View.GONE);
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(receiver);
        try {
            Wearable.getDataClient(this).removeListener(this);
            Wearable.getMessageClient(this).removeListener(this);
            Wearable.getCapabilityClient(this).removeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches local broadcasts on the "key" extra: each value reloads rows and adjusts the
     * overlay and sync bar as required.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String str = intent.getStringExtra("key");
                // NodeId is overwritten on every broadcast, and set to empty when the extra is
                // missing, before the key is checked.
                NodeId = intent.getExtras().getString("nodeid", "");
                if (str.equals("SuccessReplay")) {

                    Logg.i("Info", " BROADCAST EVENT str " + str);
                } else if (str.equals("ActivityHomeDialogSuccessReplay")) {
                    try {

                        // Phone answered: rows are reloaded and the sync bar is hidden.
                        RefreshData();


                        ln_syc.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (str.equals("ActivityHomeDialogRefresh")) {
                    RefreshData();
                } else if (str.equals("ActivityHomeDialogSych")) {
                    // Sync in progress: rows are reloaded, the sync bar is shown and the overlay
                    // container is hidden; myCustomProgressDialog keeps its visibility, so the
                    // reply handlers can still change the overlay text.
                    RefreshData();
                    if (ln_syc.getVisibility() == View.GONE) {
                        ln_syc.setVisibility(View.VISIBLE);
                    }
                    ln_showdialog.setVisibility(View.GONE);

                } else if (str.equals("ActivityHomeDialogSuccessStart")) {
                    // First load finished: loadData attaches a fresh adapter, and the overlay and
                    // its progress bar are hidden only if the overlay was showing.
                    loadData();
                    if (ln_showdialog.getVisibility() == View.VISIBLE) {
                        myCustomProgressDialog.setVisibility(View.GONE);
                        ln_showdialog.setVisibility(View.GONE);

                    }

                    // The sync bar is shown after the first load.
                    if (ln_syc.getVisibility() == View.GONE) {
                        try {
                            ln_syc.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onEnterAmbient(Bundle bundle) {
        super.onEnterAmbient(bundle);
        System.exit(0);

    }


    @Override
    public void onExitAmbient() {

        super.onExitAmbient();
    }

    private interface Callback {
        void success(String type);

        void failed(String type);
    }


}
