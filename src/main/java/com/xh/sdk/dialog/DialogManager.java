/*
 * Holds one shared instance. Each method builds a new dialog on SDKManager's current game Activity
 * and opens it. Two of them do more: the real-name entry calls loadRealname instead of showDialog,
 * and showDurationTips passes its message to DealTipsDialog through setDatas before it shows.
 */
package com.xh.sdk.dialog;

import com.xh.sdk.SDKManager;

/**
 * Opens the SDK's screens over the game Activity.
 */
public class DialogManager {
    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final DialogManager instance = new DialogManager();

    public static DialogManager getInstance() {
        return instance;
    }

    public void showAccountDialog() {
        new AccountDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    public void showPhoneLoginDialog() {
        new PhoneLoginDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    public void showPhoneRegisterDialog() {
        new PhoneRegisterDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    public void showForgetPasswordDialog() {
        new ForgetPasswordDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    public void showRealnameDialog() {
        new RealnameDialog(SDKManager.getInstance().getGameActivity()).loadRealname();
    }

    public void showDurationTips(String msg) {
        new DealTipsDialog(SDKManager.getInstance().getGameActivity()).setDatas(msg).showDialog();
    }

    public void showPayListDialog() {
        new PayListDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }
}
