/*
 * Drives the phone side through the Wearable data layer the way the watch does. Each test puts a
 * request with WearEventer, collects what comes back in items and messages, and checks the replies
 * against the media store or the session. The listeners are added by listen(), so it must run
 * before the request whose replies are wanted. The phone answers from background work, so
 * waitForLast and TestHost.waitUntil poll until the expected reply arrives. The remaining tests
 * pin down the rules under the sync: the quality percentage for each stored size and the marking
 * of every seventh picture.
 */
package com.selvodor.watchgallerypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.selvodor.watchgallerypro.activity.MainActivity;
import com.selvodor.watchgallerypro.common.SessionManager;
import com.selvodor.watchgallerypro.common.SessionManagerApplication;
import com.selvodor.watchgallerypro.common.WearEventer;
import com.selvodor.watchgallerypro.files.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The phone's listener service and the tasks it starts, driven through the data layer as the watch
 * drives them, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneServiceTest {

    /**
     * A fresh folder for each test, removed afterwards; the seventh-picture test builds its files
     * in it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /** Data items (path, data map) and messages as the watch's listeners see them. */
    private final List<Object[]> items = new ArrayList<>();
    /**
     * Messages in arrival order. The sync tests read the first one as the list reply and count
     * them to prove that requests were ignored.
     */
    private final List<MessageEvent> messages = new ArrayList<>();

    @After
    public void testEnds() throws Exception {
        TestHost.testEnds();
    }

    @Test
    public void aPictureTheWatchSharesOpensTheShareSheet() throws Exception {
        // A 40×30 red picture, so the saved copy can be checked by its width and by the colour of
        // its centre pixel at (20, 15).
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Shares it on the share-image path with empty JSON, as the watch does.
        WearEventer.onGetGalleryDataBitmap(path(R.string.madhav_shareImageInMobile), app, "", picture);

        Intent open = TestHost.waitForStart("MainActivity with the picture", TestHost.startOf(MainActivity.class));
        // The start carries type 390 and the picture's content Uri as a string extra.
        assertEquals(390, open.getIntExtra("type", 0));
        Uri uri = Uri.parse(open.getStringExtra("uri"));
        assertEquals("content", uri.getScheme());
        // Reading the Uri back through the content resolver proves both that the file was written
        // and that the provider serves it.
        try (InputStream saved = app.getContentResolver().openInputStream(uri)) {
            Bitmap copy = BitmapFactory.decodeStream(saved);
            assertEquals("the picture is saved", 40, copy.getWidth());
            assertEquals(Color.RED, copy.getPixel(20, 15));
        }

        // MainActivity set up with that intent must start ACTION_SEND with the same Uri as the
        // stream, an image type and the read grant that lets the receiving app open it.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        Intent share = TestHost.waitForStart("the share sheet", intent -> Intent.ACTION_SEND.equals(intent.getAction()));
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aPictureThatLoadsWhileTheSettingsScreenClosesStillOpensTheShareSheet() throws Exception {
        // A settings screen is already showing when the picture arrives.
        ActivityController<MainActivity> settings = Robolectric.buildActivity(MainActivity.class).setup();
        // The settings screen's loader waits behind another task until it has its picture.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // AsyncTask's serial executor passes one task at a time to the thread pool. This blocking
        // task therefore holds back any AsyncTask queued after it until the latch opens.
        CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        WearEventer.onGetGalleryDataBitmap(path(R.string.madhav_shareImageInMobile), app, "",
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Handles the incoming event on the main looper, which queues its loader behind the
        // blocking task.
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the latch; the loader then runs on the pool.
        busy.countDown();
        // Waits without running the main looper, so the loader's result is still queued when the screen closes.
        while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) Thread.sleep(10);

        // The settings screen closes while the loader's result is still pending, and MainActivity
        // must still be started with the picture.
        settings.pause().stop().destroy();
        Intent open = TestHost.waitForStart("MainActivity with the picture", TestHost.startOf(MainActivity.class));
        assertEquals(390, open.getIntExtra("type", 0));
    }

    @Test
    public void firstContactRepliesSharesThePinAndStreamsEveryPicture() throws Exception {
        // The stub gallery that TestHost loads holds three pictures: two in Camera and one in
        // Holidays.
        TestHost.phonePictures("stubs/pictures");
        // Listeners are added first so that no reply is missed.
        listen();
        // Type 16 on the attention path is the watch's first contact.
        ask(R.string.madhav_attansationPlease, new JSONObject().put("type", 16));
        // Returns once a picture reply carries finish, together with every picture reply sent
        // before it.
        List<JSONObject> pictures = waitForLast(R.string.madhav_galleryDataReplayOnlyJsonImage, "finish");

        // The contact reply names this phone and reports the premium flag as true.
        JSONObject reply = sent(R.string.madhav_attansationPlease_galleryDataReplay).get(0);
        assertEquals(phoneName(), reply.getString("devicename"));
        assertTrue(reply.getBoolean("isPremiues"));
        assertFalse("the PIN and flag are shared", sent(R.string.madhav_sharePINWITHPREMUIM).isEmpty());

        List<String> folders = new ArrayList<>();
        for (JSONObject picture : pictures) {
            // Each picture has an index, and its folder path ends with its folder name, for
            // example …/Camera for Camera.
            assertFalse(picture.getString("index").isEmpty());
            assertTrue(picture.getString("ParentFolderPath").endsWith("/" + picture.getString("ParentFoldername")));
            folders.add(picture.getString("ParentFoldername"));
        }
        Collections.sort(folders);
        assertEquals(Arrays.asList("Camera", "Camera", "Holidays"), folders);
        // Each picture item also carries its image as a photo asset, which photo() reads back and
        // decodes.
        for (Object[] item : items(R.string.madhav_galleryDataReplayOnlyJsonImage)) {
            assertNotNull("each picture has its photo", photo((DataMap) item[1]));
        }
        // Only the first picture is marked start; the second carries neither start nor finish.
        assertTrue("the first is marked start", pictures.get(0).optBoolean("start"));
        assertFalse(pictures.get(1).optBoolean("start") || pictures.get(1).optBoolean("finish"));
    }

    @Test
    public void syncRequestsListThePicturesAndSendTheAskedOnes() throws Exception {
        TestHost.phonePictures("stubs/pictures");
        listen();
        // Type 13 with this phone's name asks for the list of pictures.
        ask(R.string.madhav_updateDeleteMessageInMobile,
                new JSONObject().put("type", 13).put("devicename", phoneName()));
        // The list comes back as a message, not as a data item.
        TestHost.waitUntil("the list of pictures", () -> !messages.isEmpty());
        MessageEvent message = messages.get(0);
        assertEquals(path(R.string.madhav_updateDeleteMessageInWear), message.getPath());
        // There is one entry per media store picture, each with an id from the store and a
        // non-empty date.
        JSONArray list = new JSONObject(new String(message.getData())).getJSONArray("data");
        Map<String, String> gallery = gallery();
        assertEquals(gallery.size(), list.length());
        for (int i = 0; i < list.length(); i++) {
            String id = list.getJSONObject(i).getString("id");
            assertTrue("a picture of the gallery: " + id, gallery.containsKey(id));
            assertFalse(list.getJSONObject(i).getString("date").isEmpty());
        }

        // Asks for the second listed picture only, sending its entry back as received.
        String asked = list.getJSONObject(1).getString("id");
        ask(R.string.madhav_updateDeleteMessageInMobile, new JSONObject().put("type", 14)
                .put("devicename", phoneName()).put("data", new JSONArray().put(list.getJSONObject(1))));
        // The reply is a data item marked load. It carries the asked id as index, type 14, the
        // name of the file's parent folder and a photo asset.
        JSONObject picture = waitForLast(R.string.madhav_updateDeleteMessageInWear, "load").get(0);
        assertEquals(asked, picture.getString("index"));
        assertEquals(14, picture.getInt("type"));
        assertEquals(new File(gallery.get(asked)).getParentFile().getName(), picture.getString("ParentFoldername"));
        assertNotNull(photo((DataMap) items(R.string.madhav_updateDeleteMessageInWear).get(0)[1]));
    }

    @Test
    public void qualityPercentageFollowsTheStoredSizeAndResetsAnUnknownOne() {
        SessionManagerApplication session = new SessionManagerApplication(app);
        // Pairs of stored size and expected percentage: 145 gives 18, 160 gives 30 and 230 gives
        // 45. 310 is none of these three and gives 18, like low.
        int[][] sizeAndPercentage = {{145, 18}, {160, 30}, {230, 45}, {310, 18}};
        for (int[] pair : sizeAndPercentage) {
            session.setImageResoltion(pair[0]);
            assertEquals("size " + pair[0], pair[1], FileUtil.getQualityPercentage(app));
        }
        // Reading the percentage for 310 also reset the stored size to 145.
        assertEquals("an unknown size is reset to low", 145, session.getImageResoltion());
    }

    @Test
    public void everySeventhDecodedPictureIsMarkedForAnUpdate() throws Exception {
        // Pictures are built in pictures/Many under the temp folder. phonePictures gets the
        // pictures folder, and the copies are then read from Many under external storage.
        File dir = temp.newFolder("pictures", "Many");
        for (int i = 0; i < 15; i++) {
            Bitmap picture = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
            // Each file gets its own red value, i×16, running from 0 to 224, so the fifteen
            // pictures differ.
            picture.eraseColor(Color.rgb(i * 16, 80, 160));
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("p%02d.png", i)))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // A .jpg file that holds text, so it cannot be decoded.
        Files.write(new File(dir, "p03broken.jpg").toPath(), "not a picture".getBytes());
        TestHost.phonePictures(dir.getParent());
        // Newest first: p00 ... p03, the broken one (not decoded, not counted), p04 ... p14.
        long now = System.currentTimeMillis();
        for (File copy : new File(Environment.getExternalStorageDirectory(), "Many").listFiles()) {
            // Age follows the number in the name, so pNN is NN seconds old. p03broken is 3.5 s
            // old, which places it between p03 and p04.
            copy.setLastModified(now - 1000L * Integer.parseInt(copy.getName().substring(1, 3))
                    - (copy.getName().contains("broken") ? 500 : 0));
        }
        listen();
        ask(R.string.madhav_attansationPlease, new JSONObject().put("type", 16));
        List<JSONObject> pictures = waitForLast(R.string.madhav_galleryDataReplayOnlyJsonImage, "finish");

        // The broken file is skipped, and the fifteen real pictures are all sent.
        assertEquals("every decoded picture is sent", 15, pictures.size());
        List<String> marks = new ArrayList<>();
        for (JSONObject picture : pictures) {
            marks.add(picture.optBoolean("start") ? "start" : picture.optBoolean("startsyc") ? "startsyc"
                    : picture.optBoolean("finish") ? "finish" : "-");
        }
        // With 15 pictures, index 0 is start and indices 6 and 13 (the 7th and 14th) are startsyc.
        // The last one, index 14, is finish instead.
        assertEquals(Arrays.asList("start", "-", "-", "-", "-", "-", "startsyc", "-", "-", "-", "-", "-", "-",
                "startsyc", "finish"), marks);
        assertEquals(path("p00.png"), pictures.get(0).getString("FileUri"));
        // p04 sits at index 4, not 5, because the broken file takes no place in the order.
        assertEquals(path("p04.png"), pictures.get(4).getString("FileUri"));
    }

    @Test
    public void syncRequestsOfAnotherPhoneAreIgnored() throws Exception {
        TestHost.phonePictures("stubs/pictures");
        // Media store ids in query order; the requests below use the first and the second.
        List<String> ids = new ArrayList<>(gallery().keySet());
        listen();
        // Both requests in the name of another phone must be ignored.
        ask(R.string.madhav_updateDeleteMessageInMobile,
                new JSONObject().put("type", 13).put("devicename", "another phone"));
        ask(R.string.madhav_updateDeleteMessageInMobile, new JSONObject().put("type", 14)
                .put("devicename", "another phone").put("data", new JSONArray().put(new JSONObject().put("id", ids.get(0)))));
        ask(R.string.madhav_updateDeleteMessageInMobile,
                new JSONObject().put("type", 13).put("devicename", phoneName()));
        ask(R.string.madhav_updateDeleteMessageInMobile, new JSONObject().put("type", 14)
                .put("devicename", phoneName()).put("data", new JSONArray().put(new JSONObject().put("id", ids.get(1)))));

        JSONObject picture = waitForLast(R.string.madhav_updateDeleteMessageInWear, "load").get(0);
        assertEquals("only this phone's request is answered", ids.get(1), picture.getString("index"));
        // Only one list message arrives, and it names this phone.
        assertEquals(1, messages.size());
        assertEquals(phoneName(), new JSONObject(new String(messages.get(0).getData())).getString("devicename"));
    }

    /** Adds data and message listeners on the main thread, as the watch's screens do. */
    private void listen() {
        // Each data event is kept as its path and its data map.
        Wearable.getDataClient(app).addListener(events -> {
            for (DataEvent event : events) {
                items.add(new Object[]{event.getDataItem().getUri().getPath(),
                        DataMapItem.fromDataItem(event.getDataItem()).getDataMap()});
            }
        });
        Wearable.getMessageClient(app).addListener(messages::add);
    }

    /** Puts a request as the watch does. */
    private void ask(int path, JSONObject request) {
        // Sends the request JSON as a string on the path named by the resource, through the same
        // helper the watch uses.
        WearEventer.onGetGalleryData(path(path), app, request.toString());
    }

    private List<Object[]> items(int path) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] item : items) {
            // Keeps the items whose path equals the resource string, in arrival order.
            if (item[0].equals(path(path))) found.add(item);
        }
        return found;
    }

    private List<JSONObject> sent(int path) throws Exception {
        List<JSONObject> responses = new ArrayList<>();
        for (Object[] item : items(path)) {
            // Each reply is the JSON string stored under response.
            responses.add(new JSONObject(((DataMap) item[1]).getString("response")));
        }
        return responses;
    }

    /** Waits for an item on the path whose response has the flag set; gives all sent so far. */
    private List<JSONObject> waitForLast(int path, String flag) throws Exception {
        // Any reply on the path with the flag set ends the wait. optBoolean reads a missing flag
        // as false.
        TestHost.waitUntil(flag + " on " + path(path), () -> {
            for (JSONObject response : sent(path)) {
                if (response.optBoolean(flag)) return true;
            }
            return false;
        });
        // Read again after the wait, so everything sent up to now is returned.
        return sent(path);
    }

    private static Bitmap photo(DataMap map) throws Exception {
        Asset asset = map.getAsset("photo");
        // Fails the test when the item has no photo asset.
        assertNotNull("a photo", asset);
        InputStream bytes = Wearable.getDataClient(RuntimeEnvironment.getApplication())
                .getFdForAsset(asset).getResult().getInputStream();
        return BitmapFactory.decodeStream(bytes);
    }

    /** The media store's pictures: id to file path. */
    private Map<String, String> gallery() {
        // LinkedHashMap keeps the cursor's order, and the ignored-request test relies on it for
        // its first and second id.
        Map<String, String> pictures = new LinkedHashMap<>();
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null, null)) {
            while (cursor.moveToNext()) pictures.put(cursor.getString(0), cursor.getString(1));
        }
        return pictures;
    }

    private String phoneName() {
        // This phone's stored device name; requests carry it, and the phone answers only those
        // that carry its own.
        return new SessionManagerApplication(app).getDeviceNameFirstTime();
    }

    private String path(int id) {
        // Data-layer paths are stored as string resources.
        return app.getString(id);
    }

    private static String path(String picture) {
        // The location of the copies of the Many folder, used to compare against FileUri.
        return new File(new File(Environment.getExternalStorageDirectory(), "Many"), picture).getAbsolutePath();
    }
}
