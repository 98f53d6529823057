/*
 * Drives the watch's gallery sync by calling MobileEventer directly with what the phone would
 * send, then checks the watch's MasterGallery database and SessionManager. Replies the watch puts
 * on the data layer are caught by a data listener on the phone's reply path. Data listeners are
 * called through the main looper's handler, so replies arrive while the test waits. Each helper
 * opens its own MasterGallery and closes it after one query or insert.
 */
package com.selvodor.watchgallerypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.selvodor.watchgallerypro.SQLDataBase.MasterGallery;
import com.selvodor.watchgallerypro.common.AppController;
import com.selvodor.watchgallerypro.common.MobileEventer;
import com.selvodor.watchgallerypro.common.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The watch's listener service, with the phone's service answering in the same process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppController.class)
public class WatchServiceTest {

    private static final String PHONE = "My phone";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionManager watch = new SessionManager(app);

    @After
    public void testEnds() throws Exception {
        TestHost.testEnds();
    }

    @Test
    public void storesThePhonesNameAndPicturesFromItOnlyAndANewPhoneClearsTheGallery() throws Exception {
        phoneReply(PHONE);
        TestHost.waitUntil("the phone's name", () -> watch.getDeviceNameFirstTime().equals(PHONE));
        store("1", "100");

        phoneReply(PHONE);
        // Both pictures go on the picture-only path; the first names another phone and must not be
        // stored.
        sendPicture(R.string.madhav_galleryDataReplayOnlyJsonImage, picture("2", "100").put("devicename", "Other phone"));
        sendPicture(R.string.madhav_galleryDataReplayOnlyJsonImage, picture("3", "100").put("devicename", PHONE));
        // The sent bitmap is 10 by 20, so a stored height of 20 shows picture 3 was saved with its
        // image, not just its record; storedHeight gives 0 until then.
        TestHost.waitUntil("the phone's picture", () -> storedHeight("3") == 20);
        assertFalse("another phone's picture is dropped", exists("2"));
        assertTrue("the same phone keeps the gallery", exists("1"));

        phoneReply("Another phone");
        TestHost.waitUntil("the new phone's name", () -> watch.getDeviceNameFirstTime().equals("Another phone"));
        assertFalse("a new phone clears the gallery", exists("1") || exists("3"));
    }

    @Test
    public void syncRequestPrunesTheGalleryAndAsksOnlyForUnknownOrChangedPictures() throws Exception {
        watch.setDeviceNameFirstTime(PHONE);
        store("1", "100");
        store("2", "200");
        store("3", "300");
        List<JSONObject> replies = repliesToThePhone();

        // The phone lists 1 at 100, 2 at 250 and 4 at 400 against the watch's 1 at 100, 2 at 200
        // and 3 at 300.
        syncRequest(PHONE, "1", "100", "2", "250", "4", "400");
        TestHost.waitUntil("the reply", () -> replies.size() == 1);
        // Type 14 is the watch's answer to the type 13 request, tagged with the paired phone's
        // name.
        assertEquals(14, replies.get(0).getInt("type"));
        assertEquals(PHONE, replies.get(0).getString("devicename"));
        // 1 is unchanged and not asked for, 2 has a new date and 4 is unknown, so the watch asks
        // for 2 and 4 in the phone's order.
        assertEquals("[2, 4]", ids(replies.get(0)).toString());
        // 3 is missing from the phone's list, so it is deleted, while 1 and 2 stay.
        TestHost.waitUntil("the deleted picture pruned", () -> !exists("3"));
        assertTrue(exists("1") && exists("2"));
    }

    @Test
    public void syncRequestFromAnotherPhoneChangesNothing() throws Exception {
        watch.setDeviceNameFirstTime(PHONE);
        store("1", "100");
        store("2", "200");
        List<JSONObject> replies = repliesToThePhone();

        syncRequest("Other phone", "1", "100");
        // Only this request names an unknown picture 3, so a reply asking for 3 comes from it; a
        // count of one then means the other phone's request got no reply.
        syncRequest(PHONE, "1", "100", "2", "200", "3", "300");
        TestHost.waitUntil("the paired phone's reply", () -> !replies.isEmpty() && ids(replies.get(replies.size() - 1)).contains("3"));
        assertEquals("only the paired phone's request is answered", 1, replies.size());
        assertTrue("nothing pruned", exists("1") && exists("2"));
    }

    /** The phone's answer to the watch's first request. */
    private void phoneReply(String devicename) throws Exception {
        // The phone's first answer, its name and premium flag, on the gallery data reply path.
        MobileEventer.onGetGalleryData(app.getString(R.string.madhav_attansationPlease_galleryDataReplay), app,
                new JSONObject().put("devicename", devicename).put("isPremiues", true).toString());
    }

    /** The phone's type 13 sync request: its pictures as id, date pairs. */
    private void syncRequest(String devicename, String... idsAndDates) throws Exception {
        JSONArray data = new JSONArray();
        // Arguments come in id, date pairs; an odd count leaves the last id without a date, and
        // the array access throws.
        for (int i = 0; i < idsAndDates.length; i += 2) {
            data.put(new JSONObject().put("id", idsAndDates[i]).put("date", idsAndDates[i + 1]));
        }
        JSONObject request = new JSONObject().put("type", 13).put("devicename", devicename).put("data", data);
        // The request comes from paired-node, the data layer's id for the paired device, on the
        // path named by madhav_updateDeleteMessageInWear.
        MobileEventer.sentGalleryData(app, "paired-node", request.toString(), app.getString(R.string.madhav_updateDeleteMessageInWear));
    }

    private static JSONObject picture(String index, String date) throws Exception {
        return new JSONObject().put("index", index).put("FileDate", date).put("FileUri", "/sdcard/Camera/" + index + ".jpg")
                .put("ParentFoldername", "Camera").put("ParentFolderPath", "/sdcard/Camera");
    }

    private void sendPicture(int path, JSONObject picture) {
        MobileEventer.onGetGalleryDataBitmap(app.getString(path), app, picture.toString(),
                Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888));
    }

    /** The watch's replies on the phone's sync path, as the phone receives them. */
    private List<JSONObject> repliesToThePhone() {
        List<JSONObject> replies = new ArrayList<>();
        String path = app.getString(R.string.madhav_updateDeleteMessageInMobile);
        // The listener sees every data item put in the process, so filtering on the path keeps
        // only the watch's replies. The reply JSON is read from the response key, and a parse
        // failure is rethrown as an AssertionError.
        Wearable.getDataClient(app).addListener((DataClient.OnDataChangedListener) events -> {
            for (DataEvent event : events) {
                if (event.getDataItem().getUri().getPath().equals(path)) {
                    try {
                        replies.add(new JSONObject(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getString("response")));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
        });
        // The list fills later, as the main looper runs the listener; callers wait on its size.
        return replies;
    }

    private static List<String> ids(JSONObject reply) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray data = reply.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            ids.add(data.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    /** A picture the watch stored earlier (a precondition; its image does not matter here). */
    private void store(String id, String date) {
        MasterGallery gallery = new MasterGallery(app).open();
        // Stored with an empty image; only the record's id and date matter to the sync checks.
        gallery.insertRecord("Camera", "/sdcard/Camera/" + id + ".jpg", date, "/sdcard/Camera", id, "");
        gallery.close();
    }

    private boolean exists(String id) {
        MasterGallery gallery = new MasterGallery(app).open();
        boolean exists = gallery.IsImageExists(id);
        gallery.close();
        return exists;
    }

    private int storedHeight(String id) {
        MasterGallery gallery = new MasterGallery(app).open();
        int height = 0;
        // Every record is scanned and the last one with the id wins; a missing id, or an image
        // that does not decode, gives 0.
        try (Cursor cursor = gallery.getAllRecords()) {
            while (cursor.moveToNext()) {
                if (id.equals(cursor.getString(cursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEID)))) {
                    byte[] image = Base64.decode(cursor.getString(cursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGE)), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    height = bitmap == null ? 0 : bitmap.getHeight();
                }
            }
        }
        gallery.close();
        return height;
    }
}
