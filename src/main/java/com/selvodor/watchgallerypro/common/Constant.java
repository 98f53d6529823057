/*
 * Holds app-wide permission names, request codes and two mutable static values that act as
 * process-wide globals.
 */
package com.selvodor.watchgallerypro.common;

import android.Manifest;

public class Constant {
    public static final String strWriteMemoryPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String strReadMemoryPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final int REQUEST_PERMISSION_SETTING = 104;
    public static int intNeedToRefresh = 106;
    public static int intCheckActivityOpenInphone = 105;
    public static int intReadMemoryPermission = 103;
    /**
     * These non-final statics are shared by every reader in the process and return to their
     * initial values when the process restarts.
     */
    public static boolean isAvailableInMobile = false;
    public static String CurrentDirectoryName = "";
}
