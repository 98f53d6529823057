/*
 * Wraps one private SharedPreferences file with getters and setters for a device name, a wear pin,
 * a delete-images flag and a full-version flag. Each setter calls commit, which writes
 * synchronously, so the value is saved by the time the call returns. Getters return "" or false
 * when nothing has been saved.
 */
package com.selvodor.watchgallerypro.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private static final String AppIparkType = "ApplicationWearGalleryPro";
    private SharedPreferences.Editor edit;
    private SharedPreferences pref;
    Context context;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(AppIparkType, Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    /**
     * Removes every key in this preferences file, not just a single value.
     */
    public void clear() {
        edit.clear();
        edit.commit();
    }

    public void setDeviceNameFirstTime(String name) {
        edit.putString("DeviceNameFirstTime", name);
        edit.commit();
    }

    public void setWearPin(String pin) {
        edit.putString("DeviceWearPin", pin);
        edit.commit();
    }

    public String getWearPin() {
        return pref.getString("DeviceWearPin", "");
    }

    public String getDeviceNameFirstTime() {
        return pref.getString("DeviceNameFirstTime", "");
    }

    public boolean getDeleteImage() {
        return pref.getBoolean("canDeleteImages", false);
    }

    public void setDeleteImage(boolean canDelete) {
        edit.putBoolean("canDeleteImages", canDelete);
        edit.commit();
    }

    public void setIsFullVersione( boolean canDelete) {
        edit.putBoolean("canFullVersion", canDelete);
        edit.commit();
    }

    public boolean getFullVersion() {
        return pref.getBoolean("canFullVersion", false);
    }
}
