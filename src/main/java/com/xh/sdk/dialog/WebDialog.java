package com.xh.sdk.dialog;

import android.content.Context;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.sdk.view.WebViewBase;

/**
 * Shows a web page over the game; the close button or the back key closes it (unless an
 * OnKeyListener consumes the key).
 */
public class WebDialog extends BaseDialog {
    /**
     * Stays null until initView, which is why loadUrl checks it.
     */
    private WebViewBase xh_web;
    private String url;

    public WebDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_web");
    }

    @Override
    protected void initView() {
        xh_web = findViewById(ResourcesUtil.getIdId(getContext(), "xh_web"));
    }

    @Override
    protected void initData() {
        loadUrl();
    }

    public WebDialog setUrl(String url) {
        this.url = url;
        loadUrl();
        return this;
    }

    /**
     * Runs from both setUrl and initData: whichever comes second loads, since either the view or
     * the url may be missing at first.
     */
    private void loadUrl() {
        if (xh_web != null && url != null) {
            xh_web.loadUrl(url);
        }
    }

    @Override
    public WebDialog showDialog() {
        super.showDialog();
        return this;
    }

    /**
     * Closes through dismisDialog, so overrides such as the order check in PayListDialog also run
     * on back.
     */
    @Override
    public void onBackPressed() {
        dismisDialog();
    }
}
