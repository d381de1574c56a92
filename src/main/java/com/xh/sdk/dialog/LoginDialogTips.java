/*
 * Shows a server-requested web page dialog at login, either at once or after a delay in minutes,
 * and can block the back key.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.webkit.WebView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.LoginDialogBean;

/**
 * 登陆弹窗提示,需要服务器通知弹窗才显示，弹窗包含的是一个网页
 */
public class LoginDialogTips extends BaseDialog implements Runnable {
    public WebView xh_wb;
    public LoginDialogBean loginDialogBean;

    public LoginDialogTips(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_logintips");
    }

    @Override
    protected void initView() {
        int xh_wb_id = ResourcesUtil.getIdId(getContext(), "xh_wb");
        xh_wb = findViewById(xh_wb_id);
    }

    @Override
    protected void initData() {
        //加载网页
        xh_wb.loadUrl(loginDialogBean.data.url);
    }

    /**
     * 登陆弹窗
     */
    public void show(LoginDialogBean loginDialogBean) {

        if (loginDialogBean == null) return;
        if (loginDialogBean.data.state == 0) return;//关闭弹窗
        // The bean is stored before any show, because initData loads its data.url.
        this.loginDialogBean = loginDialogBean;
        //如果是0，直接弹窗，大于0则延迟 interval 分钟后弹窗
        if (loginDialogBean.data.interval == 0) {
            super.show();
        } else if (loginDialogBean.data.interval > 0) {
            // The dialog itself is the Runnable. For interval 2 the delay is 2 * 60 * 1000 =
            // 120000 ms, after which run() shows it through the main handler. A negative interval
            // shows nothing.
            SDKManager.getInstance().getMainHandler().postDelayed(this, loginDialogBean.data.interval * 60 * 1000);

        }

    }

    @Override
    public void run() {
        super.show();
    }

    @Override
    public void onBackPressed() {
        // back equal to 0 consumes the back key, so the page cannot be dismissed that way; any
        // other value, or no bean, keeps the default behaviour.
        if (loginDialogBean != null && loginDialogBean.data.back == 0) return;
        super.onBackPressed();
    }
}
