/*
 * Collects a real name and ID card number and submits them for verification, and also decides
 * whether and when this dialog appears. loadRealname fetches the user's status, stores it in
 * SDKManager, and for an unverified user shows the dialog at once or posts this Runnable on the
 * main handler after the configured delay in minutes, with run showing it then. onClick either
 * submits through doinRealname or closes, notifying the logout listener when stored duration data
 * forbids entering the game. doinRealname branches on enter_game and auth_result to log out, save
 * a new token and heartbeat interval, or show a duration tip. show clears both fields before every
 * display.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.xh.libcommon.api.XhImp;
import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.ToastUitl;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.DurationBean;
import com.xh.sdk.bean.RealnameConfigBean;
import com.xh.sdk.bean.RealnameInfoBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.tools.ReportOnlineDurationUtil;
import com.xh.sdk.widget.EditTextWithDel;

/**
 * 实名认证
 */
public class RealnameDialog extends BaseDialog implements Runnable {

    /**
     * Close button; its id is kept so onClick can recognise it.
     */
    private ImageView xh_close;
    private int xh_close_id;

    public EditTextWithDel edit_xh_name;
    public EditTextWithDel edit_xh_id_card;
    public Button bt_verification;
    public int bt_verification_id;


    public RealnameDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_realname");
    }

    @Override
    protected void initView() {

        setTitle("实名认证");
        xh_close_id = ResourcesUtil.getIdId(getContext(), "xh_close");

        xh_close = findViewById(xh_close_id);
        xh_close.setOnClickListener(this);

        edit_xh_name = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_name"));
        edit_xh_id_card = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_id_card"));
        bt_verification_id = ResourcesUtil.getIdId(getContext(), "bt_verification");
        bt_verification = findViewById(bt_verification_id);
        bt_verification.setOnClickListener(this);
    }

    /**
     * Nothing is requested on creation; the status request lives in loadRealname.
     */
    @Override
    protected void initData() {

    }

    /**
     * 获取实名详情
     */
    public void loadRealname() {
        // A transport error is ignored here: no toast is shown and the dialog does not appear.
        HttpApi.getRealnameInfo(new CallBack<RealnameInfoBean>() {
            @Override
            public void onSuccess(RealnameInfoBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    // The info is stored before is_auth is checked, so SDKManager holds it for
                    // verified users too.
                    SDKManager.getInstance().setRealnameInfoBean(response);
                    // 未实名 弹出实名认证 已实名 不弹出实名
                    if (!response.data.is_auth) {
                        RealnameConfigBean realnameConfigBean = SDKManager.getInstance().getRealnameConfigBean();
                        // 不强制实名 提示 不处理
                        if (!realnameConfigBean.data.need_auth) {
                            return;
                        }
                        // 获取延迟时间
                        if (realnameConfigBean.data.delay == 0) {
                            RealnameDialog.super.showDialog();
                        } else if (realnameConfigBean.data.delay > 0) {
                            // This dialog posts itself, so run() is what later shows it.
                            SDKManager.getInstance().getMainHandler().postDelayed(RealnameDialog.this, 1000 * 60 * realnameConfigBean.data.delay);
                        }
                    }
                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    @Override
    public void run() {
        showDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_verification_id) {
            doinRealname();
        } else if (viewId == xh_close_id) {
            // Every path dismisses; the logout listener is notified only when duration data exists
            // and its enter_game flag is false.
            DurationBean durationBean = SDKManager.getInstance().getDurationBean();
            if (durationBean != null) {
                if (durationBean.data.enter_game) {
                    dismisDialog();
                } else {
                    dismisDialog();
                    SDKManager.getInstance().getLogoutListener().onLogoutSuccess();
                }
            } else {
                dismisDialog();
            }
        }
    }

    /**
     * 调用实名认证接口
     */
    public void doinRealname() {
        // Both values are trimmed, then checkName and checkId run in that order, returning before
        // any request if either fails.
        String real_name = edit_xh_name.getText().toString().trim();
        String id_card = edit_xh_id_card.getText().toString().trim();
        if (!checkName(real_name)) {
            return;
        }
        if (!checkId(id_card)) {
            return;
        }
        showLoading();
        HttpApi.checkIdCard(new CallBack<RealnameInfoBean>() {
            @Override
            public void onSuccess(RealnameInfoBean realnameInfoBean) {
                dismisLoading();
                // A non-success code only shows the server message as a toast and leaves the
                // dialog open.
                if (realnameInfoBean.code == SDKConstants.Codes.success) {
                    SDKManager.getInstance().setRealnameInfoBean(realnameInfoBean);
                    // When entry is refused, the dialog closes and the server's error_msg is shown
                    // as a duration tip whatever auth_result holds.
                    if (realnameInfoBean.data.enter_game) {
                        /**
                         * 0,2未认证
                         * 1,3已认证
                         */
                        if (realnameInfoBean.data.auth_result == 0 | realnameInfoBean.data.auth_result == 2) {
                            // Failure closes every stacked dialog and this one, then logs the user
                            // out through XhImp.
                            ToastUitl.showShort("认证失败");
                            DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
                            dismiss();
                            XhImp.getInstance().logout(getContext());
                        } else if (realnameInfoBean.data.auth_result == 1 | realnameInfoBean.data.auth_result == 3) {
                            // 设置上报间隔
                            if (realnameInfoBean.data.heartbeat != null) {
                                // The heartbeat step string is parsed into a long and set as the
                                // shared reporting interval; without heartbeat data the previous
                                // interval stays.
                                ReportOnlineDurationUtil.getInstance().timeIntervalLimit = Long.parseLong(realnameInfoBean.data.heartbeat.step);
                            }
                            // The new access token is persisted under the SDKConstants.token key
                            // before the dialog closes.
                            SpUtils.putValue(SDKConstants.token, realnameInfoBean.data.access_token);
                            dismisDialog();
                        }
                    } else {
                        dismisDialog();
                        DialogManager.getInstance().showDurationTips(realnameInfoBean.data.error_msg);
                    }
                } else {
                    ToastUitl.showShort(realnameInfoBean.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                networkConnectionFailed();
            }
        }, real_name, id_card);
    }

    @Override
    public void show() {
        // The fields are null until initView has run; once they exist both are emptied so a
        // reopened dialog never shows earlier input.
        if (edit_xh_name != null && edit_xh_id_card != null) {
            edit_xh_name.setText("");
            edit_xh_id_card.setText("");
        }
        super.show();
    }
}
