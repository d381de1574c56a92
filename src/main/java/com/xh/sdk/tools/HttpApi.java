/*
 * Wraps each SDK server endpoint in a static method that builds a parameter map, signs it and
 * posts it asynchronously through ApiService. The parsed bean is then handed to a CallBack. Most
 * methods add pid, gid and a timestamp, then put the sign last, computed over the map as it stands
 * with the game key from XHSDKConfig. Both success and error are moved onto the game Activity's UI
 * thread through SDKManager before the caller is notified. Token, user name, order and role data
 * are read from SDKManager or SpUtils, and successful init, login and exit replies are written
 * back into SDKManager. The two download methods at the end skip ApiService and use OkHttp
 * directly, one blocking and one enqueued.
 */
package com.xh.sdk.tools;

import android.annotation.SuppressLint;

import com.xh.libcommon.global.AppGlobals;
import com.xh.libcommon.tools.DeviceUtil;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.PixUtils;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.database.SdkUser;
import com.xh.libcommon.tools.database.SdkUserTable;
import com.xh.libcommon.tools.encrypt.EncryptUtils;
import com.xh.libnetwork.ApiResponse;
import com.xh.libnetwork.ApiService;
import com.xh.libnetwork.JsonCallback;
import com.xh.libnetwork.Request;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.BallBean;
import com.xh.sdk.bean.BallConfigBean;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.bean.CheckOrderBean;
import com.xh.sdk.bean.DurationBean;
import com.xh.sdk.bean.ExitGameBean;
import com.xh.sdk.bean.IdAuthPping;
import com.xh.sdk.bean.InitBean;
import com.xh.sdk.bean.InitDialogBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.LoginDialogBean;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.bean.RandomAccounBean;
import com.xh.sdk.bean.RealnameConfigBean;
import com.xh.sdk.bean.RealnameInfoBean;
import com.xh.sdk.bean.ScrollingNewsBean;
import com.xh.sdk.bean.TopMsg;
import com.xh.sdk.bean.Uinfo;
import com.xh.sdk.bean.UserInfoBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

/**
 * SDK 接口请求 公用方法
 */
public class HttpApi {
    /**
     * Value sent in the os field by the methods that include one; payOrder sends the same text as
     * a literal.
     */
    public static final String android = "android";
    /**
     * Key of the MD5 signature. Every signed request puts it last because encodeMd5Parameter
     * receives the map as it stands at that moment, so a field added later would travel unsigned.
     */
    public static final String SIGN = "sign";
    public static final String PID = "pid";    //平台ID
    public static final String GID = "gid";  //游戏id
    public static final String P_MID = "p_mid"; //渠道号
    public static final String MID = "mid"; //推广号
    public static final String OS = "os"; //系统 可默认为android
    public static final String IDFA = "idfa"; //设备号
    public static final String MOBILE = "mobile";//手机号
    public static final String CODE = "code";  //验证码
    /**
     * Key of the field that carries a Uinfo. The Uinfo is serialized with toJson and encoded by
     * EncryptUtils.encodeString with the game key before the sign is computed.
     */
    public static final String UINFO = "uinfo";//用户信息
    public static final String UNAME = "uname";    //用户名
    public static final String PASSWORD = "password";  //用户密码
    public static final String ACCESS_TOKEN = "access_token"; //token
    /**
     * Passed through unchanged from callers of getCode, resetPasswords, changePassword and
     * RealnameConfig; the values it may take are not defined in this class.
     */
    public static final String TYPE = "type";  // 验证码类型
    public static final String REAL_NAME = "real_name"; // 姓名
    public static final String ID_NUMBER = "id_number";  //身份证
    public static final String ROLE_INFO = "role_info";
    public static final String ACTION = "action";
    /**
     * Key for the request time, sent as System.currentTimeMillis() / 100, which is tenths of a
     * second: with integer division, 12,345 ms becomes 123.
     */
    public static final String TM = "tm"; // 时间
    //****************************公共信息************************

    /**
     * 初始化
     */
    public static void init(CallBack callBack) {
        // Only the device and version fields are set by hand. The map actually posted is the one
        // returned by packHttpParams, rather than manual pid, gid, tm and sign entries as in most
        // other methods.
        HashMap<String, Object> param = new HashMap<>();
        param.put(IDFA, DeviceUtil.getDeviceID());
        param.put("sdk_version", XHSDKConfig.SDK_VERSION); //sdk版本
        // The app_version field carries the package name from DeviceUtil.getPackageName(), not a
        // version number.
        param.put("app_version", DeviceUtil.getPackageName());//包名

        HashMap<String, Object> hashMap = HttpsParam.packHttpParams(param);
        Request request = ApiService.post("/api/sdk/sy/init").addParam(hashMap);
        // The type argument of JsonCallback decides which bean the reply is parsed into; here it
        // is InitBean, which is later cached in SDKManager.
        request.execute(new JsonCallback<InitBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<InitBean> response) {
                super.onSuccess(response);
                // runOnUiThread posts the work to the main thread, so the SDKManager update and
                // the CallBack both run there whatever thread JsonCallback reports on.
                // getGameActivity() must return an Activity at this point or this line throws.
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The InitBean is cached only when a body exists and its code equals
                        // SDKConstants.Codes.success; a failure code leaves any earlier cached
                        // InitBean in place.
                        if (response.body != null && response.body.getCode() == SDKConstants.Codes.success) {
                            SDKManager.getInstance().setInitBean(response.body);
                        }

                        // The CallBack receives onSuccess for every transport-level success,
                        // including a null body or a failure code, so the caller has to check the
                        // code itself.
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<InitBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the message text is forwarded; nothing else on the error response
                        // reaches the caller.
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 悬浮窗信息
     */
    public static void ball(CallBack callBack) {
        // Uses the simplest signed shape: pid, gid and tm, then the sign. initDialog, topMsg,
        // getRandomAccount and loginDialog build exactly the same four fields and differ only in
        // path and reply bean.
        HashMap<String, Object> param = new HashMap<>();

        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        // The sign covers pid, gid and tm as they stand at this point. Any field put after this
        // line would be sent but not signed.
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/ball").addParam(param);
        request.execute(new JsonCallback<BallBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BallBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The BallBean is passed on unchecked; a failure code or null body reaches
                        // the caller as a normal onSuccess.
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BallBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 获取 初始公告信息
     */
    public static void initDialog(CallBack callBack) {
        // Same four signed fields as ball; only the path and the InitDialogBean reply type differ.
        HashMap<String, Object> param = new HashMap<>();

        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/initDialog").addParam(param);
        request.execute(new JsonCallback<InitDialogBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<InitDialogBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No state is cached here. The InitDialogBean goes straight to the caller,
                        // unlike init, which stores its bean in SDKManager first.
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<InitDialogBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 获取 顶部滚动
     */
    public static void topMsg(CallBack callBack) {
        // Same four signed fields as ball, posted to the topMsg path and parsed as TopMsg.
        HashMap<String, Object> param = new HashMap<>();
        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/topMsg").addParam(param);
        request.execute(new JsonCallback<TopMsg>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<TopMsg> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<TopMsg> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 获取 悬浮窗配置
     */
    public static void ballConfig(CallBack callBack) {
        // Posts to the same /api/sdk/com/ball path as ball, but builds the body through
        // packHttpParams from an empty map and parses the reply as BallConfigBean instead of
        // BallBean.
        HashMap<String, Object> param = new HashMap<>();
        HashMap<String, Object> hashMap = HttpsParam.packHttpParams(param);
        Request request = ApiService.post("/api/sdk/com/ball").addParam(hashMap);
        request.execute(new JsonCallback<BallConfigBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BallConfigBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BallConfigBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 获取 随机用户名
     */
    public static void getRandomAccount(CallBack callBack) {
        // Same four signed fields as ball. The generated name comes back in a RandomAccounBean,
        // which the caller has to read.
        HashMap<String, Object> param = new HashMap<>();

        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/uname").addParam(param);

        request.execute(new JsonCallback<RandomAccounBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<RandomAccounBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<RandomAccounBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * token登录
     */
    public static void tokenLogin(CallBack callBack) {
        // The Uinfo carries only the user name from the last login. getLastUinfo() must not be
        // null, or this method throws before any request is sent.
        Uinfo uinfo = new Uinfo();

        uinfo.setUname(SDKManager.getInstance().getLastUinfo().uname);

        HashMap<String, Object> param = new HashMap<>();
        // The token comes from SDKManager's in-memory state. RealnameConfig, checkIdCard, roleLog,
        // durationStatistics and idAuthPping instead read the persisted SDKConstants.token from
        // SpUtils.
        param.put(ACCESS_TOKEN, SDKManager.getInstance().getLastToken());    //token
        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(P_MID, XHSDKConfig.getXhPMid());
        param.put(MID, XHSDKConfig.getXhMid());
        param.put(OS, android);  //android
        param.put(IDFA, DeviceUtil.getDeviceID());
        param.put(TM, System.currentTimeMillis() / 100);
        // The Uinfo JSON is encoded with the game key before the sign is computed on the next
        // line, so the sign covers the encoded text rather than the raw JSON.
        param.put(UINFO, EncryptUtils.encodeString(uinfo.toJson(), XHSDKConfig.getXhGameKey()));
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/sdk/sy/login/token").addParam(param);
        request.execute(new JsonCallback<LoginBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // handleLoginSuccess runs before the CallBack, so whatever it records in
                        // SDKManager is already in place when the caller's onSuccess runs. A null
                        // body or a failure code skips it and still reaches the caller.
                        if (response.body != null && response.body.getCode() == SDKConstants.Codes.success) {
                            SDKManager.getInstance().handleLoginSuccess(response.body);
                        }

                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 账号登录
     */
    public static void accountLogin(final CallBack callBack, final String userName, final String password) {
        Uinfo uinfo = new Uinfo();
        uinfo.setUname(userName);
        // The password is hashed with HttpsParam.encryptionMd5 before going into the Uinfo, so
        // only the hash travels inside the encoded uinfo field.
        uinfo.setPassword(HttpsParam.encryptionMd5(password));

        HashMap<String, Object> param = new HashMap<>();
        param.put(UINFO, EncryptUtils.encodeString(uinfo.toJson(), XHSDKConfig.getXhGameKey()));
        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(P_MID, XHSDKConfig.getXhPMid());
        param.put(MID, XHSDKConfig.getXhMid());
        param.put(OS, android);  //android
        param.put(IDFA, DeviceUtil.getDeviceID());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        // The reply is parsed as LoginBean, the same bean tokenLogin, phoneLogin and both register
        // methods use.
        Request request = ApiService.post("/api/sdk/sy/login/account").addParam(param);
        request.execute(new JsonCallback<LoginBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a success code the steps run in this order: the login is recorded in
                        // SDKManager, then the typed credentials are saved locally, then the
                        // CallBack runs.
                        if (response.body.code == SDKConstants.Codes.success) {
                            SDKManager.getInstance().handleLoginSuccess(response.body);
                            //本地存储登录名、密码
                            SdkUser sdkUser = new SdkUser();
                            // The login name and the password exactly as typed, not its MD5 hash,
                            // are written through SdkUserTable.update; how an existing row for the
                            // same name is treated is up to SdkUserTable.
                            sdkUser.loginName = userName;
                            sdkUser.password = password;
                            SdkUserTable.getInstance(AppGlobals.getApplication()).update(sdkUser);
                        }

                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 账号注册
     */
    public static void accountRegister(final CallBack callBack, final String userName, final String password) {
        // Builds the same Uinfo and field set as accountLogin, but posts it to the account
        // registration path.
        Uinfo uinfo = new Uinfo();
        uinfo.setUname(userName);
        uinfo.setPassword(HttpsParam.encryptionMd5(password));

        HashMap<String, Object> param = new HashMap<>();
        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(P_MID, XHSDKConfig.getXhPMid());
        param.put(MID, XHSDKConfig.getXhMid());
        param.put(OS, android);  //android
        param.put(IDFA, DeviceUtil.getDeviceID());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(UINFO, EncryptUtils.encodeString(uinfo.toJson(), XHSDKConfig.getXhGameKey()));
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/sdk/sy/reg/account").addParam(param);
        request.execute(new JsonCallback<LoginBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A successful registration saves the credentials locally but does not
                        // call handleLoginSuccess, so this method leaves SDKManager's login state
                        // untouched.
                        if (response.body != null && response.body.code == SDKConstants.Codes.success) {
                            // 本地存储 注册的用户名密码
                            SdkUser sdkUser = new SdkUser();
                            sdkUser.loginName = userName;
                            sdkUser.password = password;
                            SdkUserTable.getInstance(AppGlobals.getApplication()).update(sdkUser);
                        }

                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 手机登录
     */
    public static void phoneLogin(CallBack callBack, String mobile, String code) {
        // The Uinfo carries only the mobile number. The verification code travels as its own plain
        // CODE field, which is still covered by the sign.
        HashMap<String, Object> param = new HashMap<>();
        Uinfo uinfo = new Uinfo();
        uinfo.setMobile(mobile);

        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(P_MID, XHSDKConfig.getXhPMid());
        param.put(MID, XHSDKConfig.getXhMid());
        param.put(UINFO, EncryptUtils.encodeString(uinfo.toJson(), XHSDKConfig.getXhGameKey()));
        param.put(CODE, code);
        param.put(OS, android);  //android
        param.put(IDFA, DeviceUtil.getDeviceID());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/sdk/sy/login/mobile").addParam(param);
        request.execute(new JsonCallback<LoginBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A success code records the login in SDKManager; unlike accountLogin,
                        // nothing is saved to SdkUserTable for a phone login.
                        if (response.body.code == SDKConstants.Codes.success) {
                            SDKManager.getInstance().handleLoginSuccess(response.body);
                        }

                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 手机注册
     */
    public static void phoneRegister(final CallBack callBack, final String mobile, String code, final String password) {
        HashMap<String, Object> param = new HashMap<>();
        Uinfo uinfo = new Uinfo();
        uinfo.setMobile(mobile);
        // The password is hashed the same way as in account registration, and the mobile number
        // takes the place of the user name.
        uinfo.setPassword(HttpsParam.encryptionMd5(password));

        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(P_MID, XHSDKConfig.getXhPMid());
        param.put(MID, XHSDKConfig.getXhMid());
        param.put(UINFO, EncryptUtils.encodeString(uinfo.toJson(), XHSDKConfig.getXhGameKey()));
        param.put(CODE, code);
        param.put(OS, android);  //android
        param.put(IDFA, DeviceUtil.getDeviceID());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/sdk/sy/reg/mobile").addParam(param);
        request.execute(new JsonCallback<LoginBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Here the CallBack runs before the local save, the reverse of
                        // accountRegister. Code inside the caller's onSuccess therefore cannot yet
                        // see the new SdkUserTable row.
                        callBack.onSuccess(response.body);

                        // 本地存储 注册的用户名密码
                        if (response.body != null && response.body.code == SDKConstants.Codes.success) {
                            SdkUser sdkUser = new SdkUser();
                            // The mobile number is stored as the login name, next to the password
                            // exactly as typed.
                            sdkUser.loginName = mobile;
                            sdkUser.password = password;
                            SdkUserTable.getInstance(AppGlobals.getApplication()).update(sdkUser);
                        }
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 获取 登录后公告信息
     */
    public static void loginDialog(CallBack callBack) {
        HashMap<String, Object> param = new HashMap<>();

        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));
        // Same four signed fields as ball, posted to the loginDialog path; the LoginDialogBean is
        // passed to the caller without being cached.
        Request request = ApiService.post("/api/sdk/com/loginDialog").addParam(param);
        request.execute(new JsonCallback<LoginDialogBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginDialogBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginDialogBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 忘记密码
     */
    public static void resetPasswords(CallBack callBack, String mobile, String type, String code, String password) {
        // Sends the mobile number, code type, code and the hashed new password as plain top-level
        // fields, not inside an encoded uinfo. changePassword builds an identical map and differs
        // only in its path.
        HashMap<String, Object> param = new HashMap<>();

        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(MOBILE, mobile);
        param.put(TYPE, type);
        param.put(CODE, code);
        // The new password is hashed with the same HttpsParam.encryptionMd5 that accountLogin
        // applies before sending.
        param.put(PASSWORD, HttpsParam.encryptionMd5(password));
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/sdk/com/reset/password").addParam(param);
        request.execute(new JsonCallback<BaseBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is a BaseBean, so the caller only gets the result code and
                        // whatever else BaseBean carries; no local credentials are updated here.
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BaseBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 修改密码
     */
    public static void changePassword(CallBack callBack, String mobile, String type, String code, String password) {
        HashMap<String, Object> param = new HashMap<>();

        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(MOBILE, mobile);
        param.put(TYPE, type);
        param.put(CODE, code);
        param.put(PASSWORD, HttpsParam.encryptionMd5(password));
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));
        // Same field set as resetPasswords; only this path distinguishes a change from a reset.
        Request request = ApiService.post("/api/sdk/com/change/password").addParam(param);
        request.execute(new JsonCallback<BaseBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BaseBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 获取 用户信息
     */
    public static void getUserInfo(CallBack callBack) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        // Both the user name and the token come from SDKManager's last login, so the request only
        // makes sense after a login has filled them in. A null getLastUinfo() throws here.
        param.put(UNAME, SDKManager.getInstance().getLastUinfo().uname);    //用户名
        param.put(ACCESS_TOKEN, SDKManager.getInstance().getLastToken());    //用户 token
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/sdk/com/user/info").addParam(param);
        request.execute(new JsonCallback<UserInfoBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<UserInfoBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<UserInfoBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param mobile 手机号
     * @param type   验证码类型
     */
    public static void getCode(CallBack callBack, String mobile, String type) {
        // The mobile number and code type go in first, then the common fields. os is included
        // here, while the other sign-only requests leave it out.
        HashMap<String, Object> param = new HashMap<>();
        param.put(MOBILE, mobile);
        param.put(TYPE, type);
        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(OS, android);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        // This path sits under /api/com rather than /api/sdk/com like most other endpoints in this
        // class.
        Request request = ApiService.post("/api/com/mobile/code").addParam(param);
        request.execute(new JsonCallback<BaseBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BaseBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 获取 退出游戏信息
     */
    public static void exitGame() {
        // Takes no CallBack. The reply is only cached in SDKManager through setmExitGameBean for
        // later use, and failures are not reported to anyone.
        HashMap<String, Object> param = new HashMap<>();
        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/sdk/com/logoutDialog").addParam(param);
        request.execute(new JsonCallback<ExitGameBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<ExitGameBean> response) {
                // Runs directly on JsonCallback's thread with no hop to the UI thread, because
                // only a log call and an SDKManager setter follow.
                super.onSuccess(response);
                LogUtil.d("logoutDialog: " + response.body.toString());
                // Only a success code replaces the cached ExitGameBean; otherwise the previously
                // stored value stays.
                if (response.body.code == SDKConstants.Codes.success) {
                    SDKManager.getInstance().setmExitGameBean(response.body);
                }
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<ExitGameBean> response) {
                // The error only reaches the superclass; no caller is told.
                super.onError(response);
            }
        });
    }

    /**
     * 登录公告 滚动
     */
    public static void scrollingNews(CallBack callBack) {
        // Builds the body with packHttpParams from an empty map and posts to the same logoutDialog
        // path as exitGame, but parses the reply as ScrollingNewsBean.
        HashMap<String, Object> param = new HashMap<>();
        HashMap<String, Object> hashMap = HttpsParam.packHttpParams(param);
        Request request = ApiService.post("/api/sdk/com/logoutDialog").addParam(hashMap);
        request.execute(new JsonCallback<ScrollingNewsBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<ScrollingNewsBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<ScrollingNewsBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    // ****************************支付参数*********************************

    /**
     * 下单接口
     */
    public static void payOrder(CallBack callBack) {
        // Order fields are read from SDKManager.getOrderInfo() and role fields from getRoleInfo()
        // at call time. Both must be set before payOrder runs, or dereferencing them throws.
        HashMap<String, Object> param = new HashMap<>();
        param.put(ACCESS_TOKEN, SDKManager.getInstance().getLastToken());  //token
        param.put("game_order_no", SDKManager.getInstance().getOrderInfo().cpOrderId);  //游戏CP订单号
        // The price string is parsed with Double.valueOf, so "6.00" becomes 6.0. A non-numeric
        // price throws NumberFormatException from payOrder itself, before any request is made, and
        // the CallBack is never called.
        param.put("amt", Double.valueOf(SDKManager.getInstance().getOrderInfo().price));  //支付金额
        param.put("goods_name", SDKManager.getInstance().getOrderInfo().goodsName);    //商品名字
        param.put("role_name", SDKManager.getInstance().getRoleInfo().role_name); //角色名字
        param.put("role_id", SDKManager.getInstance().getRoleInfo().role_id);   //角色ID
        // The role level is parsed with Integer.valueOf, so "12" becomes 12. "12.5" or an empty
        // string throws in the same synchronous way as a bad price.
        param.put("role_level", Integer.valueOf(SDKManager.getInstance().getRoleInfo().role_level)); //角色等级
        param.put("server_id", SDKManager.getInstance().getRoleInfo().server_id);   //角色区服ID
        param.put("server_name", SDKManager.getInstance().getRoleInfo().server_name); //角色区服名字
        // These literal keys equal the PID, GID, MID, IDFA, P_MID, TM and OS constants, so the
        // server receives the same field names as in the other methods.
        param.put("pid", XHSDKConfig.getXhPid());
        param.put("gid", XHSDKConfig.getXhGid());
        param.put("mid", XHSDKConfig.getXhMid());
        param.put("idfa", DeviceUtil.getDeviceID());
        param.put("p_mid", XHSDKConfig.getXhPMid());
        param.put("tm", System.currentTimeMillis() / 100);
        param.put("os", "android");
        // The sign covers all sixteen fields put above, including the token and the order and role
        // data.
        param.put("sign", HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/my/order").addParam(param);
        request.execute(new JsonCallback<OrderBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<OrderBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The OrderBean is passed on whatever its code is. The platform order
                        // number that checkOrder needs must be taken from it by the caller.
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<OrderBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 查询订单接口
     *
     * @param my_order_no 必须的  /api/my/order 接口 的响应数据中取出
     */
    public static void checkOrder(CallBack callBack, String my_order_no) {
        // my_order_no is the order number returned in payOrder's reply, not the game's cpOrderId.
        // The token is again taken from SDKManager.
        HashMap<String, Object> param = new HashMap<>();
        param.put(ACCESS_TOKEN, SDKManager.getInstance().getLastToken());  //token
        param.put("my_order_no", my_order_no);
        param.put("pid", XHSDKConfig.getXhPid());
        param.put("gid", XHSDKConfig.getXhGid());
        param.put("tm", System.currentTimeMillis() / 100);
        param.put("sign", HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/query/order").addParam(param);
        request.execute(new JsonCallback<CheckOrderBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<CheckOrderBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The CheckOrderBean goes to the caller unchanged; any polling or retry on
                        // an unfinished order is left to the caller.
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<CheckOrderBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    // *********************************实名认证**********************************************

    /**
     * 实名认证配置接口
     */
    public static void RealnameConfig(CallBack callBack, String type) {
        HashMap<String, Object> param = new HashMap<>();
        // The token comes from SpUtils with "" as the default. With no saved token, an empty
        // access_token is still sent and included in the sign.
        param.put(ACCESS_TOKEN, SpUtils.getValue(SDKConstants.token, "")); //token
        param.put(TYPE, type);  //内容
        param.put("pid", XHSDKConfig.getXhPid());
        param.put("gid", XHSDKConfig.getXhGid());
        param.put("tm", System.currentTimeMillis() / 100);
        param.put("sign", HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        // The type argument is sent as given, and the RealnameConfigBean reply is passed on
        // without being cached.
        Request request = ApiService.post("/api/sdk/com/idAuth/config").addParam(param);
        request.execute(new JsonCallback<RealnameConfigBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<RealnameConfigBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<RealnameConfigBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 获取实名信息
     */
    public static void getRealnameInfo(CallBack callBack) {
        HashMap<String, Object> param = new HashMap<>();
        // Unlike checkIdCard, this reads the token from SDKManager rather than from SpUtils; both
        // read the user name from getLastUinfo().
        param.put(ACCESS_TOKEN, SDKManager.getInstance().getLastToken()); //token
        param.put(UNAME, SDKManager.getInstance().getLastUinfo().uname); //用户名
        param.put("pid", XHSDKConfig.getXhPid());
        param.put("gid", XHSDKConfig.getXhGid());
        param.put("tm", System.currentTimeMillis() / 100);
        param.put("sign", HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/sdk/com/idAuth/info").addParam(param);
        request.execute(new JsonCallback<RealnameInfoBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<RealnameInfoBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<RealnameInfoBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * 审核身份证
     * access_token  token
     * uname  用户名
     * pid  平台ID
     * gid  游戏id
     * tm  时间
     * sign  签名
     * real_name  姓名
     * id_number  身份证
     */
    public static void checkIdCard(CallBack callBack, String real_name, String id_number) {
        HashMap<String, Object> param = new HashMap<>();
        // Mixes its sources: the token comes from SpUtils, while the user name comes from
        // SDKManager's last login.
        param.put(ACCESS_TOKEN, SpUtils.getValue(SDKConstants.token, "")); //token
        param.put(UNAME, SDKManager.getInstance().getLastUinfo().uname); //用户名
        // The real name and ID number are sent as plain fields covered by the sign; they are not
        // passed through EncryptUtils the way uinfo is.
        param.put("real_name", real_name); //姓名
        param.put("id_number", id_number);  //身份证
        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/sdk/com/idCard/bind").addParam(param);
        // The reply is parsed as RealnameInfoBean, the same bean getRealnameInfo returns, so both
        // calls can be handled by the same caller code.
        request.execute(new JsonCallback<RealnameInfoBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<RealnameInfoBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<RealnameInfoBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }


    // ************************************* 日志 *******************************************
    public static void deviceLog() {
        // A device report with no CallBack: success is only logged, and an error is passed to the
        // superclass alone.
        HashMap<String, Object> param = new HashMap<>();

        param.put(GID, XHSDKConfig.getXhGid());
        param.put(PID, XHSDKConfig.getXhPid());
        param.put(P_MID, XHSDKConfig.getXhPMid());
        param.put(MID, XHSDKConfig.getXhMid());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put("os", android);
        param.put(IDFA, DeviceUtil.getDeviceID());
        param.put("package_name", DeviceUtil.getPackageName());
        // sdk_ver is taken from SDKConstants.SDK_VERSION, while init sends XHSDKConfig.SDK_VERSION
        // under the key sdk_version.
        param.put("sdk_ver", SDKConstants.SDK_VERSION);
        // Screen width and height from PixUtils are sent as numbers and are included in the sign
        // like every other field.
        param.put("wpi", PixUtils.getScreenWidth());
        param.put("hpi", PixUtils.getScreenHeight());
        param.put("device_brand", DeviceUtil.getPhoneBrand());
        param.put("device_model", DeviceUtil.getPhoneModel());
        param.put("os_ver", DeviceUtil.getVersionRelease());
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/log/device").addParam(param);
        request.execute(new JsonCallback<BaseBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                // Runs on JsonCallback's own thread; response.body must be non-null for toString()
                // here.
                LogUtil.d("deviceLog: " + response.body.toString());
                if (response.body.code == SDKConstants.Codes.success) {
                    // The success message goes through LogUtil.openLog only when the code is
                    // success; other codes end after the debug line.
                    LogUtil.openLog("Equipment information reported successfully！ ");
                }
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BaseBean> response) {
                super.onError(response);

            }
        });
    }


    /**
     * 游戏日志
     */
    public static void roleLog(CallBack callBack, String role_info, String action) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(ACCESS_TOKEN, SpUtils.getValue(SDKConstants.token, "")); //用户token
        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(MID, XHSDKConfig.getXhMid());
        param.put(P_MID, XHSDKConfig.getXhPMid());
        param.put(OS, android);
        param.put(IDFA, DeviceUtil.getDeviceID());
        param.put(TM, System.currentTimeMillis() / 100);
        // role_info is URL-encoded with the one-argument URLEncoder.encode, which uses the
        // platform default charset, so "a b&c" becomes "a+b%26c". Encoding happens before signing,
        // so the sign covers the encoded text.
        param.put(ROLE_INFO, URLEncoder.encode(role_info));
        // The action is sent exactly as the caller gives it; this class does not define its
        // allowed values.
        param.put(ACTION, action);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/log/role").addParam(param);

        request.execute(new JsonCallback<BaseBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BaseBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * id认证时长统计
     */
    public static void durationStatistics(CallBack callBack, String uname) {
        // The user name is supplied by the caller rather than read from SDKManager, and the
        // request goes to the idCard/ping path.
        HashMap<String, Object> param = new HashMap<>();
        param.put(ACCESS_TOKEN, SpUtils.getValue(SDKConstants.token, "")); //token
        param.put(UNAME, uname); //用户
        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        // The reply is a DurationBean handed straight to the caller; any repeat timing of these
        // calls is up to the caller.
        Request request = ApiService.post("/api/sdk/com/idCard/ping").addParam(param);
        request.execute(new JsonCallback<DurationBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<DurationBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<DurationBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });


    }

    /**
     * Builds the same fields as durationStatistics, but takes the user name from SDKManager's last
     * login, posts to the idAuth/ping path and parses the reply as IdAuthPping.
     */
    public static void idAuthPping(CallBack callBack) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(ACCESS_TOKEN, SpUtils.getValue(SDKConstants.token, "")); //token
        param.put(UNAME, SDKManager.getInstance().getLastUinfo().uname); //用户
        param.put(PID, XHSDKConfig.getXhPid());
        param.put(GID, XHSDKConfig.getXhGid());
        param.put(TM, System.currentTimeMillis() / 100);
        param.put(SIGN, HttpsParam.encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));

        Request request = ApiService.post("/api/sdk/com/idAuth/ping").addParam(param);
        request.execute(new JsonCallback<IdAuthPping>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<IdAuthPping> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<IdAuthPping> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    // ************************************ download ***********************************************

    public static byte[] downloadImage(String url, String imagePath) throws IOException {
        // A blocking fetch: execute() runs on the calling thread, so on Android it must be called
        // off the main thread. Each call creates a new OkHttpClient.
        OkHttpClient okHttpClient = new OkHttpClient();
        // The URL is built by plain concatenation and imagePath is not encoded, so a base "base"
        // and "a.png" give "base/show?fileName=a.png".
        okhttp3.Request request = new okhttp3.Request.Builder().url(url + "/show?fileName=" + imagePath).build();
        Response response = okHttpClient.newCall(request).execute();
        // Whatever body the server returns, whatever the status, is read fully into memory and
        // returned as bytes.
        return response.body().bytes();
    }

    public static void okHttpDownloadFile(String url, String filePath, String fileName, final CallBack callBack) {
        // Data is written to fileName plus ".ysy" (for example "game.apk" becomes "game.apk.ysy")
        // and renamed to the final name only after the whole body has been written.
        final File incompleteFile = new File(filePath, fileName + ".ysy");
        final File completeFile = new File(filePath, fileName);
        //创建Request
        okhttp3.Request request;
        //如果文件不存在
        if (!incompleteFile.exists()) {
            try {
                incompleteFile.createNewFile();  //创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        request = new okhttp3.Request.Builder().url(url).build();
        //异步：
        OkHttpClient okHttpClient = new OkHttpClient();
        // enqueue runs the request on OkHttp's own threads. Both callbacks below call the CallBack
        // there directly, with no hop to the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //失败的时候删除
                incompleteFile.delete();
                callBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Sink sink = Okio.sink(incompleteFile);
                BufferedSink bufferedSink = Okio.buffer(sink);
                try {
                    // writeAll copies the whole response source into the temporary file through
                    // the buffered sink.
                    bufferedSink.writeAll(response.body().source());
                } catch (IOException e) {
                    // A write error closes the sink and the response, then reuses onFailure so the
                    // temporary file is deleted and the caller gets the error, and returns before
                    // any rename.
                    bufferedSink.close();
                    response.close();
                    onFailure(call, e);
                    return;
                }
                bufferedSink.close();
                // The rename happens after close(), which flushes the buffered sink, so the data
                // is on disk before the file takes its final name.
                incompleteFile.renameTo(completeFile);
                callBack.onSuccess(response.body().string());
            }
        });
    }

}
