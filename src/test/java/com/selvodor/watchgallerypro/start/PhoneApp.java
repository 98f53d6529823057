/*
 * Starts the phone's MainActivity with pictures from the directory in the pictures system
 * property, by default stubs/pictures. Once it is set up, Screen prints its texts and saves
 * target/phone-app.png.
 */
package com.selvodor.watchgallerypro.start;

import com.selvodor.watchgallerypro.TestHost;
import com.selvodor.watchgallerypro.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the phone app in Robolectric: mvn -B test -Dtest=PhoneApp [-Dpictures=DIR]
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneApp {

    @Test
    public void start() throws Exception {
        TestHost.phonePictures(System.getProperty("pictures", "stubs/pictures"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitUntil("the settings screen", () -> true);
        Screen.show(activity, "phone-app");
    }
}
