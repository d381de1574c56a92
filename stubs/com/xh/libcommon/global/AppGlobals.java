// Stand-in for the maker's common library (libcommon): finds the running Application.
package com.xh.libcommon.global;

import android.app.Application;

public class AppGlobals {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running Application", e);
        }
    }
}
