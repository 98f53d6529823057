/*
 * Shows the images of one gallery folder as a two-column grid on a Wear device, reading the rows
 * from the MasterGallery database. onCreate calls initview, which shows a progress layout, takes
 * the folder path and node id from the launching intent and starts a loadTheImages task. That
 * task's background thread runs loadGalleryData, which posts each row into the shared rows list on
 * the UI thread and swaps the progress layout for the grid. While the screen is resumed, it
 * listens for a local broadcast that reloads the same folder through loadGalleryRefresh, and for
 * Wearable data changes addressed to this folder. Results from a child screen replace or remove
 * single entries of rows by id, and the screen closes when a delete empties the list.
 */
package com.selvodor.watchgallerypro.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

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
import com.selvodor.watchgallerypro.adapter.AdapterGalleryViewDetail;
import com.selvodor.watchgallerypro.common.Constant;
import com.selvodor.watchgallerypro.common.FabricEventer;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.WearUtil;
import com.selvodor.watchgallerypro.customecontrol.Recycleview.CustomScrollingLayoutCallback;
import com.dorvania.mylibrarycontrols.textview.TextviewSFPRORegular;
import com.selvodor.watchgallerypro.model.ModelGallery;

import java.util.ArrayList;

/**
 * Registers itself for Wearable data, message and capability events between onResume and onPause,
 * so callbacks arrive only while the screen is in the foreground.
 */
public class ActivityGalleryDetailView extends BaseActivity implements View.OnClickListener, DataClient.OnDataChangedListener, MessageClient.OnMessageReceivedListener, CapabilityClient.OnCapabilityChangedListener{

    /**
     * Log tag used by onCapabilityChanged; the other log calls pass their own literal tags.
     */
    private static final String TAG = "InfoGv";

    WearableRecyclerView gr_view;
    /**
     * ImageDir is the folder this screen shows. It is compared with incoming folder names in
     * onDataChanged and in the broadcast receiver. NodeId is passed to each adapter built after
     * loading. Both stay empty unless the intent supplies a longer value.
     */
    private String ImageDir = "",NodeId="";
    LinearLayout ln_recv,ln_progress;
    TextviewSFPRORegular tv_progress;
    AdapterGalleryViewDetail adapterGalleryView;
    /**
     * The one list behind the grid; every loader and result handler below reads it or changes it.
     */
    private ArrayList<ModelGallery> rows;
    /**
     * Kept so onDestroy can cancel a load that is still running. The field shares its name with
     * the inner class, and Java still resolves new loadTheImages(...) to the type.
     */
    loadTheImages loadTheImages=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detail_view);
        gr_view = findViewById(R.id.gr_view);
        // Ambient mode is enabled, and onEnterAmbient below ends the process, so the watch dimming
        // closes the app rather than showing an ambient layout.
        setAmbientEnabled();
        initview();
    }
    @Override
    protected void onDestroy() {
        // Clears the folder name that initview published in Constant before the loader is stopped.
        Constant.CurrentDirectoryName="";
        try{

            if (loadTheImages!=null)
            {
                // Only a task still in RUNNING state is cancelled. cancel(true) may interrupt the
                // worker, and AsyncTask then calls onCancelled instead of onPostExecute, so the
                // grid swap in onPostExecute does not run.
                if (loadTheImages.getStatus()== AsyncTask.Status.RUNNING) {
                    loadTheImages.cancel(true);
                }
            }


        }catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initview() {
        try {
            // Created here because onResume registers the receiver with it, and onResume always
            // runs after onCreate. The action string has to match the one the sender broadcasts.
            intentFilter = new IntentFilter("BroadCastCommunicationData.Wear.Gallery.details");
            rows = new ArrayList<>();
            gr_view = findViewById(R.id.gr_view);
            new CustomScrollingLayoutCallback();
            // Two columns per row of the grid.
            gr_view.setLayoutManager(new GridLayoutManager(this, 2));
            // Starts with an empty node id; onPostExecute and the first loaded row replace this
            // adapter with one built from NodeId.
            adapterGalleryView = new AdapterGalleryViewDetail(ActivityGalleryDetailView.this, rows,"");
            gr_view.setAdapter(adapterGalleryView);

            tv_progress = findViewById(R.id.tv_dataload);
            tv_progress.setText(getResources().getString(R.string.str_connection_pleasewaitload_data));
            ln_recv = findViewById(R.id.ln_recv);
            ln_progress=findViewById(R.id.ln_progress);
            // Progress is shown and the grid hidden until a load or a data event swaps them.
            ln_progress.setVisibility(View.VISIBLE);
            ln_recv.setVisibility(View.GONE);

            // If the intent has no extras, getExtras() returns null and the exception is caught at
            // the end of this method, so no load starts and the progress layout stays visible.
            if (getIntent() != null) {

                // Values of two characters or fewer are ignored: "ab" leaves ImageDir empty, while
                // "/abc" is taken. The chained assignment also stores the path in
                // Constant.CurrentDirectoryName.
                if (getIntent().getExtras().getString("DirPath", "").length() > 2) {
                    Constant.CurrentDirectoryName=ImageDir = getIntent().getExtras().getString("DirPath", "");
                }
                if (getIntent().getExtras().getString("NodeId", "").length() > 2) {
                    NodeId = getIntent().getExtras().getString("NodeId", "");
                }
                // The loader starts only when WearUtil.onChecknotnull accepts ImageDir; otherwise
                // the grid stays empty behind the progress layout.
                if (WearUtil.onChecknotnull(ImageDir)) {
                    // false selects first-load mode, in which the adapter is rebuilt with NodeId.
                    loadTheImages = new loadTheImages(false, this, ImageDir);
                    // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks, such as
                    // LoadBitmapAsyncTask, instead of queueing behind them on the serial default
                    // executor.
                    loadTheImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                Logg.i("Info", " NODEID "+NodeId);
                Logg.i("Info", " ImageDir "+ImageDir);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Background loader for one folder. result picks the mode. With false, it fills rows and then
     * attaches a new adapter. With true, it empties rows first, refills them, and notifies the
     * adapter already in place.
     */
    public class loadTheImages extends AsyncTask<Void, Void, Void> {
        Activity activity;
        boolean result = false;
        String path="";
        public loadTheImages(boolean result, Activity activity,String path) {
            this.activity = activity;
            this.result = result;
            this.path=path;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (!result) {

                loadGalleryData(path, activity, result);

            } else {
                // Refresh mode empties the list before reloading, so loadGalleryData's first-row
                // check sees an empty list again.
                rows.clear();
                loadGalleryData(path, activity, result);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            Logg.i("Info", " result "+result);
            // The row appends posted by runOnUiThread during doInBackground are already queued on
            // the main thread ahead of this callback, so the new adapter is built after they run.
            // An empty folder still ends here, which hides the progress layout and shows an empty
            // grid.
            if (!result) {
                adapterGalleryView = new AdapterGalleryViewDetail(activity, rows,NodeId);
                gr_view.setAdapter(adapterGalleryView);
                ln_progress.setVisibility(View.GONE);
                ln_recv.setVisibility(View.VISIBLE);
            } else if (result) {
                // Refresh mode keeps the attached adapter and redraws it once for all reloaded
                // rows.
                gr_view.getAdapter().notifyDataSetChanged();
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so broadcasts reach this screen only while it is
        // resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver((receiver),
                intentFilter
        );
        try {
            Wearable.getDataClient(this).addListener(this);
            Wearable.getMessageClient(this).addListener(this);
            Wearable.getCapabilityClient(this).addListener(this, Uri.parse("wear://"), CapabilityClient.FILTER_REACHABLE);
        } catch (Exception e) {
            // The failure message is handed to FabricEventer, and the stack trace is printed.
            new FabricEventer(this, e.getMessage(),e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Undoes each registration made in onResume, in the same order.
            LocalBroadcastManager.getInstance(this).unregisterReceiver((receiver));

            Wearable.getDataClient(this).removeListener(this);
            Wearable.getMessageClient(this).removeListener(this);
            Wearable.getCapabilityClient(this).removeListener(this);
        } catch (Exception e) {
            new FabricEventer(this, e.getMessage(),e.getLocalizedMessage());
            e.printStackTrace();
        }

    }
    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        // Capability changes are only logged; nothing else reacts to them.
        Logg.i(TAG, "onCapabilityChanged: " + capabilityInfo);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {

        try {
            // Only TYPE_CHANGED events are handled; deleted items fall through.
            for (DataEvent ev : dataEventBuffer) {
                if (ev.getType() == DataEvent.TYPE_CHANGED) {
                    // DataItem changed
                    DataItem item = ev.getDataItem();
                    // Item paths are compared with the reply path held in string resources, and
                    // items on any other path are skipped.
                    if (item.getUri().getPath().equals(getResources().getString(R.string.str_gallerty_get_detailsReplay))) {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(ev.getDataItem());
                        // The asset, the file address, the file name and the parent folder are
                        // read with keys from string resources. A missing string gives "".
                        Asset profileAsset = dataMapItem.getDataMap()
                                .getAsset(getResources().getString(R.string.str_finameasset));
                        String FileAddress = dataMapItem.getDataMap()
                                .getString(getResources().getString(R.string.str_finameaddress),"");
                        String FileName= dataMapItem.getDataMap()
                                .getString(getResources().getString(R.string.str_finamepass),"");
                        String FileParentFolderPath=dataMapItem.getDataMap()
                                .getString(getResources().getString(R.string.str_finaParentFoldername),"");

                        Logg.i("Info1", " FileParentFolderPath "+FileParentFolderPath+" ImageDir "+ImageDir);
                        // Replies for folders other than the one on screen are ignored.
                        if (ImageDir.equals(FileParentFolderPath)) {
                            try {
                                new LoadBitmapAsyncTask(profileAsset, FileAddress, FileName,FileParentFolderPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Any batch of data events, even one holding no item for this folder, swaps the
            // progress layout for the grid if the progress layout is still visible.
            if(ln_progress.getVisibility()==View.VISIBLE)
            {
                ln_recv.setVisibility(View.VISIBLE);
                ln_progress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class LoadBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        Asset asset = null;
        private String FileUri="",FileName="",FileParentFolderPath="";
        public LoadBitmapAsyncTask(Asset asset, String FileUri,String FileName,String FileParentFolderPath) {
            this.FileUri = FileUri;
            this.FileName=FileName;
            this.FileParentFolderPath=FileParentFolderPath;
            this.asset = asset;
        }
        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;

            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmapBoo) {

        }
    }


    /**
     * Reads every row of the folder from MasterGallery and appends it to rows. It runs on the
     * loader's background thread, so each append and all view work are posted through
     * runOnUiThread. With load false the first row attaches a fresh adapter and each later row
     * posts a notify. With load true only the first row touches the views, and onPostExecute sends
     * one notify at the end.
     */
    public void loadGalleryData(String selectedPath,final Activity activity,final boolean load) {
        try {
            // A database handle is opened for each call and closed at the end of the method.
            MasterGallery dbController = new MasterGallery(activity);
            dbController.open();
            Cursor cur = dbController.onCheckFolderavailable(selectedPath);
            // A null or empty cursor skips the loop, so no row is posted and the first-row branch
            // never runs.
            if (cur != null && cur.getCount() > 0) {
                Logg.i("Info", " SIZE IS " + cur.getCount());
                // Counts rows that got past building their model. A row that throws before the
                // increment is not counted, so the next good row is treated as the first one.
                int added = 0;
                // getColumnIndexOrThrow throws if a column is missing. The per-row catch below
                // then skips that row and moves on to the next position.
                for (int i = 0; i < cur.getCount(); i++) {
                    try {
                        cur.moveToPosition(i);
                        String Id = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_ID));
                        String Image = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_IMAGE));
                        String ImageId = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEID));
                        String ImageUri = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEURI));
                        String FolderName = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_FOLDERNAME));
                        String LastUpdatedDate = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_MODIFICATION_DATE));
                        String KEY_PARENTDIRNAME = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_PARENTDIRNAME));
                        Logg.i("Info", " FOLDER NAME KEY_ID " + Id);
                        Logg.i("Info", " FOLDER NAME KEY_IMAGE " + Image);
                        Logg.i("Info", " FOLDER NAME KEY_IMAGEID " + ImageId);
                        Logg.i("Info", " FOLDER NAME KEY_IMAGEURI " + ImageUri);
                        Logg.i("Info", " FOLDER NAME KEY_FOLDERNAME " + FolderName);
                        Logg.i("Info", " FOLDER NAME KEY_MODIFICATION_DATE " + LastUpdatedDate);


                        ModelGallery ds = new ModelGallery();
                        ds.setID(Id);
                        ds.setImageID(ImageId);
                        ds.setImage(Image);
                        ds.setDate(LastUpdatedDate);
                        ds.setFolderParentPath(KEY_PARENTDIRNAME);
                        ds.setFolderName(FolderName);
                        // rows is the list the grid's adapter reads, so it changes on the UI
                        // thread alone, before the notify posted below.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rows.add(ds);
                            }
                        });

                        // A count of one marks the first row added to an empty list. That holds for
                        // both modes, because refresh mode clears rows before calling here, so the
                        // progress layout is swapped for the grid exactly once per load.
                        if (++added == 1) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!load) {
                                        adapterGalleryView = new AdapterGalleryViewDetail(activity, rows,NodeId);
                                        gr_view.setAdapter(adapterGalleryView);
                                    }
                                    ln_progress.setVisibility(View.GONE);
                                    ln_recv.setVisibility(View.VISIBLE);

                                }
                            });

                        } else {
                            if (!load) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The main thread runs the posted tasks in order. For
                                        // three rows in first-load mode, the queue is: add row 1,
                                        // attach adapter, add row 2, notify, add row 3, notify.
                                        // Each notify therefore sees the row added just before it.
                                        adapterGalleryView.notifyDataSetChanged();
                                    }
                                });

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            cur.close();
            dbController.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadGalleryRefresh(String selectedPath,final Activity activity) {
        try {
            // Runs on the caller's thread; the broadcast receiver below calls it on the main
            // thread. The list is cleared before the query, so a cursor with no rows leaves the
            // grid empty after the notify.
            rows.clear();
            MasterGallery dbController = new MasterGallery(activity);
            dbController.open();
            Cursor cur = dbController.onCheckFolderavailable(selectedPath);
            if (cur != null && cur.getCount() > 0) {
                Logg.i("Info", " SIZE IS " + cur.getCount());
                for (int i = 0; i < cur.getCount(); i++) {
                    try {
                        cur.moveToPosition(i);
                        String Id = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_ID));
                        String Image = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_IMAGE));
                        String ImageId = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEID));
                        String ImageUri = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEURI));
                        String FolderName = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_FOLDERNAME));
                        String LastUpdatedDate = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_MODIFICATION_DATE));
                        String KEY_PARENTDIRNAME = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_PARENTDIRNAME));
                        Logg.i("Info", " FOLDER NAME KEY_ID " + Id);
                        Logg.i("Info", " FOLDER NAME KEY_IMAGE " + Image);
                        Logg.i("Info", " FOLDER NAME KEY_IMAGEID " + ImageId);
                        Logg.i("Info", " FOLDER NAME KEY_IMAGEURI " + ImageUri);
                        Logg.i("Info", " FOLDER NAME KEY_FOLDERNAME " + FolderName);
                        Logg.i("Info", " FOLDER NAME KEY_MODIFICATION_DATE " + LastUpdatedDate);


                        ModelGallery ds = new ModelGallery();
                       if (WearUtil.onChecknotnull(Image)) {
                            try {
                                byte[] decodedString = Base64.decode(Image, Base64.DEFAULT);
                                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        ds.setID(Id);
                        ds.setImage(Image);
                        ds.setDate(LastUpdatedDate);
                        ds.setFolderParentPath(KEY_PARENTDIRNAME);
                        ds.setFolderName(FolderName);
                        ds.setImageID(ImageId);
                        // Rows are added directly, with no UI posting, because this method runs on
                        // the thread that owns the views.
                        rows.add(ds);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            cur.close();
            dbController.close();
            // One notify on the current adapter redraws the whole rebuilt list.
            adapterGalleryView.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View view) {

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the Constant.intNeedToRefresh request are handled. The
        // extras carry the event type, the row id and a separate index.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constant.intNeedToRefresh) {
                if (data != null) {
                    String Event = data.getExtras().getString("type", "");
                    String Id = data.getExtras().getString("id", "");
                    String InDex = data.getExtras().getString("index", "");
                    if (Event.equalsIgnoreCase("update")) {
                        try {
                                MasterGallery dbController = new MasterGallery(this);
                                dbController.open();

                                // Existence is checked with the index extra, while the row is read
                                // with the id extra, so both extras must be present and
                                // consistent.
                                if (dbController.IsImageExists(InDex)) {
                                    Cursor cur = dbController.getImage(Id);
                                    if (cur.moveToFirst()) {

                                        String Index = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_ID));
                                        String Image = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_IMAGE));
                                        String ImageId = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEID));
                                        String ImageUri = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEURI));
                                        String FolderName = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_FOLDERNAME));
                                        String LastUpdatedDate = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_MODIFICATION_DATE));
                                        String KEY_PARENTDIRNAME = cur.getString(cur.getColumnIndexOrThrow(MasterGallery.KEY_PARENTDIRNAME));
                                        ModelGallery ds = new ModelGallery();
                                        ds.setID(Index);
                                        ds.setImageID(ImageId);
                                        ds.setImage(Image);
                                        ds.setDate(LastUpdatedDate);
                                        ds.setFolderParentPath(KEY_PARENTDIRNAME);
                                        ds.setFolderName(FolderName);

                                        if (rows.size() > 0) {
                                            // Rows are matched by ID, and only the first match is
                                            // replaced because of the break.
                                            for (int k = 0; k < rows.size(); k++) {
                                                String rowId = rows.get(k).getID();
                                                if (rowId.equals(Id)) {
                                                    rows.set(k, ds);
                                                    adapterGalleryView = new AdapterGalleryViewDetail(this, rows,NodeId);
                                                    adapterGalleryView.notifyDataSetChanged();
                                                    // The grid redraws through the adapter currently
                                                    // attached to it; the adapter built on the line
                                                    // above is not attached to the grid.
                                                    gr_view.getAdapter().notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    cur.close();
                                }
                                dbController.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logg.i("Info", " ID " + Id);
                        Logg.i("Info", " InDex " + InDex);
                    } else if (Event.equalsIgnoreCase("delete")) {
                        try {
                            // Removes the first row whose ID matches. With one row left, deleting
                            // its id leaves size 0 and the screen finishes. An id that matches
                            // nothing leaves both the list and the screen as they were.
                            if (rows.size() > 0) {
                                for (int k = 0; k < rows.size(); k++) {
                                    String rowId = rows.get(k).getID();
                                    if (rowId.equals(Id)) {
                                        rows.remove(k);
                                        adapterGalleryView = new AdapterGalleryViewDetail(this, rows,NodeId);
                                        adapterGalleryView.notifyDataSetChanged();
                                        gr_view.getAdapter().notifyDataSetChanged();
                                        break;
                                    }
                                }
                                // close the screen once the last image is gone
                                if (rows.size() == 0) {
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        // Entering ambient mode ends the whole process instead of switching to an ambient layout.
        System.exit(0);

    }

    /**
     * Reacts only when the "key" extra names the success reply and the "dirname" extra equals the
     * folder on screen. The reload then runs synchronously on the main thread.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getExtras().getString("key", "").equals("ActivityHomeDialogSuccessReplay")) {
                    String dirName = intent.getExtras().getString("dirname", "");
                    if (ImageDir.equals(dirName)) {
                        loadGalleryRefresh(dirName, ActivityGalleryDetailView.this);
                        // NodeId is updated after the reload. The reload does not rebuild the
                        // adapter, so the new value reaches only adapters constructed afterwards.
                        NodeId = intent.getExtras().getString("nodeid", "");
                    }
                }
            }
        }
    };
    /**
     * Assigned in initview and read in onResume when the receiver is registered.
     */
    IntentFilter intentFilter;

}
