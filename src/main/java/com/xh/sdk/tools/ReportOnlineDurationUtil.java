/*
 * Tracks play time for a player who is not an adult and pings the server every few minutes,
 * showing a duration tip when the server says play must stop. init hooks the Application's
 * activity lifecycle. When no activity resumes within CHECK_DELAY after a pause, the app counts as
 * backgrounded, and a one-shot monitor timer stops the report timer after MONITOR_INTERVAL.
 * Returning to the foreground cancels the monitor and, if reporting had been stopped and is still
 * allowed, restarts it. All of this state lives in public fields of the singleton and is read and
 * written from the main thread and from Timer threads.
 */
package com.xh.sdk.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.xh.libcommon.tools.LogUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.IdAuthPping;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.dialog.DialogManager;
import com.xh.sdk.interfaces.CallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 上报游客游戏状态工具
 */

public class ReportOnlineDurationUtil {

    public volatile static ReportOnlineDurationUtil instance = null;

    /**
     * Lazily creates the single instance with double-checked locking; the volatile field ensures
     * another thread never sees a half-built object.
     */
    public static ReportOnlineDurationUtil getInstance() {
        if (instance == null) {
            synchronized (ReportOnlineDurationUtil.class) {
                if (instance == null) {
                    instance = new ReportOnlineDurationUtil();
                }
            }
        }
        return instance;
    }

    public Timer reportTimer = null;
    /**
     * Minutes. Used both as the timer period (converted to ms, at least one minute) and as the
     * amount added to onlineDuration per tick, so the two stay in step for positive values.
     */
    public long timeIntervalLimit = 3L;//分钟，上报间隔时间限制
    /**
     * Minutes of play accumulated by report ticks; no shown code resets it, so it keeps growing
     * across timer restarts.
     */
    public long onlineDuration = 0L;

    public Timer monitorTimer = null;
    /**
     * Set only by stopReportTimer when a live timer is cancelled, and cleared on resume just
     * before a restart; it starts false, so a resume never starts reporting that was not started
     * at least once.
     */
    public boolean mReportTimerStopped = false;
    public boolean isReportTimerAvailable = true;
    public static final int MONITOR_INTERVAL = 60 * 1000;
    public static final int CHECK_DELAY = 500;
    public boolean mForeground = false;
    /**
     * Together with mForeground, this marks a pause that is not yet treated as going to background
     * until CHECK_DELAY has passed.
     */
    public boolean mPaused = true;
    public Handler mHandler = new Handler();
    public Runnable mCheck;

    public static int status = 0;

    public static boolean hasShownRestDurationDialog = false;
    public static boolean hasShownRemainingDialog = false;

    //设置间隔时间
    public void setTimeIntervalLimit(long timeIntervalLimit) {
        this.timeIntervalLimit = timeIntervalLimit;
    }

    public void setReportTimerAvailable(boolean available) {
        isReportTimerAvailable = available;
    }

    /**
     * 初始化
     *
     * @param app 入口
     */
    public void init(Application app) {
        try {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(final Activity activity) {
                    mPaused = false;
                    boolean wasBackground = !mForeground;
                    mForeground = true;

                    // Cancels the pending background check, so switching between activities within
                    // 500 ms never counts as leaving the app.
                    if (mCheck != null) mHandler.removeCallbacks(mCheck);

                    if (wasBackground) {
                        stopMonitorTimer(activity);
                        // Restarts only when the report timer was really stopped (for example by
                        // the monitor) and reporting has not been disabled through
                        // setReportTimerAvailable.
                        if (mReportTimerStopped && isReportTimerAvailable) {
                            mReportTimerStopped = false;
                            startReportTimer(activity);
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    mPaused = true;

                    if (mCheck != null) mHandler.removeCallbacks(mCheck);

                    // If no activity resumes within 500 ms, mPaused is still true when this runs,
                    // so the app is marked as background and the monitor is armed.
                    mHandler.postDelayed(mCheck = new Runnable() {
                        @Override
                        public void run() {
                            if (mForeground && mPaused) {
                                mForeground = false;
                                startMonitorTimer();
                            }
                        }
                    }, CHECK_DELAY);
                }


                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        } catch (Exception ignored) {
        }

    }

    /**
     * 开启上报计时
     */
    public void startReportTimer(Context context) {
        LogUtil.d("ReportOnlineDurationUtil...startReportTimer");

        // Cancels any earlier timer first so only one report timer runs at a time.
        stopReportTimer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; with the default of 3, two ticks leave
                // onlineDuration at 6.
                onlineDuration += timeIntervalLimit;
                LogUtil.d("ReportOnlineDurationUtil...onlineDuration: " + onlineDuration);
                // Once the player counts as an adult, the timer cancels itself from inside its own
                // task and no ping is sent.
                if (SDKManager.getInstance().isAdult()) {
                    LogUtil.d("ReportOnlineDurationUtil...stopUploadTouristStatusTimer: tourist has been an adult");
                    stopReportTimer();
                    return;
                }
                HttpApi.idAuthPping(new CallBack<IdAuthPping>() {
                    @Override
                    public void onSuccess(IdAuthPping result) {
                        // Only a success code updates the stored auth state; when enter_game is
                        // false, every stacked dialog on the game activity is closed before the
                        // server's message is shown. onError ignores failures, so the next tick
                        // simply pings again.
                        if (null != result && result.code == SDKConstants.Codes.success) {
                            SDKManager.getInstance().setIdAuthPping(result);
                            if (!result.data.enter_game) {
                                DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
                                DialogManager.getInstance().showDurationTips(result.data.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
            }
        };


        reportTimer = new Timer();
        // Delay and period are both timeIntervalLimit minutes; 3 gives 180000 ms. Timer.schedule
        // throws IllegalArgumentException for a period of zero or less, so the period is at least
        // one minute.
        reportTimer.schedule(timerTask, (timeIntervalLimit > 0 ? timeIntervalLimit * 60 * 1000 : 0), Math.max(timeIntervalLimit, 1) * 60 * 1000);

    }


    /**
     * 停止上报计时
     */
    public void stopReportTimer() {
        if (reportTimer != null) {
            LogUtil.d("ReportOnlineDurationUtil...stopReportTimer");
            // purge drops cancelled tasks from the queue and cancel ends the Timer thread; a
            // cancelled Timer cannot be reused, hence the null.
            reportTimer.purge();
            reportTimer.cancel();
            reportTimer = null;
            mReportTimerStopped = true;

        }
    }

    /**
     * 开启监控计时
     */
    public void startMonitorTimer() {
        try {
            // Arms only while reporting runs and no monitor is pending, so repeated background
            // checks never stack monitors; a single run stops reporting after 60000 ms in
            // background.
            if (reportTimer != null && monitorTimer == null) {
                LogUtil.d("ReportOnlineDurationUtil...startMonitorTimer");
                monitorTimer = new Timer();
                monitorTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        stopReportTimer();
                    }
                }, MONITOR_INTERVAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止监控计时
     *
     * @param ctx 调用页面
     */
    public void stopMonitorTimer(Activity ctx) {
        try {
            // Cancelling before it fires keeps reporting alive through short trips to background;
            // clearing the field lets the next background check arm a new monitor, even after the
            // old one has already fired.
            if (monitorTimer != null) {
                LogUtil.d("ReportOnlineDurationUtil...stopMonitorTimer");
                monitorTimer.cancel();
                monitorTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
