/*
 * Serves as the base for the SDK's dialogs: a themed, non-cancelable window with no animation. Its
 * onCreate resolves the common header views by resource name, then calls the subclass hooks
 * getLayoutId, initView and initData in that order. Click handling records the clicked id in
 * viewId before it handles back and close, so subclasses call super.onClick first and then branch
 * on viewId. Showing and going back pass through DialogStack with SDKManager's game activity.
 * Helpers cover the loading dialog, timed error text, validation toasts, a verification-code
 * countdown driven by a Timer and a Handler, and password and checkbox toggles.
 */
package com.xh.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.ToastUitl;
import com.xh.sdk.SDKManager;
import com.xh.sdk.tools.CommonUtils;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.widget.EditTextWithDel;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseDialog extends Dialog implements View.OnClickListener, Handler.Callback {
    private int iv_head_logo_id;
    private ImageView xh_close;
    public int xh_close_id;
    public int action_back_id;
    private ImageView action_back;
    private ImageView iv_head_logo;
    private TextView tv_title;
    private int tv_title_id;
    /**
     * Set once a countdown starts, so dismiss knows the timer and handler exist and must be
     * stopped.
     */
    private boolean isStarGetCode=false;

    private TextView btnGetCode;
    private String codeText="重新获取";
    private Timer timer;
    private int count = 60;
    private Handler handler;
    /**
     * Id of the last clicked view, written by onClick. Subclasses compare it with their own ids.
     */
    public int viewId;
    private LinearLayout ll_main_base;
    private LoadingDialog loadingDialog;


    public Object getDatas() {
        return datas;
    }


    /**
     *  配置数据 例如ID ，和一些变化的数据
     */
    public BaseDialog setDatas(Object datas) {
        // Returns this, so calls can be chained, e.g. setDatas(x).showDialog().
        this.datas = datas;
        return this;
    }

    private Object datas;

    public BaseDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context,"xh_ThemeAppDialog"));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //关闭窗口动画
        Window window = getWindow();
        // Applied before super.onCreate: the window has no enter or exit animation, and neither
        // the back key nor an outside tap dismisses it.
        window.setWindowAnimations(0);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        // Android requires the no-title feature to be requested before setContentView installs the
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        ll_main_base = findViewById(ResourcesUtil.getIdId(getContext(),"ll_main_base"));
        action_back_id = ResourcesUtil.getIdId(getContext(),"action_back");
        iv_head_logo_id = ResourcesUtil.getIdId(getContext(),"iv_head_logo");
        tv_title_id = ResourcesUtil.getIdId(getContext(),"tv_title");

        xh_close_id = ResourcesUtil.getIdId(getContext(),"xh_close");
        xh_close = findViewById(xh_close_id);
        // xh_close and action_back are null-checked here, but setTitle, goneBack, goneHead and
        // setCloseVisibility assume their views exist in the layout.
        if(xh_close!=null){
            xh_close.setOnClickListener(this);
        }
        action_back = findViewById(action_back_id);
        if(action_back!=null){
            action_back.setOnClickListener(this);
        }
        iv_head_logo = findViewById(iv_head_logo_id);
        tv_title = findViewById(tv_title_id);

        // Created before the hooks, so subclasses can call showLoading from initView or initData.
        loadingDialog = new LoadingDialog(getContext());


        // initView must come first because initData implementations use the views it binds.
        initView();
        initData();
    }

    public void setTitle(String title) {
        // TextUtils.isEmpty treats null and an empty string alike, and either case shows the logo
        // in place of the title.
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
            iv_head_logo.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
            iv_head_logo.setVisibility(View.GONE);
        }
    }

    public void setTitleColor(int color) {
        if (tv_title != null) {
            tv_title.setTextColor(color);
        }
    }

    public void setHeadBackground(int resid){
        ll_main_base.setBackgroundResource(resid);
    }
    public void goneBack(){
        action_back.setVisibility(View.GONE);
    }
    public void goneHead(){
        findViewById(ResourcesUtil.getIdId(getContext(),"layout_title")).setVisibility(View.GONE);
    }

    public void setCloseVisibility(boolean visible){
        this.xh_close.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void showLoading(String title){
        // A loading dialog that is already showing is dismissed and shown again before the new
        // title is set.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();

        }
        loadingDialog.show();
        loadingDialog.setTitle(title);
    }
    public void showLoading(){
        showLoading("");
    }
    public void dismisLoading(){
        loadingDialog.dismiss();
    }
    /**
     * 获取到子界面的布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    public String getString(int rId) {
        return getContext().getString(rId);
    }

    @Override
    public void show() {
        //设置为不可获得焦点的状态
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The window is shown while flagged not focusable, the immersive flags are set on its
        // decor view, and only then is focus allowed. This keeps the system bars hidden when the
        // dialog takes focus.
        super.show();

        fullScreenImmersive(getWindow().getDecorView());
        //设置成默认的状态
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void fullScreenImmersive(View view){
        // Below API 19 nothing changes. From API 19 on, the bars are hidden, the layout extends
        // under them, and sticky immersive mode hides them again after a swipe reveals them.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            int uiOptions= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN   // 不影响主布局 全屏
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION   //隐藏虚拟按键
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 粘着性，显示之后自动消失
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            view.setSystemUiVisibility(uiOptions);

        }
    }

    public void showShort(String conten){
        Toast.makeText(getContext(),conten,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        viewId = v.getId();
        if (viewId==action_back_id){
            //返回上一级界面
            dismisDialog();
        }else if (viewId==xh_close_id){
            dismisDialog();
        }
    }

    /**
     *显示信息同时2秒后隐藏
     */
    public  void showErrorMessage(TextView textView,final String Message) {
        // The hide step is posted to SDKManager's main handler. If there is no handler, the text
        // stays visible.
        Handler mainHandler = SDKManager.getInstance().getMainHandler();
        // 显示控件
        textView.setVisibility(View.VISIBLE);
        textView.setText(Message);
        // 开启2000毫秒的延时
        if (mainHandler!=null){
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE rather than GONE, so the message slot keeps its space in the
                    // layout.
                    textView.setVisibility(View.INVISIBLE);
                }
            }, 2000);
        }

    }

    public BaseDialog showDialog(){
        // Without a game activity, the dialog is returned but never registered with DialogStack.
        if (SDKManager.getInstance().getGameActivity()!=null){
            DialogStack.addDialog(SDKManager.getInstance().getGameActivity(), this);
            return this;
        }
        return this;
    }

    public void dismisDialog(){
        // Back and close both route here rather than calling dismiss() directly.
        DialogStack.showPrevious(SDKManager.getInstance().getGameActivity());
    }

    public void networkConnectionFailed(){
        int xh_network_connection_failed_id = ResourcesUtil.getStringId(getContext(), "xh_network_connection_failed");
        String xh_network_connection_failed = getString(xh_network_connection_failed_id);
        ToastUitl.showShort(xh_network_connection_failed);
    }

    public boolean checkAccount(String account) {
        // Each check helper returns the validator's flag and toasts its message only on failure.
        Pair<Boolean, String> booleanStringPair = CommonUtils.validUserName_Login(account);
        if (!booleanStringPair.first){
            showShort(booleanStringPair.second);
        }
        return  booleanStringPair.first;
    }

    public boolean checkPassword(String password) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validPassWord(password);
        if (!booleanStringPair.first){
            showShort(booleanStringPair.second);
        }
        return  booleanStringPair.first;
    }

    public boolean checkPhone(String phone) {
        boolean mobileNo = CommonUtils.isMobileNo(phone);
        if (!mobileNo){
            showShort("手机号码格式有误");
        }
        return  mobileNo;
    }

    public boolean checkcode(String code) {
        // Only emptiness is checked: null and an empty string both fail.
        if (TextUtils.isEmpty(code)){
            showShort("验证码输入有误！");
            return  false;
        }

        return  true;
    }

    public boolean checkName(String name) {
        Pair<Boolean, String> booleanPair = CommonUtils.validRealname(name);
        if (!booleanPair.first){
            showShort(booleanPair.second);
        }

        return  booleanPair.first;
    }
    public boolean checkId(String id) {
        Pair<Boolean, String> booleanPair = CommonUtils.validId(id);
        if (!booleanPair.first){
            showShort(booleanPair.second);
        }
        return  booleanPair.first;
    }

    public void refreshCodeText(TextView btnGetCode,String codeText) {
        this.btnGetCode = btnGetCode;
        isStarGetCode = true;
        // 初始化定时器和handler
        this.timer = new Timer();
        // Handler(this) binds to the calling thread's looper, so ticks sent from the Timer thread
        // are handled back on that thread, where the button is updated.
        this.handler = new Handler(this);
        this.btnGetCode.setEnabled(false);
        //如果参数不空就用替换
        if(!TextUtils.isEmpty(codeText)){
           this. codeText = codeText;
        }
        // Fires at once and then every second. Trace: the ticks show 59s, 58s … 1s, and the
        // sixtieth tick brings count to 0, which re-enables the button, restores the text and
        // cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The button's view id doubles as the message code, matching the check in
                // handleMessage.
                handler.sendEmptyMessage(BaseDialog.this.btnGetCode.getId());
            }
        }, 0, 1000);//表示立即执行  每1秒刷新一次
    }

    public  boolean checkCheckBox(CheckBox checkBox){
        if (checkBox.isChecked()){
            //选中
            return  true;
        }else {
           ToastUitl.showShort("请同意协议");
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == btnGetCode.getId()) {
            count = count - 1;
            if (count == 0) {
                btnGetCode.setEnabled(true);
                //获取验证码功能
                count = 60;
                timer.cancel();
                btnGetCode.setText(codeText);
            } else {
                btnGetCode.setText("" + count + "s");
            }
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    @Override
    public void dismiss() {
        // Stops the timer and drops queued ticks, so no update reaches the button after the dialog
        // closes.
        if (isStarGetCode){
            // 关闭定时器
            timer.cancel();
            // 移除消息
            handler.removeMessages(btnGetCode.getId());
        }
        super.dismiss();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
    }

    /**
     * Toggles visibility and returns the new state: true in masks the text and returns false,
     * while false in shows plain text and returns true. The cursor moves to the trimmed text's
     * length. On any throwable, the value assigned so far is returned, which is false if the
     * failure came first.
     */
    public static boolean isShowPsw(boolean isShowing,Context ctx,EditTextWithDel mEditPassWord,ImageView imgSwitch) {
        boolean isShowingPsw=false;
        try {
            if (isShowing) {
                mEditPassWord.setTransformationMethod(new PasswordTransformationMethod());
                imgSwitch.setImageDrawable(ctx.getDrawable(ResourcesUtil.getDrawableId(ctx,"xh_dl_login_disobserve_btn_nromal")));
                isShowingPsw = false;
                if (!TextUtils.isEmpty(mEditPassWord.getText().toString().trim())) {
                    mEditPassWord.setSelection(mEditPassWord.getText().toString().trim().length());
                }
            } else {
                mEditPassWord.setTransformationMethod(null);
                imgSwitch.setImageDrawable(ctx.getDrawable(ResourcesUtil.getDrawableId(ctx,"xh_dl_login_observe_btn_normal")));
                isShowingPsw = true;
                if (!TextUtils.isEmpty(mEditPassWord.getText().toString().trim())) {
                    mEditPassWord.setSelection(mEditPassWord.getText().toString().trim().length());
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return isShowingPsw;
        }
        return isShowingPsw;
    }

    /**
     * Uses the same toggle shape: true applies bg_2 and returns false, false applies bg_1 and
     * returns true, so the caller keeps the result as its next flag.
     */
    public boolean setCheckBoxButtonDrawable(boolean select, CheckBox checkBox) {
        if (select) {
            checkBox.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(),"xh_sdk_checkbox_shape_bg_2"));
            return false;
        } else {
            checkBox.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(),"xh_sdk_checkbox_shape_bg_1"));
            return true;
        }
    }
}
