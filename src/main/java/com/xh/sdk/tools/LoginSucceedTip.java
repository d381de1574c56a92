/*
 * Shows a small banner with the logged-in user's phone number, or the login name when the phone is
 * empty, as a floating view added to the activity's WindowManager at the top centre. show adds the
 * view and slides it down. When that slide ends, a repeating layout refresh starts and dismiss is
 * scheduled; dismiss stops the refresh, slides the banner up and removes it. A PopOnCall gets the
 * change-button click and, unless that button was pressed, onFinish after removal. The constructor
 * builds the views and layout params that show relies on.
 */
package com.xh.sdk.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.database.SdkUser;

/**
 * 登录成功提示
 */
public class LoginSucceedTip {
    /**
     * Delay in milliseconds from the end of the slide-in until dismiss starts.
     */
    public static final long LOGIN_SUCCEED_SHOW_INTERVAL = 1000;
    /**
     * Length of each slide in milliseconds, also used as the refresh period.
     */
    public static final long ANIMATION_DURATION = 500;

    private Activity mContext;
    /**
     * Bound to the Looper of the thread that constructs the tip, which must have one; the posted
     * runnables touch views.
     */
    private Handler mHandler = new Handler();

    private View mViewFloat;
    private View layoutContent;
    private ImageView imgHead;
    private TextView txtTip;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    private SdkUser sdkUser;
    /**
     * Set false once the change button is pressed and never reset, so every later dismissal of
     * this instance skips onFinish.
     */
    private boolean isUnchanged = true;

    private PopOnCall popOnCall;

    public LoginSucceedTip(Activity mContext) {
        this.mContext = mContext;
        initView();
    }

    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Reposts itself every ANIMATION_DURATION until dismiss removes it, reapplying the layout
     * params with the activity window's token.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The decor view is fetched again on each run so the token follows the current
                // window.
                View view = mContext.getWindow().getDecorView();

                if (view != null) {
                    mLayoutParams.token = view.getWindowToken();
                }

                // A failure here is printed and the loop still reposts below.
                mWindowManager.updateViewLayout(mViewFloat, mLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.postDelayed(updateRunnable, ANIMATION_DURATION);
        }
    };


    public void show(SdkUser user) {
        sdkUser = user;
        // user must not be null, since this line runs outside the try; a non-empty phone is shown
        // in place of loginName.
        txtTip.setText(TextUtils.isEmpty(user.phone) ? user.loginName : user.phone);

        try {
            // Measuring with UNSPECIFIED before adding gives the full height, which sets where the
            // slide starts: for a 120 px banner, translationY runs from -120 to 0.
            mViewFloat.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Adding a view that is already attached, as when show is called again before removal,
            // throws and is only logged.
            mWindowManager.addView(mViewFloat, mLayoutParams);

            ObjectAnimator translationUp = ObjectAnimator.ofFloat(layoutContent, "translationY", -mViewFloat.getMeasuredHeight(), 0);
            translationUp.setInterpolator(new DecelerateInterpolator());
            translationUp.setDuration(ANIMATION_DURATION);
            translationUp.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Timeline for a show at 0 ms: the slide ends at 500, the first refresh runs
                    // at 1000, dismiss starts at 1500, and removal follows the slide-out at 2000.
                    mHandler.postDelayed(updateRunnable, ANIMATION_DURATION);
                    mHandler.postDelayed(notifyRunnable, LOGIN_SUCCEED_SHOW_INTERVAL);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            translationUp.start();
        } catch (Exception e) {
            LogUtil.d("添加浮标出错");
        }
    }

    private void dismiss() {
        try {
            // Stopping the refresh loop first keeps updateViewLayout from running on a view about
            // to be removed.
            mHandler.removeCallbacks(updateRunnable);
            if (mWindowManager != null) {
                // The slide-out reuses the height measured in show, moving from 0 to minus that
                // height.
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(layoutContent, "translationY", 0, -mViewFloat.getMeasuredHeight());
                translationUp.setInterpolator(new DecelerateInterpolator());
                translationUp.setDuration(ANIMATION_DURATION);
                translationUp.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The view is always removed; onFinish is called only if a PopOnCall is set
                        // and the change button was not pressed.
                        mWindowManager.removeView(mViewFloat);
                        if (popOnCall != null && isUnchanged) {
                            popOnCall.onFinish();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                translationUp.start();
            }
        } catch (Exception e) {

        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(View rootView, int id) {
        return (T) rootView.findViewById(id);
    }

    private void initView() {
        // The layout and view ids are resolved by name at run time through ResourcesUtil.
        mViewFloat = View.inflate(mContext, ResourcesUtil.getLayoutId(mContext, "xh_layout_auto_login"), null);
        layoutContent = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, "layoutContent"));
        imgHead = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, "imgHead"));
        txtTip = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, "txtTip"));
        Button btnChange = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, "btnChange"));
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popOnCall != null) {
                    popOnCall.onClick(v);
                    // Pressing the button stops the later dismiss from calling onFinish.
                    isUnchanged = false;
                }
            }
        });

        mWindowManager = mContext.getWindowManager();
        // The flags given here are replaced a few lines below.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        // Not focusable and not touch modal: key input stays with the activity and touches outside
        // the banner go to the windows behind it, while the banner still takes taps on its button.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // With top gravity and x and y of 0, the banner sits against the top edge, centred
        // horizontally.
        mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public LoginSucceedTip setPopOnCall(PopOnCall popOnCall) {
        this.popOnCall = popOnCall;
        return this;
    }

    public interface PopOnCall {

        void onClick(View view);

        void onFinish();
    }
}
