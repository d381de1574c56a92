/*
 * Shows the account-and-password login dialog inside BaseDialog's lifecycle: onCreate calls
 * initView to resolve views by resource name and wire clicks, then initData, which attaches text
 * watchers and prefills the fields from the first locally saved user. The watchers mirror the edit
 * texts into userName and password, which the login button validates and sends through
 * HttpApi.accountLogin. A drop-down of saved accounts is built each time the window gains focus,
 * because it is sized from the root view's measured width. It opens from the history icon, and
 * picking or deleting an entry rewrites both fields. Other links open the quick-login, phone-login
 * and forgot-password dialogs.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.libcommon.global.AppGlobals;
import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.database.SdkUser;
import com.xh.libcommon.tools.database.SdkUserTable;
import com.xh.sdk.adapter.UserListAdapter;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.widget.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

public class AccountDialog extends BaseDialog {

    /**
     * Widgets are found through ids looked up by name at runtime, so each one has a paired *_id
     * int that onClick compares with BaseDialog.viewId.
     */
    public EditTextWithDel edit_xh_account;
    public TextView tv_error_message;
    public int edit_xh_account_id;
    public EditTextWithDel edit_xh_pw;
    public int edit_xh_pw_id;
    private ImageView xh_eye;
    private int xh_eye_id;
    private TextView tv_forget_password;
    private int tv_forget_password_id;
    public Button bt_login;
    public int bt_login_id;
    public int tv_error_message_id;
    private TextView tv_quick_login;
    private int tv_quick_login_id;
    private TextView tv_phone_login;
    private int tv_phone_login_id;
    private int img_history_id;

    /**
     * Last text reported by the watchers added in initData. These are the values the login button
     * submits, and they stay null until the first text change.
     */
    private String userName;
    private String password;

    private List<SdkUser> allSDKUsers;
    private ListView userslistView;
    private View popwindowView;
    private PopupWindow popupWindow;
    private UserListAdapter userListAdapter;
    private View root;
    /** 是否显示密码 */
    private boolean isShowingPsw = false;


    public AccountDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(),"xh_dialog_account_login");
    }

    @Override
    protected void initView() {
        // Relies on BaseDialog.onCreate having resolved action_back before it calls initView, so
        // this dialog shows no back arrow.
        goneBack();
        img_history_id=ResourcesUtil.getIdId(getContext(),"img_history");
        findViewById(img_history_id).setOnClickListener(this);
        edit_xh_account_id=ResourcesUtil.getIdId(getContext(),"edit_xh_account");
        edit_xh_pw_id=ResourcesUtil.getIdId(getContext(),"edit_xh_pw");
        tv_error_message_id=ResourcesUtil.getIdId(getContext(),"tv_error_message");
        edit_xh_account=findViewById(edit_xh_account_id);
        tv_error_message=findViewById(tv_error_message_id);
        edit_xh_pw=findViewById(edit_xh_pw_id);
        xh_eye_id=ResourcesUtil.getIdId(getContext(),"xh_eye");
        xh_eye=findViewById(xh_eye_id);
        xh_eye.setOnClickListener(this);
        tv_forget_password_id=ResourcesUtil.getIdId(getContext(),"tv_forget_password");
        tv_forget_password=findViewById(tv_forget_password_id);
        tv_forget_password.setOnClickListener(this);
        bt_login_id=ResourcesUtil.getIdId(getContext(),"bt_login");
        bt_login=findViewById(bt_login_id);
        bt_login.setOnClickListener(this);
        tv_quick_login_id=ResourcesUtil.getIdId(getContext(),"tv_quick_login");
        tv_quick_login=findViewById(tv_quick_login_id);
        tv_quick_login.setOnClickListener(this);
        tv_phone_login_id=ResourcesUtil.getIdId(getContext(),"tv_phone_login");
        tv_phone_login=findViewById(tv_phone_login_id);
        tv_phone_login.setOnClickListener(this);
        // root serves as both the popup's anchor and its width reference. It is only read after
        // the window has focus and layout has run.
        root = findViewById(ResourcesUtil.getIdId(getContext(),"root"));

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so a new popup, adapter and set of listeners is built each
        // time. The width comes from root.getMeasuredWidth(), which only holds a real value after
        // a layout pass.
        if (hasFocus){
            popwindowView = View.inflate(getContext(),ResourcesUtil.getLayoutId(getContext(),"xh_layout_login_popwindow"),null);
            //宽度与根布局一致
            popupWindow = new PopupWindow(root,root.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,true) {
                //API 24 及以上限制弹窗高度不超过锚点的可见区域
                public void superShowAsDropDown(View anchor) {
                    super.showAsDropDown(anchor);
                }

                @Override
                public void showAsDropDown(View anchor) {
                    // Below API 24 the height stays as constructed, wrap content, and the base
                    // drop-down runs unchanged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Rect outRect = new Rect();
                        // outRect receives the anchor's visible bounds in global coordinates, and
                        // its bottom is the cap. If no part of the anchor is visible, the height
                        // falls back to wrap content.
                        if (anchor.getGlobalVisibleRect(outRect)) {
                            final View view = getContentView();
                            // If the content has not been measured yet this is 0, so the else
                            // branch defers the check until layout.
                            int height = view.getMeasuredHeight();
                            // Example: a measured height of 900 with outRect.bottom at 600 gives a
                            // popup height of 600. A measured height of 400 keeps wrap content.
                            if (height >= outRect.bottom) {
                                setHeight(outRect.bottom);
                            } else {
                                setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                                ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        int height = view.getHeight();
                                        // Waits for the first layout that yields a real height,
                                        // then unregisters itself so the cap is applied once.
                                        // update() pushes the new height to the popup that is
                                        // already showing.
                                        if (height > 0) {
                                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            if (height >= outRect.bottom) {
                                                setHeight(outRect.bottom);
                                                update();
                                            }
                                        }
                                    }
                                };
                                view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                            }
                        } else {
                            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                    }
                    // Reached on every path, so the popup still shows when the anchor is not
                    // visible.
                    superShowAsDropDown(anchor);
                }
            };

            //设置外部区域响应事件
            popupWindow.setOutsideTouchable(true);
            //设置自定义的布局
            popupWindow.setContentView(popwindowView);

            //获得listview对象
            userslistView = popwindowView.findViewById(ResourcesUtil.getIdId(getContext(),"listView"));
            userListAdapter = new UserListAdapter(getContext());
            //设置数据源
            userslistView.setAdapter(userListAdapter);
            userslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Fills both fields from the chosen saved account. The text watchers then
                    // carry the values into userName and password.
                    SdkUser item = (SdkUser) userListAdapter.getItem(position);
                    if (item!=null){
                        //设置selectEditText的值
                        edit_xh_account.setText(item.loginName);
                        edit_xh_pw.setText(item.password);
                        //弹窗隐藏
                        popupWindow.dismiss();
                    }

                }

            });


            // Handles an entry removed from the list. When none remain, both fields are cleared
            // and the popup closes; otherwise the first remaining account is loaded.
            userListAdapter.setDeleteUserListener(new UserListAdapter.DeleteUserListener() {
                @Override
                public void onDelete(int position) {
                    //如果还有数据那么就取第一个
                    if (userListAdapter.getCount()==0){
                        //重置为空
                        edit_xh_account.setText("");
                        edit_xh_pw.setText("");
                        //让删除以后剩下为空的时候吧弹窗消失掉
                        popupWindow.dismiss();
                        return;
                    }
                    refreshUser();
                }


            });
        }
    }

    private void refreshUser() {
        // Takes adapter position 0, the top remaining account. The only caller reaches this when
        // the adapter count is non-zero.
        SdkUser item = (SdkUser) userListAdapter.getItem(0);
        if (item!=null){
            //设置selectEditText的值
            edit_xh_account.setText(item.loginName);
            edit_xh_pw.setText(item.password);
        }
    }

    @Override
    protected void initData() {
        // Watchers are attached before readLocalUser fills the fields, so the prefilled account
        // and password also reach userName and password. In the reverse order, both would stay
        // null until the user typed.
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

        edit_xh_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 password=s.toString();
            }
        });

        readLocalUser();
    }

    private void readLocalUser(){
        // Reads every saved user from the local table. The first entry of the returned list
        // prefills the form.
        allSDKUsers = SdkUserTable.getInstance(AppGlobals.getApplication()).getAllSDKUsers();
        if (allSDKUsers!=null && allSDKUsers.size()>0){
            SdkUser sdkUser = allSDKUsers.get(0);
            if (edit_xh_account!=null && edit_xh_pw!=null){
                edit_xh_account.setText(sdkUser.loginName);
                edit_xh_pw.setText(sdkUser.password);
                // Passing true masks the password and returns false, which keeps isShowingPsw in
                // step with the eye icon.
                isShowingPsw = isShowPsw(true, getContext(), edit_xh_pw, xh_eye);
            }
        }else {
            // With a null or empty list, both fields are cleared.
            if (edit_xh_account!=null && edit_xh_pw!=null){
                edit_xh_account.setText("");
                edit_xh_pw.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Must run first, because the base class stores the clicked id in viewId and handles back
        // and close before the branches below compare against it.
        super.onClick(v);
        if (viewId==bt_login_id){
            // Each check shows its own toast on failure, so the request is only sent when both the
            // account and the password pass.
            if (!checkAccount(userName)){
                return;
            }
            if (!checkPassword(password)){
                return;
            }
            doinLogin(userName,password);

        }else if (viewId==tv_quick_login_id){

            new QuickLoginDialog(getContext()).showDialog();
        }else if (viewId==tv_phone_login_id){

            new PhoneLoginDialog(getContext()).showDialog();
        }else if (viewId==tv_forget_password_id){

            DialogManager.getInstance().showForgetPasswordDialog();
        }else if (viewId==img_history_id){
            // Reloads the saved users on every click, so the list reflects the current table
            // before the popup opens. The popup only opens when at least one user exists.
            ArrayList<SdkUser> allSDKUsers = SdkUserTable.getInstance(AppGlobals.getApplication()).getAllSDKUsers();
            if (userListAdapter!=null){
                userListAdapter.addDatas(allSDKUsers);
            }

            //获取账号输入框的位置
            int[] location = new int[2];
            edit_xh_account.getLocationOnScreen(location);
            //判断个数
            if (allSDKUsers!=null && allSDKUsers.size()>0){
                // The one-argument form runs the height cap above; the list drops directly below
                // root.
                popupWindow.showAsDropDown(root);
            }
        }else if (viewId==xh_eye_id){
            // isShowPsw flips the masking and returns the new state, which is kept for the next
            // click.
            isShowingPsw = isShowPsw(isShowingPsw, getContext(), edit_xh_pw, xh_eye);
        }
    }

    public void doinLogin(String userName,String pw){
        showLoading();
        HttpApi.accountLogin(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                dismisLoading();
                // Only code 200 counts as success, and it closes this dialog with dismiss() rather
                // than dismisDialog(). Any other code shows the response message, which is hidden
                // again after two seconds.
                if (response.getCode()==SDKConstants.Codes.success){
                    //登录成功
                    dismiss();
                }else {
                    showErrorMessage(tv_error_message,response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                dismisLoading();
                // A transport failure shows the generic network-failure toast instead of an inline
                // message.
                networkConnectionFailed();
            }
        },userName,pw);
    }

    @Override
    public void refreshData() {
        readLocalUser();
    }
 }
