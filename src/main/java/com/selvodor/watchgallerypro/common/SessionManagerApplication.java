/*
 * Wraps one private SharedPreferences file holding the image quality choice, a first-time device
 * name and the watch PIN. Each setter writes through one shared Editor and commits at once. Each
 * getter returns a fixed default when its key is absent.
 */
package com.selvodor.watchgallerypro.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManagerApplication {
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;

    public SessionManagerApplication(Context mContext) {
        pref = mContext.getSharedPreferences("ApplicationGalleryWatchData", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    public void setImageResoltion(int image) {
        edit.putInt("imageSize", image);
        // commit writes synchronously, so the value is stored before this method returns.
        edit.commit();
    }

    public int getImageResoltion() {
        // Defaults to the low-quality constant when nothing has been saved yet.
        return pref.getInt("imageSize", selvodor.com.communicationchannel.Constant.GalleryImage_Lowqulitiy);
    }

    public void setDeviceNameFirstTime(String dName) {
        edit.putString("DeviceNameFirstTime", dName);
        edit.commit();
    }

    public void setWearPin(String pin) {
        edit.putString("WEARPIN", pin);
        edit.commit();
    }

    public String getDeviceNameFirstTime() {
        return pref.getString("DeviceNameFirstTime", "");
    }

    public String getWearPin() {
        // An empty string means no PIN has been set; DialogUpdatePin uses this to choose between
        // set and update mode.
        return pref.getString("WEARPIN", "");
    }

    public boolean getPremium() {
        // Defaults to true when the key is absent; no setter in this class writes it.
        return pref.getBoolean("isPremium", true);
    }
}
