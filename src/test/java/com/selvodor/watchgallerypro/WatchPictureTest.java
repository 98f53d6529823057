/*
 * Robolectric tests of the full-screen picture activity and its wearable action drawer, plus the
 * free-user notice and the open-on-phone screen. Most tests sync the stub pictures through the
 * home screen, open the Camera folder grid, tap a cell and build the full-screen activity from the
 * intent the folder started for a result. Drawer actions are fired through onMenuItemClick, and
 * act hands each action's result code and intent back to the folder with receiveResult, so the
 * folder's grid reacts as on a real return. Rows are read back by id through MasterGallery to
 * check deletes and rotations.
 */
package com.selvodor.watchgallerypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.drawer.WearableActionDrawerView;

import com.selvodor.watchgallerypro.SQLDataBase.MasterGallery;
import com.selvodor.watchgallerypro.activity.ActivityAskPin;
import com.selvodor.watchgallerypro.activity.ActivityFreeUser;
import com.selvodor.watchgallerypro.activity.ActivityGalleryDetailView;
import com.selvodor.watchgallerypro.activity.ActivityGalleryFullScreenView;
import com.selvodor.watchgallerypro.activity.ActivityHome;
import com.selvodor.watchgallerypro.activity.ActivityOpenPhone;
import com.selvodor.watchgallerypro.activity.MainActivity;
import com.selvodor.watchgallerypro.common.AppController;
import com.selvodor.watchgallerypro.common.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

/** A picture full screen and its drawer, the free-user notice, open on phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppController.class)
public class WatchPictureTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void testEnds() throws Exception {
        TestHost.testEnds();
    }

    /**
     * The full-screen view must show exactly the bitmap stored for its id extra. Sharing must then
     * start MainActivity with a type extra of 390.
     */
    @Test
    public void sharingAPictureOpensItOnThePhone() throws Exception {
        TestHost.phonePictures("stubs/pictures");
        ActivityGalleryDetailView camera = openCameraFolder();
        ActivityGalleryFullScreenView picture = open(tap(camera, 0));
        Bitmap shown = shown(picture);
        assertTrue("the stored picture shows", shown.sameAs(storedPicture(picture.getIntent().getStringExtra("id"))));

        picture.onMenuItemClick(action(picture, R.id.action_share));
        // The start is found with waitForStart, which drains every started intent from the
        // application, instead of being read from this activity's shadow.
        Intent phone = TestHost.waitForStart("MainActivity", TestHost.startOf(MainActivity.class));
        assertEquals(390, phone.getIntExtra("type", 0));
    }

    /**
     * The first delete drops the grid from 2 pictures to 1 and leaves the folder open. The second
     * drops it to 0 and finishes the folder.
     */
    @Test
    public void deletingRemovesThePictureFromTheGridAndTheLastOneClosesIt() throws Exception {
        TestHost.phonePictures("stubs/pictures");
        ActivityGalleryDetailView camera = openCameraFolder();
        RecyclerView grid = camera.findViewById(R.id.gr_view);

        ShadowActivity.IntentForResult first = tap(camera, 0);
        assertTrue("the picture closes", act(camera, first, R.id.action_delete).isFinishing());
        // storedPicture returns null when no row has the id, so null here means the row was
        // deleted.
        assertNull("the row is deleted", storedPicture(first.intent.getStringExtra("id")));
        assertEquals("the grid follows", 1, grid.getAdapter().getItemCount());
        assertFalse(camera.isFinishing());

        // Position 0 is tapped again because the remaining picture moves up to the first cell.
        act(camera, tap(camera, 0), R.id.action_delete);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue("the folder closes with its last picture", camera.isFinishing());
    }

    @Test
    public void rotatingStoresTheTurnedPictureAndTheGridFollows() throws Exception {
        TestHost.phonePictures("stubs/pictures");
        // The phone's camera pictures are red above and blue below, so that a turn shows its way.
        Bitmap marked = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        marked.eraseColor(Color.BLUE);
        new Canvas(marked).drawRect(0, 0, 120, 45, paint(Color.RED));
        for (String name : new String[]{"Camera/sea.jpg", "Camera/sunset.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
                marked.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        ActivityGalleryDetailView camera = openCameraFolder();
        ShadowActivity.IntentForResult tapped = tap(camera, 0);
        String id = tapped.intent.getStringExtra("id");
        Bitmap original = storedPicture(id);

        ActivityGalleryFullScreenView picture = act(camera, tapped, R.id.action_left);
        Bitmap left = storedPicture(id);
        // At full size, 120 by 90 becomes 90 by 120. Turned left, x 10 lies in the part that came
        // from the red top and x 80 in the part from the blue bottom, both checked at y 60.
        assertEquals("width and height swap", original.getHeight(), left.getWidth());
        assertEquals(original.getWidth(), left.getHeight());
        assertTrue("turned left: the top comes to the left", isRed(left.getPixel(10, 60)) && !isRed(left.getPixel(80, 60)));
        // The folder's first grid cell must show the same pixels as the stored row after the
        // result is handed back.
        assertTrue("the grid follows", left.sameAs(gridPicture(camera, 0)));

        // The action is fired on the still-open picture. A right turn after the left one must give
        // back the original pixels exactly.
        picture.onMenuItemClick(action(picture, R.id.action_right));
        assertTrue("turned right: back as it was", original.sameAs(storedPicture(id)));
    }

    /**
     * The row is inserted directly, with no sync and no full version, so every drawer action must
     * open the notice and change nothing.
     */
    @Test
    public void withoutTheFullVersionEachActionOpensTheFreeUserNotice() {
        // A picture the watch stored before the phone shared its full version.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded row can be compared pixel for pixel with the bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
        MasterGallery gallery = new MasterGallery(app).open();
        // insertRecord's returned row id becomes the id extra of the full-screen intent.
        String id = String.valueOf(gallery.insertRecord("Camera", "/sdcard/Camera/a.jpg", "100", "/sdcard/Camera", "7", image));
        gallery.close();

        ActivityGalleryFullScreenView picture = Robolectric.buildActivity(ActivityGalleryFullScreenView.class,
                new Intent().putExtra("id", id).putExtra("index", "7")).setup().get();
        // Each action takes exactly one start from the shadow, so four actions must give four
        // notice starts in turn.
        for (int action : new int[]{R.id.action_share, R.id.action_delete, R.id.action_left, R.id.action_right}) {
            picture.onMenuItemClick(action(picture, action));
            assertEquals(ActivityFreeUser.class.getName(),
                    shadowOf(picture).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(picture.isFinishing());
        assertTrue("the picture is untouched", bitmap.sameAs(storedPicture(id)));
    }

    @Test
    public void okClosesTheFreeUserNotice() {
        ActivityFreeUser notice = Robolectric.buildActivity(ActivityFreeUser.class).setup().get();
        notice.findViewById(R.id.img_ok).performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void openOnPhoneShowsTheStorePageAndStartsThePhoneApp() throws Exception {
        ActivityOpenPhone openPhone = Robolectric.buildActivity(ActivityOpenPhone.class).setup().get();
        openPhone.findViewById(R.id.tv_openinphone).performClick();

        // The store page starts at once, MainActivity from the phone's service thread: either may
        // be the newest start when they are looked at.
        Intent[] store = new Intent[1];
        // The predicate also sees every intent drained before the match, so the store page is
        // recorded even when it started earlier than MainActivity.
        TestHost.waitForStart("MainActivity", intent -> {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) store[0] = intent;
            return TestHost.startOf(MainActivity.class).test(intent);
        });
        assertNotNull("the store page", store[0]);
        assertEquals(Uri.parse("market://details?id=com.selvodor.watchgallerypro"), store[0].getData());
    }

    /** The first run syncs the phone's pictures; then the Camera folder (2 pictures) opens. */
    private ActivityGalleryDetailView openCameraFolder() throws Exception {
        // These steps match WatchHomeTest's firstRun. Row 0 is Camera, which holds two of the stub
        // pictures.
        ActivityAskPin askPin = Robolectric.buildActivity(ActivityAskPin.class).setup().get();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, shadowOf(askPin).getNextStartedActivity()).setup().get();
        TestHost.waitUntil("the first sync", () -> new SessionManager(app).getDeleteImage());
        TestHost.idleFor(500);
        RecyclerView folders = home.findViewById(R.id.rcv_gallery);
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityGalleryDetailView camera = Robolectric.buildActivity(ActivityGalleryDetailView.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = camera.findViewById(R.id.gr_view);
        // The grid fills from background work, so its count is polled instead of checked once.
        TestHost.waitUntil("the folder's pictures", () -> grid.getAdapter().getItemCount() == 2);
        return camera;
    }

    private static ShadowActivity.IntentForResult tap(ActivityGalleryDetailView folder, int position) throws Exception {
        RecyclerView grid = folder.findViewById(R.id.gr_view);
        // The grid lays out on the main looper, so the cell's holder can be missing until the
        // looper has run.
        TestHost.waitUntil("the grid laid out", () -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The folder starts the picture for a result. act later uses this same intent to hand the
        // result back.
        return shadowOf(folder).getNextStartedActivityForResult();
    }

    private static ActivityGalleryFullScreenView open(ShadowActivity.IntentForResult tapped) {
        return Robolectric.buildActivity(ActivityGalleryFullScreenView.class, tapped.intent).setup().get();
    }

    /** Opens the tapped picture, runs the drawer action and hands its result back to the folder. */
    private static ActivityGalleryFullScreenView act(ActivityGalleryDetailView folder,
            ShadowActivity.IntentForResult tapped, int action) {
        ActivityGalleryFullScreenView picture = open(tapped);
        picture.onMenuItemClick(action(picture, action));
        ShadowActivity result = shadowOf(picture);
        // The picture's result code and intent go to the folder as a real return would, letting it
        // update its grid or finish itself.
        shadowOf(folder).receiveResult(tapped.intent, result.getResultCode(), result.getResultIntent());
        return picture;
    }

    private static MenuItem action(ActivityGalleryFullScreenView picture, int id) {
        // The items come from the drawer's own menu, so each id must exist in the menu that the
        // full-screen activity inflates.
        WearableActionDrawerView drawer = picture.findViewById(R.id.bottom_action_drawer);
        return drawer.getMenu().findItem(id);
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    private static boolean isRed(int pixel) {
        // Loose thresholds (red above 200, blue below 80) tolerate the colour shifts of JPEG
        // compression.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 80;
    }

    private static Bitmap shown(ActivityGalleryFullScreenView picture) {
        return ((BitmapDrawable) ((ImageView) picture.findViewById(R.id.img_fullview)).getDrawable()).getBitmap();
    }

    private static Bitmap gridPicture(ActivityGalleryDetailView folder, int position) throws Exception {
        RecyclerView grid = folder.findViewById(R.id.gr_view);
        TestHost.waitUntil("the grid laid out", () -> grid.findViewHolderForAdapterPosition(position) != null);
        ImageView image = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_view);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The picture of the watch's database row, or null without that row. */
    private Bitmap storedPicture(String id) {
        MasterGallery gallery = new MasterGallery(app).open();
        Bitmap bitmap = null;
        // getImage looks the row up by id. An empty cursor leaves the result null.
        try (Cursor cursor = gallery.getImage(id)) {
            if (cursor.moveToFirst()) {
                byte[] image = Base64.decode(cursor.getString(cursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGE)), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            }
        }
        gallery.close();
        return bitmap;
    }
}
