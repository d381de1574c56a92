// Stand-in for the maker's common library (libcommon): device facts for requests and logs.
package com.xh.libcommon.tools;

import android.os.Build;
import android.provider.Settings;

import com.xh.libcommon.global.AppGlobals;

public class DeviceUtil {
    public static String getDeviceID() {
        String id = Settings.Secure.getString(AppGlobals.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPackageName() {
        return AppGlobals.getApplication().getPackageName();
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }
}
