/*
 * Registers a new account with a phone number, SMS code and password, gated by an agreement
 * checkbox. Watchers keep trimmed copies of the three inputs. onClick routes by viewId to getCode,
 * which requests a registration code, or to doinPhoneRegister, which validates everything and
 * posts the registration. Other targets are the links for phone login and account login, and the
 * checkbox toggle. A successful registration closes all stacked dialogs and hands the returned
 * login data to SDKManager.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.widget.EditTextWithDel;

public class PhoneRegisterDialog extends BaseDialog {
    /**
     * Public view fields and ids set in initView; bt_get_code also serves as the countdown target
     * after a code is sent.
     */
    public EditTextWithDel edit_xh_phone;
    public EditTextWithDel edit_xh_code;
    public TextView bt_get_code;
    public int bt_get_code_id;
    public int bt_login_id;
    public TextView tv_error_message;
    public EditTextWithDel edit_xh_pw;

    private int tv_phone_login_id;
    private int tv_account_login_id;
    private String phone;
    private String code;
    private String password;


    private TextView tv_phone_login;
    private TextView tv_account_login;


    /**
     * Agreement state as last returned by setCheckBoxButtonDrawable; both the setup call and each
     * checkbox click store its result here.
     */
    private boolean select = false;
    private CheckBox ck_agreement;
    private int ck_agreement_id;

    public PhoneRegisterDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_phone_register");
    }

    @Override
    protected void initView() {
        //手机号码输入框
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
                phone = s.toString().trim();
            }
        });

        //验证码输入框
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
                // Trimmed, so " 1234 " is checked and sent as "1234".
                code = s.toString().trim();
            }
        });

        //密码输入框
        edit_xh_pw = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_pw"));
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


        bt_get_code_id = ResourcesUtil.getIdId(getContext(), "bt_get_code");
        bt_get_code = findViewById(bt_get_code_id);
        bt_get_code.setOnClickListener(this);

        bt_login_id = ResourcesUtil.getIdId(getContext(), "bt_login");
        // Only the id is kept for this button; no field holds its view.
        findViewById(bt_login_id).setOnClickListener(this);

        tv_error_message = findViewById(ResourcesUtil.getIdId(getContext(), "tv_error_message"));

        tv_phone_login_id = ResourcesUtil.getIdId(getContext(), "tv_phone_login");
        tv_phone_login = findViewById(tv_phone_login_id);
        tv_phone_login.setOnClickListener(this);

        tv_account_login_id = ResourcesUtil.getIdId(getContext(), "tv_account_login");
        tv_account_login = findViewById(tv_account_login_id);
        tv_account_login.setOnClickListener(this);

        ck_agreement_id = ResourcesUtil.getIdId(getContext(), "ck_agreement");
        ck_agreement = findViewById(ck_agreement_id);
        ck_agreement.setOnClickListener(this);
        // Applied once at setup with select false; the returned value becomes the starting state.
        select = setCheckBoxButtonDrawable(select, ck_agreement);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_get_code_id)//获取验证码
        {
            getCode();
        } else if (viewId == bt_login_id) {
            doinPhoneRegister();
        } else if (viewId == tv_phone_login_id) {
            // Opens the phone login dialog; this dialog is not dismissed here.
            DialogManager.getInstance().showPhoneLoginDialog();
        } else if (viewId == tv_account_login_id) {
            // Clears the dialog stack before showing the account dialog and then dismisses this
            // dialog, the same order the password reset uses on success.
            DialogStack.removeAllDialog(SDKManager.getInstance().getGameActivity());
            DialogManager.getInstance().showAccountDialog();
            dismiss();
        } else if (viewId == ck_agreement_id) {
            // Each click passes the current state and stores what comes back, so select tracks the
            // checkbox across clicks.
            select = setCheckBoxButtonDrawable(select, ck_agreement);
        }
    }


    /**
     * Sends the registration request. The checks run in order phone, code, password, agreement and
     * stop at the first failure.
     */
    public void doinPhoneRegister() {
        if (!checkPhone(phone)) return;
        if (!checkcode(code)) return;
        if (!checkPassword(password)) return;
        // The agreement is checked last, after all input values pass.
        if (!checkCheckBox(ck_agreement)) return;
        // Loading is shown only once every check passes, and it is dismissed first in both
        // callbacks.
        showLoading();

        HttpApi.phoneRegister(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                dismisLoading();
                if (loginBean.getCode() == SDKConstants.Codes.success) {
                    // The returned LoginBean is passed to handleLoginSuccess only after closeAll
                    // has run for the game activity.
                    DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
                    SDKManager.getInstance().handleLoginSuccess(loginBean);
                } else {
                    // A non-success code keeps the form open and shows the server message in
                    // tv_error_message.
                    showErrorMessage(tv_error_message, loginBean.getMsg());
                }
            }

            @Override
            public void onError(String response
            ) {
                dismisLoading();
                // Network failures only report the error; the entered values stay in place for
                // another try.
                networkConnectionFailed();
            }
        }, phone, code, password);

    }


    public void getCode() {
        // No code request is sent for a phone that fails checkPhone.
        if (!checkPhone(phone)) return;

        HttpApi.getCode(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                // The reg code type asks for a registration code. A null reply counts as a failed
                // connection.
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    refreshCodeText(bt_get_code, "");
                } else if (response == null) {
                    networkConnectionFailed();
                } else {
                    showErrorMessage(tv_error_message, response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                // Transport errors are reported like a null reply.
                networkConnectionFailed();
            }
        }, phone, SDKConstants.CodeType.reg);

    }


}
