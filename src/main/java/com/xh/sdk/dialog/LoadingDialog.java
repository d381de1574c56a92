/*
 * Shows a themed loading dialog whose title text can be set in a chained call.
 */
package com.xh.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.xh.libcommon.tools.ResourcesUtil;

public class LoadingDialog extends Dialog {

    private TextView loading_title;


    public LoadingDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "xh_ThemeAppDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), "xh_dialog_loading"));
        loading_title= findViewById(ResourcesUtil.getIdId(getContext(), "loading_title"));
    }
    /**
     * loading_title is found in onCreate, so this needs the dialog to be created first, for
     * example by show(); before that the field is null. Returns this for chaining.
     */
    public LoadingDialog setTitle(String title)
    {
        loading_title.setText(title);
        return this;
    }

}
