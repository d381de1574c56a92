// Stand-in for the maker's common library (libcommon): screen size in pixels.
package com.xh.libcommon.tools;

import com.xh.libcommon.global.AppGlobals;

public class PixUtils {
    public static int getScreenWidth() {
        return AppGlobals.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppGlobals.getApplication().getResources().getDisplayMetrics().heightPixels;
    }
}
