/*
 * Fetches a server-generated account name and password, fills the two input fields with them, and
 * lets the user register that account in one tap. initView resolves every view by resource name
 * through ResourcesUtil, routes clicks to this dialog's onClick and creates one WebDialog for the
 * agreement page; initData then requests the random account. onClick reads the base class's viewId
 * after super.onClick(v) and either validates input before doinRegister or switches to another
 * login dialog. A successful registration closes this dialog and every stacked dialog before
 * passing the result to SDKManager.handleLoginSuccess.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.ToastUitl;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.RandomAccounBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.widget.EditTextWithDel;

/**
 * 快速登录
 */
public class QuickLoginDialog extends BaseDialog {


    /**
     * Each view field is paired with an int id looked up by name in initView, and onClick compares
     * viewId against these ids rather than generated constants.
     */
    public EditTextWithDel edit_xh_account;
    public int edit_xh_account_id;

    public EditTextWithDel edit_xh_pw;
    public int edit_xh_pw_id;

    public Button bt_register;
    public int bt_register_id;

    public TextView tv_error_message;
    public int tv_error_message_id;


    /**
     * Overwritten from the trimmed field text on every register click, so validation never depends
     * on the text watchers.
     */
    private String userName;
    private String password;
    /**
     * Holds the value returned by setCheckBoxButtonDrawable for ck_agreement and is fed back into
     * it on each agreement click; it starts false for the first call in initView.
     */
    private boolean select = false;
    private CheckBox ck_agreement;
    private int ck_agreement_id;

    /**
     * Created once in initView and reused, with its URL set again on every agreement click.
     */
    private WebDialog webDialog;

    public QuickLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_quick_login");
    }

    @Override
    protected void initView() {
        edit_xh_account_id = ResourcesUtil.getIdId(getContext(), "edit_xh_account");
        edit_xh_pw_id = ResourcesUtil.getIdId(getContext(), "edit_xh_pw");
        bt_register_id = ResourcesUtil.getIdId(getContext(), "bt_register");
        tv_error_message_id = ResourcesUtil.getIdId(getContext(), "tv_error_message");
        edit_xh_account = findViewById(edit_xh_account_id);
        // Copies the field text after every edit, including the setText calls made when the random
        // account arrives.
        edit_xh_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userName = s.toString();
            }
        });
        edit_xh_pw = findViewById(edit_xh_pw_id);
        edit_xh_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userName = s.toString();

            }
        });
        tv_error_message = findViewById(tv_error_message_id);
        bt_register = findViewById(bt_register_id);
        bt_register.setOnClickListener(this);
        findViewById(ResourcesUtil.getIdId(getContext(), "tv_account_login")).setOnClickListener(this);
        findViewById(ResourcesUtil.getIdId(getContext(), "tv_phone_login")).setOnClickListener(this);
        ck_agreement_id = ResourcesUtil.getIdId(getContext(), "ck_agreement");
        ck_agreement = findViewById(ck_agreement_id);
        ck_agreement.setOnClickListener(this);
        // Applies the checkbox drawable once with the initial state before any click happens.
        select = setCheckBoxButtonDrawable(select, ck_agreement);
        webDialog = new WebDialog(getContext());
    }

    @Override
    protected void initData() {
        // The request is asynchronous; the fields are filled only for a non-null response whose
        // code equals the success code, any other code leaves them unchanged without a message,
        // and a transport error shows the network toast.
        HttpApi.getRandomAccount(new CallBack<RandomAccounBean>() {
            @Override
            public void onSuccess(RandomAccounBean response) {
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    edit_xh_account.setText(response.data.uname);
                    edit_xh_pw.setText(response.data.password);
                }
            }

            @Override
            public void onError(String response) {
                networkConnectionFailed(getContext());
            }
        });
    }

    public void networkConnectionFailed(Context context) {
        ToastUitl.showShort(ResourcesUtil.getString(context, ResourcesUtil.getStringId(context, "xh_network_connection_failed")));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checks run in order account, password, agreement, and the first failure returns, so
        // doinRegister is reached only when all three pass.
        if (viewId == bt_register_id) {
            // Trimming means an entry of " abc " is validated and sent as "abc".
            userName = edit_xh_account.getText().toString().trim();
            password = edit_xh_pw.getText().toString().trim();
            if (!checkAccount(userName)) {
                return;
            }
            if (!checkPassword(password)) {
                return;
            }
            if (!checkCheckBox(ck_agreement)) {
                return;
            }
            doinRegister(userName, password);
        }
        //切换账户登录方式
        else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_account_login")) {
            // These two ids are not cached, so they are resolved by name again on each click.
            DialogStack.showPrevious(SDKManager.getInstance().getGameActivity());
        }
        //切换手机账户登录方式
        else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_phone_login")) {
            DialogManager.getInstance().showPhoneLoginDialog();
        }
        //协议
        else if (viewId == ck_agreement_id) {
            // The stored state is toggled first; the agreement page opens only when the box ends
            // up checked, so unchecking just updates the drawable.
            select = setCheckBoxButtonDrawable(select, ck_agreement);
            webDialog.setUrl(SDKManager.getInstance().getInitBean().data.url.page.agreement);
            if (ck_agreement.isChecked()) {
                webDialog.showDialog();
            }
        }
    }

    public void doinRegister(String userName, String pw) {
        // Both callbacks dismiss the loading indicator before anything else.
        showLoading();
        HttpApi.accountRegister(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                dismisLoading();
                // A success code closes this dialog and all stacked dialogs before the login is
                // handed on; a null response is treated as a network failure; any other code shows
                // the server message in tv_error_message and keeps the dialog open.
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    dismiss();
                    DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
                    SDKManager.getInstance().handleLoginSuccess(response);
                } else if (response == null) {
                    networkConnectionFailed(getContext());
                } else {
                    showErrorMessage(tv_error_message, response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                dismisLoading();
                networkConnectionFailed(getContext());
            }
        }, userName, pw);
    }
}
