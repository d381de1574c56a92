/*
 * Runs a two-step password reset dialog. It opens with only the phone field and the next-step
 * button visible; next step checks the phone and reveals the code and password sections with the
 * confirm button. Three text watchers keep the phone, code and password fields current. The click
 * handler routes to getCode, which asks the server to send a findpwd code, or to resetPasswords,
 * which validates all three values and sends the reset. On success the dialog stack is cleared and
 * the account dialog replaces this one.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.ToastUitl;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.widget.EditTextWithDel;

public class ForgetPasswordDialog extends BaseDialog {

    /**
     * Resource ids are resolved by name at runtime in initView; onClick compares viewId against
     * them to pick a branch.
     */
    private int edit_xh_phone_id;
    private int tv_error_message_id;
    private int edit_xh_code_id;
    private int tv_getcode_id;
    private int bt_next_step_id;
    private int edit_xh_pw_id;
    private int bt_confirm_id;

    private EditTextWithDel edit_xh_phone;
    private TextView tv_error_message;
    private EditTextWithDel edit_xh_code;
    private TextView tv_getcode;
    private Button bt_next_step;
    private EditTextWithDel edit_xh_pw;
    private Button bt_confirm;
    /**
     * Latest trimmed text of each input, written by the watchers in initData and null until its
     * field first changes; the checks and requests read these rather than the views.
     */
    private String phone;
    private String code;
    private String password;
    /**
     * Containers for the code and password inputs, toggled as a pair by goneView.
     */
    private View fl_code;
    private View fl_pw;

    public ForgetPasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_forget_password");
    }

    @Override
    protected void initView() {

        edit_xh_phone_id = ResourcesUtil.getIdId(getContext(), "edit_xh_phone");
        edit_xh_code_id = ResourcesUtil.getIdId(getContext(), "edit_xh_code");
        edit_xh_pw_id = ResourcesUtil.getIdId(getContext(), "edit_xh_pw");
        tv_error_message_id = ResourcesUtil.getIdId(getContext(), "tv_error_message");
        tv_getcode_id = ResourcesUtil.getIdId(getContext(), "tv_getcode");
        bt_next_step_id = ResourcesUtil.getIdId(getContext(), "bt_next_step");
        bt_confirm_id = ResourcesUtil.getIdId(getContext(), "bt_confirm");

        edit_xh_phone = findViewById(edit_xh_phone_id);
        edit_xh_code = findViewById(edit_xh_code_id);
        edit_xh_pw = findViewById(edit_xh_pw_id);
        tv_error_message = findViewById(tv_error_message_id);
        tv_getcode = findViewById(tv_getcode_id);
        tv_getcode.setOnClickListener(this);
        bt_next_step = findViewById(bt_next_step_id);
        bt_next_step.setOnClickListener(this);
        bt_confirm = findViewById(bt_confirm_id);
        bt_confirm.setOnClickListener(this);
        fl_code = findViewById(ResourcesUtil.getIdId(getContext(), "fl_code"));
        fl_pw = findViewById(ResourcesUtil.getIdId(getContext(), "fl_pw"));
        // Starts on step one: code and password hidden, next-step button shown.
        goneView(true);


    }

    @Override
    protected void initData() {
        //手机号码输入框监听
        edit_xh_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a value such as " 12345 " reaches checkPhone and the server as
                // "12345".
                phone = s.toString().trim();
            }
        });
        //验证码输入框监听
        edit_xh_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                code = s.toString().trim();
            }
        });

        //密码输入框监听
        edit_xh_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString().trim();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; the branches below read viewId afterwards.
        super.onClick(v);
        if (viewId == bt_next_step_id) {//下一步
            if (!checkPhone(phone)) return;
            // Step two is shown only after the phone passes checkPhone.
            goneView(false);
        } else if (viewId == bt_confirm_id)//确定修改
        {
            resetPasswords();
        } else if (viewId == tv_getcode_id)//获取验证码
        {
            getCode();
        }

    }

    private void getCode() {
        // Validates first, so no code request goes out for a phone that fails the check; a
        // non-success reply puts the server's message into tv_error_message.
        if (!checkPhone(phone)) return;

        HttpApi.getCode(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                // The countdown on the get-code text starts only when the server reports success;
                // a null reply counts as a failed connection.
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    refreshCodeText(tv_getcode,"");
                } else if (response == null) {
                    networkConnectionFailed();
                } else {
                    showErrorMessage(tv_error_message,response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                // Transport errors are reported the same way as a null reply.
                networkConnectionFailed();
            }
        }, phone, SDKConstants.CodeType.findpwd);
    }


    private void resetPasswords() {
        if (!checkPhone(phone)) return;
        if (!checkcode(code)) return;
        // Checks run in the order phone, code, password and stop at the first failure, so later
        // values are not checked once one fails.
        if (!checkPassword(password)) return;
        // The loading indicator is dismissed first in both callbacks, so it does not stay up after
        // a reply or an error.
        showLoading();
        HttpApi.resetPasswords(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                dismisLoading();
                if (response.code == SDKConstants.Codes.success) {
                    ToastUitl.showShort("密码修改成功");
                    //跳转主界面
                    DialogStack.removeAllDialog(SDKManager.getInstance().getGameActivity());
                    DialogManager.getInstance().showAccountDialog();
                    dismiss();
                } else {
                    // A non-success code keeps the dialog open on step two with the server message
                    // shown.
                    showErrorMessage(tv_error_message,response.getMsg());
                }
            }


            @Override
            public void onError(String response) {
                dismisLoading();
                networkConnectionFailed();
            }
        }, phone, "findpwd", code, password);
    }

    /**
     * 显示/隐藏一些控件
     */
    public void goneView(boolean isGone) {
        // isGone true gives step one, with only next step visible; false gives step two, with
        // code, password and confirm visible and next step hidden. The next-step button is always
        // the opposite of the other three.
        fl_code.setVisibility(isGone ? View.GONE : View.VISIBLE);
        fl_pw.setVisibility(isGone ? View.GONE : View.VISIBLE);
        bt_confirm.setVisibility(isGone ? View.GONE : View.VISIBLE);
        bt_next_step.setVisibility(isGone ? View.VISIBLE : View.GONE);
    }
}
