package com.xh.sdk.tools;

import com.xh.sdk.SDKManager;
import com.xh.sdk.dialog.WebDialog;

public class Utils {

    /**
     * Opens the url in a WebDialog over the game Activity.
     */
    public static void loadUrl(String url) {
        // Each call opens a new WebDialog over the game Activity; none is reused.
        new WebDialog(SDKManager.getInstance().getGameActivity()).setUrl(url).showDialog();
    }
}
