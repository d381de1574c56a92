/*
 * Runs the SDK's client-side flows against HttpApi and the SDKManager singleton. init fetches the
 * floating-ball config and initializes the SDK. login resumes a saved session or shows the account
 * dialog, and logout, pay, role reporting and exit confirmation act on the current game activity.
 * Results come back through CallBack instances whose onSuccess compares the response code with
 * SDKConstants.Codes.success. SDKManager holds the listeners, the game activity, the init bean and
 * the ball config, while SpUtils persists the token and the cached image paths. login does nothing
 * until SDKManager holds a successful InitBean, and UI steps run through runOnUiThread, so the
 * game activity must be set first.
 */
package com.xh.sdk.openapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.xh.fastjson.JSON;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.ToastUitl;
import com.xh.libcommon.tools.database.SdkUser;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.BallBean;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.bean.InitBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.TopMsg;
import com.xh.sdk.bean.Uinfo;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.dialog.DialogManager;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.tools.LoginSucceedTip;
import com.xh.sdk.tools.ReportOnlineDurationUtil;
import com.xh.sdk.tools.Utils;
import com.xh.sdk.tools.XHSDKConfig;
import com.xh.sdk.widget.MarqueeTextManager;
import com.xh.sdk.widget.roundview.ui.RoundView;

import java.io.File;

public class BasePluginLogic {

    private Context loginContext;

    /**
     * Loads config, then starts two requests: the ball request caches the floating-ball config and
     * images, and the init request reports its outcome to the listener held in SDKManager. That
     * listener is read once at the start, so it must be stored before this call. HttpApi.init is
     * called right after HttpApi.ball and does not depend on the ball result.
     */
    public void init(final Context context) {
        XHSDKConfig.loadConfig();
        final IInitListener iInitListener = SDKManager.getInstance().getiInitListener();

        HttpApi.ball(new CallBack<BallBean>() {
            @Override
            public void onSuccess(BallBean response) {
                // Only a success code stores the config and starts downloads; any other code just
                // logs, and a network error on this request is ignored.
                if (response.code == SDKConstants.Codes.success) {

                    // getExternalCacheDir() returns null when external storage is unavailable; the
                    // images are then cached in the internal cache dir.
                    File cacheDir = context.getExternalCacheDir();
                    String absolutePath = (cacheDir != null ? cacheDir : context.getCacheDir()).getAbsolutePath();
                    LogUtil.d("getAbsolutePath: " + absolutePath);
                    SDKManager.getInstance().setBallConfigBean(response);
                    // Each of the three images is optional, and an empty URL skips its download.
                    // The extension is the text from the last dot to the end, so a URL ending in
                    // ball.png gives the format .png and the file full_img.png in the cache
                    // directory.
                    if (!TextUtils.isEmpty(response.data.full_img)) {
                        final String full_img_format = response.data.full_img.substring(response.data.full_img.lastIndexOf("."), response.data.full_img.length());
                        final String full_img_path = absolutePath + File.separator + "full_img" + full_img_format;
                        LogUtil.d("full_img_path: " + full_img_path);
                        HttpApi.okHttpDownloadFile(response.data.full_img, absolutePath, "full_img" + full_img_format, new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                LogUtil.d("full_img" + full_img_format + " 下载成功！");
                                // The path is saved only after the download succeeds, so a failed
                                // download leaves any earlier value under this key untouched.
                                SpUtils.putValue("full_img", full_img_path);
                            }

                            @Override
                            public void onError(String response) {
                                LogUtil.d("full_img" + full_img_format + " 下载失败！  " + response);
                            }
                        });
                    }
                    // Same steps as full_img, with the file and the SpUtils key both named
                    // left_img.
                    if (!TextUtils.isEmpty(response.data.left_img)) {
                        final String left_img_format = response.data.left_img.substring(response.data.left_img.lastIndexOf("."), response.data.left_img.length());
                        final String left_img_path = absolutePath + File.separator + "left_img" + left_img_format;
                        LogUtil.d("left_img_path: " + left_img_path);
                        HttpApi.okHttpDownloadFile(response.data.left_img, absolutePath, "left_img" + left_img_format, new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                LogUtil.d("left_img_format" + left_img_format + " 下载成功！");
                                SpUtils.putValue("left_img", left_img_path);
                            }

                            @Override
                            public void onError(String response) {
                                LogUtil.d("left_img_format" + left_img_format + " 下载失败！  " + response);
                            }
                        });
                    }
                    // Same steps again, with the file and the SpUtils key both named right_img.
                    if (!TextUtils.isEmpty(response.data.right_img)) {
                        final String right_img_format = response.data.right_img.substring(response.data.right_img.lastIndexOf("."), response.data.right_img.length());
                        final String right_img_path = absolutePath + File.separator + "right_img" + right_img_format;
                        LogUtil.d("right_img_path: " + right_img_path);
                        HttpApi.okHttpDownloadFile(response.data.right_img, absolutePath, "right_img" + right_img_format, new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                LogUtil.d("right_img_format" + right_img_format + " 下载成功！");
                                SpUtils.putValue("right_img", right_img_path);
                            }

                            @Override
                            public void onError(String response) {
                                LogUtil.d("right_img_format" + right_img_format + " 下载失败！  " + response);
                            }
                        });
                    }
                } else {
                    LogUtil.openLog("获取SDK悬浮窗配置失败！");
                }
            }

            // Failures of the ball request are dropped, and the init request below is still made.
            @Override
            public void onError(String response) {

            }
        });
        HttpApi.init(new CallBack<InitBean>() {
            @Override
            public void onSuccess(InitBean initBean) {
                // A null bean counts as failure, so onInitFailed then receives a null message.
                if (initBean != null && initBean.getCode() == SDKConstants.Codes.success) {
                    //初始化成功回调
                    if (iInitListener != null) {
                        iInitListener.onInitSuccess();
                    }

                    // After the listener is told of success, the SDK sends the device and
                    // exit-game reports, lets SDKManager handle its init dialog, then fetches the
                    // top message.
                    HttpApi.deviceLog();
                    HttpApi.exitGame();
                    SDKManager.getInstance().handleInitDialog();

                    getTopMsg(context);

                } else {
                    if (iInitListener != null) {
                        iInitListener.onInitFailed(initBean != null ? initBean.getMsg() : null);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // On a network error a toast is shown and the init listener is told it failed.
                networkConnectionFailed(context);
                if (iInitListener != null) {
                    iInitListener.onInitFailed(msg);
                }

            }
        });
    }

    /**
     * Requests the top message and shows it as a marquee only when the code is success and the
     * state is 1; tapping the marquee opens the message URL. Any other state, code or error shows
     * nothing.
     */
    private void getTopMsg(final Context context) {
        HttpApi.topMsg(new CallBack<TopMsg>() {
            @Override
            public void onSuccess(final TopMsg response) {
                if (response != null && response.code == SDKConstants.Codes.success) {
                    if (response.data.state == 1) {
                        MarqueeTextManager.getInstance().showView(context,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utils.loadUrl(response.data.url);
                                    }
                                }, response.data.content);
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }


    /**
     * Returns silently unless init has succeeded. Otherwise, on the UI thread, an empty saved
     * token or a missing last user opens the account dialog. When both exist, a login tip shows
     * the last user: tapping it clears the token and reopens the account dialog, and letting it
     * finish validates the token with tokenLogin.
     */
    public void login(final Context context) {
        if (!isInit()) {
            return;
        }
        // The context is kept in a field here, while tokenLogin receives it directly through the
        // closure.
        loginContext = context;

        SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String token = (String) SpUtils.getValue(SDKConstants.token, "");
                if (TextUtils.isEmpty(token)) {
                    //获取token为空，展示登入界面
                    DialogManager.getInstance().showAccountDialog();
                    return;
                }

                final Uinfo lastUinfo = SDKManager.getInstance().getLastUinfo();
                if (lastUinfo == null) {
                    //账号登入界面
                    DialogManager.getInstance().showAccountDialog();
                    return;
                }

                // Only the last user's name and phone number are passed to the tip for display.
                SdkUser sdkUser = new SdkUser();
                sdkUser.loginName = lastUinfo.uname;
                sdkUser.phone = lastUinfo.mobile;
                new LoginSucceedTip(SDKManager.getInstance().GameActivity).setPopOnCall(new LoginSucceedTip.PopOnCall() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the token first means any later login call goes straight to the
                        // account dialog.
                        SpUtils.putValue(SDKConstants.token, "");
                        DialogManager.getInstance().showAccountDialog();
                    }

                    @Override
                    public void onFinish() {
                        tokenLogin(context);
                    }
                }).show(sdkUser);
            }
        });
    }

    /**
     * Validates the saved token with the server. A non-success code logs the user out, and a
     * network error shows the failure toast and then logs out as well. A success response needs no
     * action here.
     */
    private void tokenLogin(final Context context) {
        HttpApi.tokenLogin(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                if (response.code != SDKConstants.Codes.success) {
                    BasePluginLogic.logout();
                }
            }

            @Override
            public void onError(String msg) {
                networkConnectionFailed(context);
                BasePluginLogic.logout();
            }
        });

    }

    /**
     * On the game activity's UI thread, closes the floating ball if a session is active, clears
     * the token, removes all stacked dialogs and notifies the logout listener. It then marks the
     * user logged out and stops online-duration reporting.
     */
    public static void logout() {
        SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs before setLogin(false) below, so it reflects the session being
                // ended.
                if (SDKManager.getInstance().isLogin()){
                    RoundView.getInstance().closeRoundView(SDKManager.getInstance().getGameActivity());
                }
                SpUtils.putValue(SDKConstants.token, "");
                DialogStack.removeAllDialog(SDKManager.getInstance().getGameActivity());
                ILogoutListener logoutListener = SDKManager.getInstance().getLogoutListener();
                if (logoutListener != null) {
                    // SDKManager's login flag is still unchanged while the listener runs; it is
                    // set to false just after.
                    logoutListener.onLogoutSuccess();
                }
                SDKManager.getInstance().setLogin(false);
                // Online-duration reporting is both marked unavailable and stopped, so the timer
                // ends with the session.
                ReportOnlineDurationUtil.getInstance().setReportTimerAvailable(false);
                ReportOnlineDurationUtil.getInstance().stopReportTimer();
            }
        });
    }


    /**
     * Only shows the pay list dialog on the UI thread; the subclass stores the order in SDKManager
     * before calling this.
     */
    public void pay() {
        SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().showPayListDialog();
            }
        });
    }

    /**
     * Sends the role as a JSON string together with the action label. A success code only logs the
     * role and errors are ignored, so callers get no result back.
     */
    public void commitRoleInfo(final RoleInfo roleInfo, final String roleAction) {
        HttpApi.roleLog(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    LogUtil.openLog("commitRoleInfo:  type:" + roleAction + "roleInfo: " + roleInfo.toString());
                }
            }

            @Override
            public void onError(String msg) {

            }
        }, JSON.toJSONString(roleInfo), roleAction);
    }

    /**
     * Shows a confirm dialog on the UI thread. Confirm calls the exit listener's onSuccess, cancel
     * calls onFailed with an empty message, and each button then dismisses the dialog. The exit
     * listener must be set before this runs.
     */
    public void exitGame() {
        SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SDKManager.getInstance().getGameActivity());
                dialog.setMessage("确定退出游戏？");
                // Because the dialog is not cancelable, it can only close through one of the two
                // buttons, which always reach the listener.
                dialog.setCancelable(false);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SDKManager.getInstance().getiExitListener().onSuccess();
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SDKManager.getInstance().getiExitListener().onFailed("");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Looks up the string resource named xh_network_connection_failed by name and shows its text
     * as a short toast.
     */
    public void networkConnectionFailed(final Context context) {
        ToastUitl.showShort(ResourcesUtil.getString(context, ResourcesUtil.getStringId(context, "xh_network_connection_failed")));
    }

    /**
     * True only when SDKManager holds an InitBean whose code is success; a null bean or any other
     * code gives false.
     */
    private boolean isInit() {
        boolean isInit;
        InitBean initBean = SDKManager.getInstance().getInitBean();
        if (initBean == null) {
            isInit = false;
        } else if (initBean.getCode() == SDKConstants.Codes.success) {
            isInit = true;
        } else {
            isInit = false;
        }
        return isInit;
    }


}
