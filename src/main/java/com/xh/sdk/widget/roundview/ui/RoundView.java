/*
 * Keeps one shared ImageView. showRoundView first removes any earlier ball, then builds a new one.
 * It uses the bitmap decoded from the file path stored in SpUtils under full_img, and falls back
 * to the xh_round_view drawable when that path is empty or the file cannot be decoded. The ball is
 * 48dp square and pinned to the start edge, centred vertically, on the decor view. closeRoundView
 * detaches it and drops the reference, and it also works when no ball is shown.
 */
package com.xh.sdk.widget.roundview.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.SpUtils;
import com.xh.sdk.SDKManager;
import com.xh.sdk.tools.Utils;

/**
 * The floating ball over the game: the cached full_img (else a placeholder); tapping it opens the
 * login answer's ball url.
 */
public class RoundView {
    private static final RoundView instance = new RoundView();
    private ImageView ball;

    public static RoundView getInstance() {
        return instance;
    }

    public void showRoundView(Activity activity) {
        closeRoundView(activity);
        ball = new ImageView(activity);
        String path = (String) SpUtils.getValue("full_img", "");
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            ball.setImageBitmap(bitmap);
        } else {
            ball.setImageResource(ResourcesUtil.getDrawableId(activity, "xh_round_view"));
        }
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login answer is read at tap time, so it must still be set then, with a
                // non-null data.ball.
                Utils.loadUrl(SDKManager.getInstance().getLoginBean().data.ball.url);
            }
        });
        // 48dp converted to pixels for the display's density, e.g. 144 pixels at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(ball, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void closeRoundView(Activity activity) {
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
    }
}
