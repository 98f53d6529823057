// Stand-in for WearableActivity of the Wear support library (com.google.android.support:wearable,
// not served): a plain Activity that keeps whether ambient mode was enabled; it never enters it.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {

    private boolean ambientEnabled;

    public final void setAmbientEnabled() {
        ambientEnabled = true;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }
}
