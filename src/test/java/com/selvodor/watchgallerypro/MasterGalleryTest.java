/*
 * Runs MasterGallery against a Robolectric database. Rows go in through insertRecord,
 * onDeletRecordNotInArray keeps the listed picture ids and deletes the rest, and IsImageExists
 * looks a picture up by id, or by id and date. The boolean returns are read as "something
 * changed": true when rows were deleted, false when there was nothing to do.
 */
package com.selvodor.watchgallerypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvodor.watchgallerypro.SQLDataBase.MasterGallery;
import com.selvodor.watchgallerypro.common.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Rules of the watch's database that the sync rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppController.class)
public class MasterGalleryTest {

    /**
     * JUnit builds a new instance for each test, so each test opens the gallery here.
     */
    private final MasterGallery gallery = new MasterGallery(RuntimeEnvironment.getApplication()).open();

    @Test
    public void pruningKeepsTheListedPicturesDeletesTheOthersAndClearsItsMarks() {
        // Only the id and date vary between these rows; folder and path follow the id.
        insert("a", "1");
        insert("b", "1");
        insert("c", "1");
        gallery.onUpdateSync("c", true); // a mark left by an earlier sweep

        // Ids that are not stored, such as unknown, are ignored. The result is true because c was
        // deleted.
        assertTrue(gallery.onDeletRecordNotInArray(new ArrayList<>(Arrays.asList("a", "b", "unknown"))));
        assertTrue(gallery.IsImageExists("a") && gallery.IsImageExists("b"));
        assertFalse("an old mark protects nothing", gallery.IsImageExists("c"));
        // The pruning also clears marks set by onUpdateSync, so there are none left to clear.
        assertFalse("no marks are left", gallery.onUpdateUnSync(false));
        assertFalse("nothing more to delete", gallery.onDeletRecordNotInArray(new ArrayList<>(Arrays.asList("a", "b"))));

        // An empty list keeps nothing.
        assertTrue(gallery.onDeletRecordNotInArray(new ArrayList<>()));
        assertFalse("an empty list deletes every picture", gallery.IsRecordFound());
    }

    @Test
    public void pruningDeletesEveryUnlistedPictureWhenTheyFillSeveralCursorWindows() {
        // 60 rows of 100,000 characters each come to 6,000,000 characters, far more than one
        // cursor window holds. Deleting must therefore go on past the first window.
        char[] image = new char[100000];
        Arrays.fill(image, 'A');
        for (int i = 0; i < 60; i++) {
            gallery.insertRecord("Camera", "/sdcard/Camera/" + i + ".jpg", "1", "/sdcard/Camera", "p" + i, new String(image));
        }

        assertTrue(gallery.onDeletRecordNotInArray(new ArrayList<>(Arrays.asList("p0"))));
        // One of the 60 rows remains in the folder.
        assertEquals("only the listed picture is left", 1, gallery.getDirectoryCount("/sdcard/Camera"));
    }

    @Test
    public void aPictureExistsByIdAndByIdWithItsDate() {
        insert("a", "100");

        assertTrue(gallery.IsImageExists("a"));
        assertFalse(gallery.IsImageExists("b"));
        // With a date, both id and date must match, so a with 200 is false even though a is
        // stored.
        assertTrue(gallery.IsImageExists("a", "100"));
        assertFalse("a changed date", gallery.IsImageExists("a", "200"));
        assertFalse(gallery.IsImageExists("b", "100"));
    }

    private void insert(String id, String date) {
        // The image is empty, and the folder is always Camera.
        gallery.insertRecord("Camera", "/sdcard/Camera/" + id + ".jpg", date, "/sdcard/Camera", id, "");
    }
}
