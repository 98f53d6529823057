/*
 * Runs MainActivity's settings screen under Robolectric. It taps rows and menu items as a user
 * would and checks what the session stores, what the screen shows and which intents it starts.
 * Dialogs are looked up by tag after the main looper is idled, so pending shows and dismissals
 * have taken effect and a dismissed dialog reads as null. Toasts are checked one at a time and
 * reset after each check, so a later check cannot pass on an old message. The PIN test polls for
 * the PIN on the watch's session because it arrives later.
 */
package com.selvodor.watchgallerypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selvodor.watchgallerypro.activity.ActivityFeedBack;
import com.selvodor.watchgallerypro.activity.MainActivity;
import com.selvodor.watchgallerypro.common.SessionManager;
import com.selvodor.watchgallerypro.common.SessionManagerApplication;
import com.selvodor.watchgallerypro.fragments.FragmentInformationPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's settings screen (MainActivity with FragmentInformationPart) and what its menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSettingsTest {

    /**
     * The companion package the settings screen checks for; Robolectric reports it missing until
     * the test installs it.
     */
    private static final String COMPANION = "com.google.android.wearable.app";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsSettingsAsksForStorageAndForTheCompanionApp() throws Exception {
        // recreate() destroys the activity and builds it again, as a rotation does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        MainActivity activity = controller.get();
        assertEquals("the phone turned: one settings screen", 1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Defaults when nothing has been stored: quality Low, no PIN set, and Full version shown.
        assertEquals("Low", text(activity, R.id.tv_typeimages));
        assertEquals(app.getString(R.string.str_appnotlockset_text), text(activity, R.id.tv_pinset));
        assertEquals("Full version", text(activity, R.id.tv_updatetitle));
        assertTrue(text(activity, R.id.tv_subupdatetitle), text(activity, R.id.tv_subupdatetitle).endsWith(" V(1.1.4.2)"));

        // Storage access is requested on start, before any dialog appears.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("storage access is asked for", request);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertNull("no companion-app dialog before the grant", findDialog(activity, "DialogGoogleApp"));

        // The user grants it; the system reports back to the activity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // With the grant in place and the companion package missing, the dialog tagged
        // DialogGoogleApp appears.
        DialogFragment companion = findDialog(activity, "DialogGoogleApp");
        assertNotNull("the companion app is missing: DialogGoogleApp asks to install it", companion);

        companion.getDialog().findViewById(R.id.btn_ok).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + COMPANION, store.getDataString());

        // Back from the store with the app installed: the dialog closes on resume.
        PackageInfo installed = new PackageInfo();
        installed.packageName = COMPANION;
        // From here on, Robolectric's package manager reports the companion app as installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The check runs again on resume, and idling lets the dismissal take effect.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the dialog closes once the app is installed", findDialog(activity, "DialogGoogleApp"));
        assertTrue("the settings screen stays", !activity.isFinishing());
    }

    @Test
    public void imageQualityDialogStoresTheChoiceAndCancelKeepsIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SessionManagerApplication session = new SessionManagerApplication(app);
        // Read index by index: high stores 230 and shows High, medium stores 160, and low stores
        // 145. PhoneServiceTest maps the same sizes to 45, 30 and 18 per cent.
        int[] radios = {R.id.radio_high, R.id.radio_medium, R.id.radio_low};
        int[] stored = {230, 160, 145};
        String[] labels = {"High", "Medium", "Low"};
        for (int i = 0; i < radios.length; i++) {
            // Reopened on each round because OK closes it.
            DialogFragment dialog = openDialog(activity, R.id.ln_imgquality, "DialogImageQulity");
            click(dialog.getView(), radios[i]);
            click(dialog.getView(), R.id.btn_ok);
            assertEquals(stored[i], session.getImageResoltion());
            assertEquals(labels[i], text(activity, R.id.tv_typeimages));
            assertNull("OK closes the dialog", findDialog(activity, "DialogImageQulity"));
        }

        // The last round stored low, so the dialog opens with low checked.
        DialogFragment dialog = openDialog(activity, R.id.ln_imgquality, "DialogImageQulity");
        assertTrue("the dialog shows the stored choice", ((android.widget.RadioButton)
                dialog.getView().findViewById(R.id.radio_low)).isChecked());
        click(dialog.getView(), R.id.radio_high);
        click(dialog.getView(), R.id.btn_cancel);
        assertNull("cancel closes the dialog", findDialog(activity, "DialogImageQulity"));
        assertEquals("cancel keeps the stored value", 145, session.getImageResoltion());
        assertEquals("Low", text(activity, R.id.tv_typeimages));
    }

    @Test
    public void pinDialogSetsAndChangesThePinAndTheWatchGetsIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SessionManager watch = new SessionManager(app);

        // No PIN has been set yet, so the current-PIN field is hidden.
        DialogFragment dialog = openDialog(activity, R.id.ln_pinset, "DialogUpdatePin");
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.edt_currentpin).getVisibility());
        // Three digits are refused with the 4-digit toast, and the dialog stays open.
        enter(dialog, R.id.edt_newpin, "123");
        assertToast(R.string.str_toastmessage_pin_4digit);
        enter(dialog, R.id.edt_newpin, "1234");
        assertNull("a valid PIN closes the dialog", findDialog(activity, "DialogUpdatePin"));
        assertEquals(app.getString(R.string.str_applockset_text), text(activity, R.id.tv_pinset));
        // The PIN reaches the watch's session later, so the test polls for it.
        TestHost.waitUntil("the PIN on the watch", () -> watch.getWearPin().equals("1234"));
        assertTrue("the watch gets the full-version flag", watch.getFullVersion());

        dialog = openDialog(activity, R.id.ln_pinset, "DialogUpdatePin");
        // Once a PIN is set, the current PIN is asked for.
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.edt_currentpin).getVisibility());
        setText(dialog, R.id.edt_currentpin, "4321");
        enter(dialog, R.id.edt_newpin, "5678");
        // A wrong current PIN is refused before the new PIN is judged.
        assertToast(R.string.str_toastmessage_invalidcurrnetpin);
        setText(dialog, R.id.edt_currentpin, "1234");
        enter(dialog, R.id.edt_newpin, "56789");
        // The right current PIN with five new digits is still refused, and the stored PIN stays
        // 1234.
        assertToast(R.string.str_toastmessage_pin_4digit);
        assertEquals("1234", new SessionManagerApplication(app).getWearPin());
        enter(dialog, R.id.edt_newpin, "5678");
        assertNull(findDialog(activity, "DialogUpdatePin"));
        TestHost.waitUntil("the new PIN on the watch", () -> watch.getWearPin().equals("5678"));
    }

    @Test
    public void feedbackFormChecksItsFieldsInOrderThenOffersAnEmail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feedback menu item starts ActivityFeedBack.
        shadowOf(main).clickMenuItem(R.id.menu_feedback);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFeedBack.class.getName(), open.getComponent().getClassName());
        // Recreated as on a rotation; a single form on the back stack shows the fragment was not
        // added twice.
        ActivityFeedBack activity = Robolectric.buildActivity(ActivityFeedBack.class, open).setup().recreate().get();
        assertEquals("the phone turned: one form", 1, activity.getSupportFragmentManager().getBackStackEntryCount());
        View form = activity.getSupportFragmentManager().findFragmentById(R.id.frame_content).getView();

        // A field of blanks counts as empty.
        setText(form, R.id.edt_firstname, "   ");
        // Each submit shows one toast, for the first field that fails: first name, then email
        // empty, then email malformed, then note.
        click(form, R.id.btn_submit);
        assertToast(R.string.str_firstname);
        setText(form, R.id.edt_firstname, "Ann");
        click(form, R.id.btn_submit);
        assertToast(R.string.str_email);
        // ann.example.org has no @, so it fails the email pattern.
        setText(form, R.id.edt_email, "ann.example.org");
        click(form, R.id.btn_submit);
        assertToast(R.string.str_emailvalid);
        setText(form, R.id.edt_email, "ann@example.org");
        click(form, R.id.btn_submit);
        assertToast(R.string.str_plznote);

        setText(form, R.id.edt_subject, "Folders");
        setText(form, R.id.edt_note, "Nice app");
        // Once every field is valid, submit opens a chooser around a mailto: SENDTO intent. The
        // intent's subject is the subject field, and its body holds the email, name, subject, note
        // and app version.
        click(form, R.id.btn_submit);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals("Folders", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        for (String field : new String[]{"ann@example.org", "Ann", "Folders", "Nice app", "1.1.4.2"}) {
            assertTrue("the body holds " + field + ": " + body, body.contains(field));
        }
    }

    @Test
    public void rateNowOpensThisAppsStorePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rate now opens the store page of this app's own package.
        shadowOf(activity).clickMenuItem(R.id.menu_ratingnow);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selvodor.watchgallerypro", store.getDataString());
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DialogFragment findDialog(FragmentActivity activity, String tag) {
        // Idles first so that pending commits and dismissals take effect. Returns null unless an
        // added DialogFragment has that tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment found = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return found instanceof DialogFragment && found.isAdded() ? (DialogFragment) found : null;
    }

    /** Taps a row of the settings screen and gives the dialog it opens. */
    private static DialogFragment openDialog(FragmentActivity activity, int row, String tag) {
        // Tapping a settings row opens its dialog; the assert fails the test when it does not.
        activity.findViewById(row).performClick();
        DialogFragment dialog = findDialog(activity, tag);
        assertNotNull(tag + " opens", dialog);
        return dialog;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles after the click so any fragment work it started has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void setText(DialogFragment dialog, int id, String text) {
        setText(dialog.getView(), id, text);
    }

    /** Types into a field of the dialog and taps its OK. */
    private static void enter(DialogFragment dialog, int id, String text) {
        setText(dialog, id, text);
        click(dialog.getView(), R.id.btn_ok);
    }

    private void assertToast(int message) {
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
        // Resetting makes the next check fail if no new toast appears.
        ShadowToast.reset();
    }
}
