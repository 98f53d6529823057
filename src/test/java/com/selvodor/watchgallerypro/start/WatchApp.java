/*
 * Starts the watch app on a round 240dp screen as a user would: the PIN screen starts home, and
 * that same intent builds ActivityHome. After SessionManager.getDeleteImage turns true and half a
 * second more, Screen prints the texts and saves target/watch-app.png.
 */
package com.selvodor.watchgallerypro.start;

import static org.robolectric.Shadows.shadowOf;

import com.selvodor.watchgallerypro.TestHost;
import com.selvodor.watchgallerypro.activity.ActivityAskPin;
import com.selvodor.watchgallerypro.activity.ActivityHome;
import com.selvodor.watchgallerypro.common.AppController;
import com.selvodor.watchgallerypro.common.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the watch app in Robolectric, the phone's listener service answering through the data
 * layer: mvn -B test -Dtest=WatchApp [-Dpictures=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppController.class, qualifiers = "w240dp-h240dp-round")
public class WatchApp {

    @Test
    public void start() throws Exception {
        TestHost.phonePictures(System.getProperty("pictures", "stubs/pictures"));
        ActivityAskPin askPin = Robolectric.buildActivity(ActivityAskPin.class).setup().get();
        // Home is built from the intent ActivityAskPin started, so it gets whatever extras the
        // keypad passed.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class,
                shadowOf(askPin).getNextStartedActivity()).setup().get();
        TestHost.waitUntil("the first sync", () -> new SessionManager(home).getDeleteImage());
        TestHost.idleFor(500);
        Screen.show(home, "watch-app");
    }
}
