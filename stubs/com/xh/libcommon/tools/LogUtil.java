// Stand-in for the maker's common library (libcommon): logging.
package com.xh.libcommon.tools;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "XhSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void openLog(String msg) {
        Log.i(TAG, msg);
    }
}
