// Stand-in for the maker's common library (libcommon): short toasts.
package com.xh.libcommon.tools;

import android.widget.Toast;

import com.xh.libcommon.global.AppGlobals;

public class ToastUitl {
    public static void showShort(String msg) {
        Toast.makeText(AppGlobals.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}
