/*
 * SDKManager is a single shared holder for SDK session state: init config, the decoded device, the
 * login result, the game callbacks, the realname config, and order and role data.
 * handleLoginSuccess is the hub. It checks a login response, stores and persists it, and tells the
 * game's login listener. It then starts the realname-config request, shows the floating ball, and
 * asks for the post-login web dialog. Those requests answer through HttpApi callbacks, which open
 * dialogs or start the online-duration timer. Calls depend on earlier state: setInitBean needs the
 * game key from XHSDKConfig, and getRealnameConfig reads loginBean, so a login must have been
 * stored first.
 */
package com.xh.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.xh.fastjson.JSONObject;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.listener.ISwitchAccountListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.model.UserInfo;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.ToastUitl;
import com.xh.libcommon.tools.encrypt.EncryptUtils;
import com.xh.sdk.bean.BallBean;
import com.xh.sdk.bean.CheckOrderBean;
import com.xh.sdk.bean.Device;
import com.xh.sdk.bean.DurationBean;
import com.xh.sdk.bean.ExitGameBean;
import com.xh.sdk.bean.IdAuthPping;
import com.xh.sdk.bean.InitBean;
import com.xh.sdk.bean.InitDialogBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.LoginDialogBean;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.bean.RealnameConfigBean;
import com.xh.sdk.bean.RealnameInfoBean;
import com.xh.sdk.bean.SdkUserInfo;
import com.xh.sdk.bean.Uinfo;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.dialog.DialogManager;
import com.xh.sdk.dialog.LoginDialogTips;
import com.xh.sdk.dialog.WebDialog;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.tools.ReportOnlineDurationUtil;
import com.xh.sdk.tools.XHSDKConfig;
import com.xh.sdk.widget.roundview.ui.RoundView;

public class SDKManager {

    /**
     * Created lazily by getInstance. Because the field is public, code that reads it directly sees
     * null until getInstance has run once.
     */
    public static volatile SDKManager instance;

    /**
     * Stays null until getMainHandler first runs; that call creates it on the main looper, so work
     * posted through it runs on the UI thread.
     */
    public Handler mainHandler;//主线程Handler
    public Activity GameActivity;//游戏Activity

    /**
     * Static, so the init response is shared by the whole process, not by one instance.
     */
    public static InitBean initBean;
    private Device device;
    /**
     * The method locks on the class, so two threads calling it at once cannot each build a
     * separate instance.
     */
    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }


    public Handler getMainHandler() {
        if (mainHandler == null) {
            return mainHandler = new Handler(Looper.getMainLooper());
        } else {
            return mainHandler;
        }
    }

    public Activity getGameActivity() {
        return GameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.GameActivity = gameActivity;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    /**
     * The static field is assigned before decoding. If decoding or parsing throws, initBean is
     * still replaced while device keeps its old value. The method needs initBean.data.common to be
     * non-null.
     */
    public void setInitBean(InitBean initBean) {
        SDKManager.initBean = initBean;
        String device = EncryptUtils.decodeString(initBean.data.common.device, XHSDKConfig.getXhGameKey());
        this.device = JSONObject.parseObject(device, Device.class);
    }

    public Device getDevice() {
        return device;
    }


    public BallBean ballConfigBean;

    public BallBean getBallConfigBean() {
        return ballConfigBean;
    }

    public void setBallConfigBean(BallBean ballConfigBean) {
        this.ballConfigBean = ballConfigBean;
    }
    //登陆
    private boolean isLogin = false;//是否登陆
    /**
     * Replaced on every successful login through setLoginBean. getRealnameConfig reads its is_reg
     * flag.
     */
    public LoginBean loginBean;
    public SdkUserInfo sdkUserInfo;
    public LoginBean getLoginBean() {
        return loginBean;
    }
    /**
     * Parsed from the current login response. It stays null until a login succeeds in this
     * process; getLastUinfo rebuilds one from storage instead.
     */
    private Uinfo uinfo;

    /**
     * The token and raw uinfo JSON are written to SpUtils as well as kept in memory, so
     * getLastToken and getLastUinfo can read them back without a fresh login.
     */
    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
        SpUtils.putValue(SDKConstants.token, loginBean.data.access_token);
        LogUtil.d(" uinfo json :" + loginBean.data.getUinfoJson());
        // The in-memory Uinfo and the stored JSON come from the same string, so getUinfo and
        // getLastUinfo agree until the next login.
        uinfo = new Uinfo().parseUinfo(loginBean.data.getUinfoJson());
        SpUtils.putValue(SDKConstants.uinfo, loginBean.data.getUinfoJson());
    }

    public Uinfo getUinfo() {
        return uinfo;
    }

    /**
     * Parses whatever setLoginBean last saved. When nothing has been stored, the empty-string
     * default is what gets parsed.
     */
    public Uinfo getLastUinfo() {
        String uinfoStr = (String) SpUtils.getValue(SDKConstants.uinfo, "");
        return new Uinfo().parseUinfo(uinfoStr);
    }

    /**
     * Returns the empty string when no login has stored a token.
     */
    public String getLastToken() {
        return (String) SpUtils.getValue(SDKConstants.token, "");
    }

    public SdkUserInfo getSdkUserInfo() {
        return sdkUserInfo;
    }

    /**
     * Public listener fields that the game sets. They may be null, and every call site in this
     * class checks for null before calling one.
     */
    public IInitListener iInitListener;
    public ILoginListener loginListener;
    public ILogoutListener logoutListener;
    public ISwitchAccountListener switchAccountListener;
    public IExitListener iExitListener;
    private IPayListener payListener;

    public IInitListener getiInitListener() {
        return iInitListener;
    }

    public void setiInitListener(IInitListener iInitListener) {
        this.iInitListener = iInitListener;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(ILoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public IExitListener getiExitListener() {
        return iExitListener;
    }

    public void setiExitListener(IExitListener iExitListener) {
        this.iExitListener = iExitListener;
    }

    /**
     * The outcome depends on the response. A null bean reports failure with an empty message. A
     * non-success code reports failure with the server's msg. Only a success code stores the
     * session, tells the listener the token and uid, and starts the follow-up steps.
     */
    public void handleLoginSuccess(LoginBean loginBean) {
        //切换获取登录账号时，关闭游戏内置弹窗
        DialogStack.closeAll(getInstance().getGameActivity());
        if (loginBean == null) {
            if (loginListener != null) {
                loginListener.onLoginFailed("");
            }
            return;
        }
        if (loginBean.getCode() != SDKConstants.Codes.success) {
            if (loginListener != null) {
                loginListener.onLoginFailed(loginBean.getMsg());
            }
            return;
        }
        // setLoginBean must come before the listener block, because getUinfo only returns the uid
        // parsed there.
        setLogin(true);
        setLoginBean(loginBean);
        if (loginListener != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.setToken(loginBean.data.access_token);
            userInfo.setUid(getUinfo().uid);
            loginListener.onLoginSuccess(userInfo);
        }

        // This must follow setLoginBean, because it reads loginBean.data.is_reg to choose the
        // request type.
        getRealnameConfig();

        //登录成功后需要处理的问题
        //1.显示浮窗
        if (loginBean.data.ball != null && !TextUtils.isEmpty(loginBean.data.ball.url)) {
            RoundView.getInstance().showRoundView(getInstance().getGameActivity());
        }

        //2.处理登录弹窗
        handleLoginDialog();
    }

    public void handleRealname() {
    }

    /**
     * A null response or a non-success code changes nothing, and a network error is ignored. If
     * need_auth is true, only the realname dialog opens. Otherwise, when enter_game is true and
     * heartbeat is true, the server delay becomes the report interval and the duration timer
     * starts. When enter_game is false, a tips dialog shows the server msg.
     */
    public void getRealnameConfig() {
        HttpApi.RealnameConfig(new CallBack<RealnameConfigBean>() {
            @Override
            public void onSuccess(RealnameConfigBean realnameConfigBean) {
                if (realnameConfigBean != null &&
                        realnameConfigBean.code == SDKConstants.Codes.success) {
                    setRealnameConfigBean(realnameConfigBean);
                    if (realnameConfigBean.data.need_auth) {//需要认证
                        DialogManager.getInstance().showRealnameDialog();
                    } else {
                        if (realnameConfigBean.data.enter_game) {
                            if (realnameConfigBean.data.heartbeat) {
                                // The interval is set before the timer is enabled and started, so
                                // that the timer is configured with this response's delay.
                                ReportOnlineDurationUtil.getInstance().timeIntervalLimit = realnameConfigBean.data.delay;
                                ReportOnlineDurationUtil.getInstance().setReportTimerAvailable(true);
                                ReportOnlineDurationUtil.getInstance().startReportTimer(SDKManager.getInstance().getGameActivity());
                            }

                        } else {//游戏进行弹窗风险提示
                            DialogManager.getInstance().showDurationTips(realnameConfigBean.data.msg);
                        }
                    }
                }
            }

            @Override
            public void onError(String response) {

            }
        }, loginBean.data.is_reg ? SDKConstants.RealnameConfig.reg : SDKConstants.RealnameConfig.login);


    }

    /**
     * Stored only from a successful realname-config response, or through its setter.
     */
    private RealnameInfoBean realnameInfoBean;
    private RealnameConfigBean realnameConfigBean;

    public RealnameInfoBean getRealnameInfoBean() {
        return realnameInfoBean;
    }

    public void setRealnameInfoBean(RealnameInfoBean realnameInfoBean) {
        this.realnameInfoBean = realnameInfoBean;
    }

    private DurationBean durationBean;

    public RealnameConfigBean getRealnameConfigBean() {
        return realnameConfigBean;
    }

    public void setRealnameConfigBean(RealnameConfigBean realnameConfigBean) {
        this.realnameConfigBean = realnameConfigBean;
    }

    public OrderInfo orderInfo;
    public RoleInfo roleInfo;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public LoginDialogTips loginDialogTips;

    public void setmExitGameBean(ExitGameBean mExitGameBean) {
        this.mExitGameBean = mExitGameBean;
    }

    //退出游戏
    public ExitGameBean mExitGameBean;

    public ExitGameBean getmExitGameBean() {
        return mExitGameBean;
    }


    /**
     * A web dialog opens only when the response is a success, state equals 1 and url is non-empty.
     * In every other case, including a network error, nothing happens.
     */
    public void handleInitDialog() {
        HttpApi.initDialog(new CallBack<InitDialogBean>() {
            @Override
            public void onSuccess(InitDialogBean response) {
                if (response != null) {
                    if (response.getCode() == SDKConstants.Codes.success) {
                        if (response.data.state == 1) {
                            if (TextUtils.isEmpty(response.data.url)) {
                                return;
                            } else {
                                WebDialog webDialog = new WebDialog(SDKManager.this.getGameActivity()).setUrl(response.data.url).showDialog();
                                // For the first back press, back == 1 returns false, so the
                                // dialog's default handling applies. Any other value returns true,
                                // which consumes the key, so back cannot dismiss the dialog.
                                // Repeated key events and other keys always fall through with
                                // false.
                                webDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        //是否可以关闭游戏内置的webview得抉择
                                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                            if (response.data.back == 1) {
                                                return false;
                                            } else {
                                                return true;
                                            }

                                        }
                                        return false;
                                    }
                                });

                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String response) {

            }
        });


    }

    /**
     * This follows the same rules as handleInitDialog: success code, non-empty url and state 1 are
     * all needed before the web dialog opens. Only the order of the url and state checks differs,
     * and the result is the same.
     */
    public void handleLoginDialog() {
        HttpApi.loginDialog(new CallBack<LoginDialogBean>() {
            @Override
            public void onSuccess(LoginDialogBean response) {
                if (response != null) {
                    if (response.getCode() == SDKConstants.Codes.success) {
                        if (TextUtils.isEmpty(response.data.url)) {
                            return;
                        } else {
                            if (response.data.state == 1){

                                WebDialog webDialog = new WebDialog(SDKManager.this.getGameActivity()).setUrl(response.data.url).showDialog();
                                // Back-key rule: back == 1 lets the first back press reach the
                                // dialog; otherwise the press is consumed and the dialog stays
                                // open.
                                webDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        //是否可以关闭游戏内置的webview得抉择
                                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                            if (response.data.back == 1) {
                                                return false;
                                            } else {
                                                return true;
                                            }

                                        }
                                        return false;
                                    }
                                });
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(String response) {

            }
        });

    }

    private IdAuthPping idAuthPping;

    /***
     * 支付回调
     *
     * @param checkOrderBean
     * @param orderBean
     */
    public void handlePayCallBack(CheckOrderBean checkOrderBean, OrderBean orderBean) {
        if (checkOrderBean == null) return;
        if (checkOrderBean.code == SDKConstants.Codes.success) {
            if (checkOrderBean.data.play == 1) {
                if (payListener != null) {
                    // The listener is called before the toast, so the game learns the result even
                    // when no listener-side UI is shown.
                    payListener.onSuccess("支付成功！", orderBean.data.my_order_no);
                }
                ToastUitl.showShort("支付成功！");
            } else if (checkOrderBean.data.play == 0) {
                if (payListener != null) {
                    payListener.onFailed("支付失败！", orderBean.data.my_order_no);
                }
                ToastUitl.showShort("支付失败！");
            }

        } else {
            if (payListener != null) {
                // The server message goes both to the listener and to the toast shown to the
                // player.
                payListener.onFailed(checkOrderBean.msg, orderBean.data.my_order_no);
            }
            ToastUitl.showShort(checkOrderBean.msg);

        }

    }

    //是否成年
    public boolean isAdult = false;
    //是否实名
    public boolean isRealname = false;

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public boolean isRealname() {
        return isRealname;
    }

    public void setRealname(boolean realname) {
        isRealname = realname;
    }

    /**
     * In this class the flag is set to true only by a successful handleLoginSuccess; nothing here
     * sets it back to false.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public DurationBean getDurationBean() {
        return durationBean;
    }

    /**
     * Only this setter fills durationBean; nothing else in the class assigns it.
     */
    public void setDurationBean(DurationBean durationBean) {
        this.durationBean = durationBean;
    }

    public IdAuthPping getIdAuthPping() {
        return idAuthPping;
    }

    public void setIdAuthPping(IdAuthPping idAuthPping) {
        this.idAuthPping = idAuthPping;
    }
}
