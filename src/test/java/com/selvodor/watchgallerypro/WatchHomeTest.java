/*
 * Robolectric tests that drive the watch app from its PIN screen into the home activity, after
 * TestHost has copied the stub phone pictures into external storage and registered the media
 * store. Each test waits on the main looper through TestHost until session flags, database rows or
 * list rows reach the expected state. The watch's database is read directly through MasterGallery
 * to check what each sync stored. Later-run and folder tests share firstRun, which copies the
 * pictures, opens home, waits for the delete-image flag and then idles for half a second.
 */
package com.selvodor.watchgallerypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvodor.watchgallerypro.SQLDataBase.MasterGallery;
import com.selvodor.watchgallerypro.activity.ActivityAskPin;
import com.selvodor.watchgallerypro.activity.ActivityGalleryDetailView;
import com.selvodor.watchgallerypro.activity.ActivityHome;
import com.selvodor.watchgallerypro.common.AppController;
import com.selvodor.watchgallerypro.common.SessionManager;
import com.selvodor.watchgallerypro.common.SessionManagerApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The watch's home screen, first and later runs, and a folder's grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppController.class)
public class WatchHomeTest {

    /**
     * The test's application. A new SessionManager or MasterGallery is built from it on each check
     * instead of being kept in a field.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Must run after every test, because the AsyncTask pool and FileProvider's static roots
     * outlive each test's application.
     */
    @After
    public void testEnds() throws Exception {
        TestHost.testEnds();
    }

    /**
     * The stub pictures give three rows: two in Camera and one in Holidays, hence the rows "Camera
     * 2" and "Holidays 1".
     */
    @Test
    public void firstRunShowsTheConnectionOverlayThenThePhonesFolders() throws Exception {
        TestHost.phonePictures("stubs/pictures");
        // Only create() runs here, so the overlay and its connection-check text are checked before
        // start and resume can change them.
        ActivityController<ActivityHome> controller = openHome().create();
        ActivityHome home = controller.get();
        View overlay = home.findViewById(R.id.ln_showdialog);
        TextView status = home.findViewById(R.id.tv_dataload);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(home.getString(R.string.str_connection_check), status.getText().toString());

        // The rest of the lifecycle runs here, and the status text switches to the loading string
        // once the phone has replied.
        controller.start().postCreate(null).resume().visible();
        String loading = home.getString(R.string.str_connection_pleasewaitload_data);
        TestHost.waitUntil("the phone's reply", () -> status.getText().toString().equals(loading));
        // The poll passes only once the watch's session holds a non-empty phone name.
        TestHost.waitUntil("the phone's name on the watch", () -> !new SessionManager(app).getDeviceNameFirstTime().isEmpty());
        assertEquals("the watch knows the phone that answered",
                new SessionManagerApplication(app).getDeviceNameFirstTime(), new SessionManager(app).getDeviceNameFirstTime());

        // For these tests, the first sync counts as done once the session's delete-image flag
        // turns true.
        TestHost.waitUntil("the first sync", () -> new SessionManager(app).getDeleteImage());
        // Half a second of looper time lets the work that the background threads hand on reach the
        // overlay and the folder list.
        TestHost.idleFor(500);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("one row per picture", 3, storedPictures().size());
        assertEquals(Arrays.asList("Camera 2", "Holidays 1"), folders(home));
    }

    /**
     * Changes since the first run: sea is deleted, so Camera goes from 2 to 1. Lake is added as a
     * copy of forest, so Holidays goes from 1 to 2. Sunset is overwritten with forest's content.
     */
    @Test
    public void laterRunShowsTheStoredFoldersThenSyncsDeletedNewAndChangedPictures() throws Exception {
        // The first run's activity is destroyed, so the later run starts from a new home activity
        // that shares the same database and session.
        firstRun().pause().stop().destroy();
        File pictures = Environment.getExternalStorageDirectory();
        File sea = new File(pictures, "Camera/sea.jpg");
        File sunset = new File(pictures, "Camera/sunset.jpg");
        File lake = new File(pictures, "Holidays/lake.png");
        Path portrait = Paths.get("stubs/pictures/Holidays/forest.png");
        assertTrue(sea.delete());
        Files.copy(portrait, lake.toPath());
        Files.copy(portrait, sunset.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Adding an hour (3600000 ms) keeps the overwritten file's time clearly apart from the
        // time it had on the first run.
        assertTrue(sunset.setLastModified(sunset.lastModified() + 3600000));

        ActivityHome home = openHome().setup().get();
        assertEquals("no connection overlay", View.GONE, home.findViewById(R.id.ln_showdialog).getVisibility());
        // The folders are read at once, before any new sync, so the two rows must come from what
        // the first run stored.
        assertEquals("the folders come from the watch's database", 2, folders(home).size());

        // The sync counts as done when the new lake row is present and the deleted sea row is
        // gone, whatever order those happen in.
        TestHost.waitUntil("the sync", () -> {
            List<String> stored = storedPictures();
            return stored.contains(lake.getPath()) && !stored.contains(sea.getPath());
        });
        // The stored sunset row passes only once its image decodes to a height of 120.
        TestHost.waitUntil("the changed picture", () -> storedPicture(sunset.getPath()).getHeight() == 120);
        TestHost.waitUntil("the folders follow", () -> folders(home).equals(Arrays.asList("Camera 1", "Holidays 2")));
    }

    /**
     * The first folder row is Camera, as in the first test's ordering, and its intent carries the
     * folder's path in DirPath.
     */
    @Test
    public void tappingAFolderShowsItsPicturesInTwoColumns() throws Exception {
        ActivityHome home = firstRun().get();
        RecyclerView list = home.findViewById(R.id.rcv_gallery);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityGalleryDetailView.class.getName(), started.getComponent().getClassName());
        String camera = new File(Environment.getExternalStorageDirectory(), "Camera").getPath();
        assertEquals(camera, started.getStringExtra("DirPath"));

        // The detail activity is built from the intent that home started, so it receives the same
        // DirPath.
        ActivityGalleryDetailView folder = Robolectric.buildActivity(ActivityGalleryDetailView.class, started).setup().get();
        RecyclerView grid = folder.findViewById(R.id.gr_view);
        TestHost.waitUntil("the folder's pictures", () -> grid.getAdapter().getItemCount() == 2);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, folder.findViewById(R.id.ln_recv).getVisibility());
    }

    /** The watch app as its launcher opens it: the PIN screen (no PIN), then home, not yet created. */
    private static ActivityController<ActivityHome> openHome() {
        // ActivityAskPin starts home as soon as it is set up. Its started intent is reused, so
        // home gets whatever extras the PIN screen adds.
        ActivityAskPin askPin = Robolectric.buildActivity(ActivityAskPin.class).setup().get();
        return Robolectric.buildActivity(ActivityHome.class, shadowOf(askPin).getNextStartedActivity());
    }

    /**
     * Unlike the first test, setup() runs the whole lifecycle in one go. The controller is
     * returned still resumed, so callers can pause and destroy it.
     */
    private ActivityController<ActivityHome> firstRun() throws Exception {
        TestHost.phonePictures("stubs/pictures");
        ActivityController<ActivityHome> home = openHome().setup();
        TestHost.waitUntil("the first sync", () -> new SessionManager(app).getDeleteImage());
        TestHost.idleFor(500);
        return home;
    }

    /** The paths of the pictures in the watch's database. */
    private List<String> storedPictures() {
        MasterGallery gallery = new MasterGallery(app).open();
        List<String> paths = new ArrayList<>();
        // try-with-resources closes the cursor before the database is closed.
        try (Cursor cursor = gallery.getAllRecords()) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(cursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEURI)));
            }
        }
        gallery.close();
        return paths;
    }

    /** The stored picture of the phone's file. */
    private Bitmap storedPicture(String path) {
        MasterGallery gallery = new MasterGallery(app).open();
        // The array stays empty when no row has the path. When several rows share the path, the
        // last one read wins.
        byte[] image = new byte[0];
        try (Cursor cursor = gallery.getAllRecords()) {
            while (cursor.moveToNext()) {
                if (path.equals(cursor.getString(cursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEURI)))) {
                    // The picture is stored as Base64 text in the KEY_IMAGE column.
                    image = Base64.decode(cursor.getString(cursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGE)), Base64.DEFAULT);
                }
            }
        }
        gallery.close();
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /** "name count" of each folder row the home list shows; each shows its cover picture. */
    private static List<String> folders(ActivityHome home) {
        RecyclerView list = home.findViewById(R.id.rcv_gallery);
        // A fixed, tall size lays out the rows at once, so findViewHolderForAdapterPosition can
        // return a holder for each row. Without layout it returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 240, 2400);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            ImageView cover = row.findViewById(R.id.img_view);
            // The cover must be a bitmap at least 90 pixels wide.
            assertTrue("a cover picture", cover.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() >= 90);
            rows.add(((TextView) row.findViewById(R.id.tv_foldername)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_foldercount)).getText());
        }
        return rows;
    }
}
