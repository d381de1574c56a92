/*
 * Logs a user in with a phone number and an SMS code. Watchers track the phone and code text. The
 * get-code button validates the phone and requests a quick_login code, and the login button
 * validates both values, shows loading and sends them. Both server replies go to callbacks built
 * once in initData and reused on every click. Other links open the phone register dialog or go
 * back to the previous dialog on the stack.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.widget.EditTextWithDel;

public class PhoneLoginDialog extends BaseDialog {

    private EditTextWithDel edit_xh_phone;
    private TextView bt_get_code;
    private int bt_login_id;
    private int bt_get_code_id;
    private Button bt_login;
    private EditTextWithDel edit_xh_code;
    private int tv_phone_register_id;
    private int tv_account_login_id;
    private String phone;
    private String code;
    /**
     * Raw CallBack fields holding the reusable reply handlers; they are set in initData and stay
     * null until then.
     */
    private CallBack getCodeCallBack;
    private CallBack phoneLoginCallBack;

    public PhoneLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_phone_login");
    }

    @Override
    protected void initView() {
        edit_xh_phone = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_phone"));
        edit_xh_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed like the other dialogs, so surrounding spaces never reach checkPhone or
                // the server.
                phone = s.toString().trim();
            }
        });
        edit_xh_code = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_code"));
        edit_xh_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code is stored as typed, without trimming.
                code = s.toString();
            }
        });
        bt_get_code_id = ResourcesUtil.getIdId(getContext(), "bt_get_code");
        bt_get_code = findViewById(bt_get_code_id);
        // Registered with this dialog as listener; onClick tells the buttons apart by viewId.
        bt_get_code.setOnClickListener(this);
        tv_phone_register_id = ResourcesUtil.getIdId(getContext(), "tv_phone_register");
        TextView tv_phone_register = findViewById(tv_phone_register_id);
        tv_phone_register.setOnClickListener(this);
        tv_account_login_id = ResourcesUtil.getIdId(getContext(), "tv_account_login");
        TextView tv_account_login = findViewById(tv_account_login_id);
        tv_account_login.setOnClickListener(this);
        bt_login_id = ResourcesUtil.getIdId(getContext(), "bt_login");
        bt_login = findViewById(bt_login_id);
        bt_login.setOnClickListener(this);
    }

    /**
     * Built here rather than per request, so every get-code or login click shares the same handler
     * objects.
     */
    @Override
    protected void initData() {
        //验证码回调
        getCodeCallBack = new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                // A null reply counts as a failed connection.
                if (response == null) {
                    networkConnectionFailed();
                } else if (response.code == SDKConstants.Codes.success) {
                    // Starts the countdown on the get-code button only after a success code; other
                    // replies are shown as a short toast.
                    refreshCodeText( bt_get_code,"");
                } else {
                    showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                networkConnectionFailed();
            }
        };
        //手机快捷登陆回掉
        phoneLoginCallBack = new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                // Loading is dismissed on every path before anything else happens to the UI.
                if (response.code == SDKConstants.Codes.success) {
                    dismisLoading();
                    // On success all stacked dialogs are removed for the game activity and then
                    // this one is closed; nothing further is shown here.
                    DialogStack.removeAllDialog(SDKManager.getInstance().getGameActivity());
                    dismisDialog();
                } else {
                    dismisLoading();
                    showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                dismisLoading();
                networkConnectionFailed();
            }
        };
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before viewId is read.
        super.onClick(v);
        if (viewId == tv_phone_register_id) {
            // Opens the register dialog; this dialog is not dismissed here.
            DialogManager.getInstance().showPhoneRegisterDialog();
        } else if (viewId == tv_account_login_id) {
            // Goes back to the previous dialog on the stack rather than opening a new one.
            DialogStack.showPrevious(SDKManager.getInstance().getGameActivity());
        } else if (viewId == bt_get_code_id)//获取验证码
        {
            if (!checkPhone(phone)) return;
            // The quick_login code type asks for a code that the phoneLogin request below will
            // accept.
            HttpApi.getCode(getCodeCallBack, phone, SDKConstants.CodeType.quick_login);
        } else if (viewId == bt_login_id) {
            if (!checkPhone(phone)) return;
            // Both checks must pass before loading appears, so a failed check leaves no spinner to
            // dismiss.
            if (!checkcode(code)) return;
            showLoading();

            // The reply, whether success or error, reaches phoneLoginCallBack, which hides the
            // loading shown just above.
            HttpApi.phoneLogin(phoneLoginCallBack, phone, code);
        }


    }
}
