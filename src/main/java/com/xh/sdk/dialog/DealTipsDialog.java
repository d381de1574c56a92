/*
 * Puts the String given through setDatas into its tv_content view and wires bt_confirm as its only
 * action. Pressing that button closes every dialog on the DialogStack of the game Activity, this
 * tip among them, and then calls BasePluginLogic.logout.
 */
package com.xh.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.openapi.BasePluginLogic;
import com.xh.sdk.tools.DialogStack;

/**
 * Tells the player that play may not go on (the message given with setDatas); its button closes
 * it and logs the player out.
 */
public class DealTipsDialog extends BaseDialog {
    /**
     * The id is looked up by name at runtime and kept so that onClick can compare viewId with it.
     */
    private int bt_confirm_id;

    public DealTipsDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_deal_tips");
    }

    @Override
    protected void initView() {
        bt_confirm_id = ResourcesUtil.getIdId(getContext(), "bt_confirm");
        findViewById(bt_confirm_id).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        TextView tv_content = findViewById(ResourcesUtil.getIdId(getContext(), "tv_content"));
        // getDatas must hold a String here; DialogManager.showDurationTips passes its message this
        // way.
        tv_content.setText((String) getDatas());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_confirm_id) {
            DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
            BasePluginLogic.logout();
        }
    }
}
