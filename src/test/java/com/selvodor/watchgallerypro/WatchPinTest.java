/*
 * Checks the watch's PIN keypad under Robolectric. With no PIN stored, ActivityAskPin starts
 * ActivityHome and finishes as soon as it is set up. With a PIN stored on the phone side and
 * shared to the watch, the keypad keeps at most four digits, deletes one per back press and opens
 * home only on the matching PIN. Keys are pressed through performClick, and the started activity
 * is read from the activity's shadow.
 */
package com.selvodor.watchgallerypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selvodor.watchgallerypro.activity.ActivityAskPin;
import com.selvodor.watchgallerypro.activity.ActivityHome;
import com.selvodor.watchgallerypro.common.AppController;
import com.selvodor.watchgallerypro.common.SessionManager;
import com.selvodor.watchgallerypro.common.SessionManagerApplication;
import com.selvodor.watchgallerypro.common.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch's PIN lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppController.class)
public class WatchPinTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutPinTheHomeScreenOpensAtOnce() {
        // setup() runs the activity through create, start and resume, so any start of home has
        // happened before the assertions.
        ActivityAskPin askPin = Robolectric.buildActivity(ActivityAskPin.class).setup().get();

        assertHome(shadowOf(askPin).getNextStartedActivity());
        assertTrue("the keypad closes", askPin.isFinishing());
    }

    @Test
    public void keypadTakesFourDigitsDeletesOneAndOpensHomeWithTheRightPin() throws Exception {
        // The phone's PIN dialog stored it; the phone shares it with the watch.
        new SessionManagerApplication(app).setWearPin("2468");
        Util.OnsharePinInfo(app);
        // The keypad is built only after the watch's SessionManager reads 2468, so the PIN has
        // reached the watch's side before any key is pressed.
        TestHost.waitUntil("the PIN on the watch", () -> new SessionManager(app).getWearPin().equals("2468"));

        ActivityAskPin askPin = Robolectric.buildActivity(ActivityAskPin.class).setup().get();
        TextView pin = askPin.findViewById(R.id.tv_pin);
        // Five keys on a four-digit field: 1, 3, 5 and 7 land, and 9 is dropped.
        press(askPin, R.id.tv_one, R.id.tv_three, R.id.tv_five, R.id.tv_seven, R.id.tv_nine);
        assertEquals("a fifth digit is ignored", "1357", pin.getText().toString());
        assertNull("a wrong PIN opens nothing", shadowOf(askPin).getNextStartedActivity());
        assertFalse(askPin.isFinishing());

        press(askPin, R.id.tv_back);
        assertEquals("back deletes one digit", "135", pin.getText().toString());
        // Three presses empty "135"; the fourth finds nothing to delete.
        press(askPin, R.id.tv_back, R.id.tv_back, R.id.tv_back, R.id.tv_back);
        assertEquals("back on an empty field does nothing", "", pin.getText().toString());

        // The field is empty again, so these four digits make exactly 2468.
        press(askPin, R.id.tv_two, R.id.tv_four, R.id.tv_six, R.id.tv_eight);
        assertHome(shadowOf(askPin).getNextStartedActivity());
        assertTrue("the keypad closes", askPin.isFinishing());
    }

    private static void press(ActivityAskPin askPin, int... keys) {
        for (int key : keys) {
            askPin.findViewById(key).performClick();
        }
    }

    private static void assertHome(Intent started) {
        assertEquals("home opens", ActivityHome.class.getName(), started.getComponent().getClassName());
    }
}
