/*
 * Its constructor takes an activity, a key and a value, and does nothing with them.
 */
package com.selvodor.watchgallerypro.common;

import android.app.Activity;

public class FabricEventer {
    public FabricEventer(Activity activity, String key, String value) {
    }
}
