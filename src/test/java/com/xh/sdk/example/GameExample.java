/*
 * Runs the SDK plug-in the way a game would, against a local SdkServer rather than the real
 * service, and prints what it sees instead of asserting it. The server is keyed with the
 * configured game key and started first, and its address goes into a system property that
 * ApiService prefers over its own base url. The plug-in is then registered with XhImp, given the
 * application and activity lifecycle calls, its listeners and init, and finally asked to log in.
 * Between steps the main looper is idled so that posted work, such as showing a dialog, runs
 * before the results are printed.
 */
package com.xh.sdk.example;

import android.app.Activity;
import android.os.Looper;

import com.xh.libcommon.api.XhImp;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.UserInfo;
import com.xh.libnetwork.ApiService;
import com.xh.sdk.dialog.BaseDialog;
import com.xh.sdk.openapi.XhSdkPluginLogic;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.XHSDKConfig;
import com.xh.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part: starts the SDK server stand-in, loads the plug-in as a game does, inits it and
 * opens the login screen. Run with: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Written by the init listener, which may run on another thread, and read by the test thread
     * after the wait loop, so volatile is used to make that write visible.
     */
    private volatile String initResult;

    @Test
    public void play() throws Exception {
        // The config must be loaded before the key is read, because the server checks each POST's
        // sign with this key and answers 401 on a mismatch.
        XHSDKConfig.loadConfig();
        SdkServer server = new SdkServer(XHSDKConfig.getXhGameKey());
        // start() binds port 0, so the url carries whichever free port was picked; setting it
        // before any request makes every ApiService.post go to this server.
        System.setProperty(ApiService.BASE_URL_PROPERTY, server.start());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        XhSdkPluginLogic sdk = new XhSdkPluginLogic();
        // Registering lets calls made through XhImp, such as XhImp.logout, reach this instance.
        XhImp.getInstance().register(sdk);
        sdk.onApplicationCreate(RuntimeEnvironment.getApplication());
        sdk.onCreate(game, null);
        sdk.setLoginListener(new ILoginListener() {
            public void onLoginSuccess(UserInfo userInfo) {
                System.out.println("login: uid " + userInfo.getUid() + ", token " + userInfo.getToken());
            }

            public void onLoginFailed(String msg) {
                System.out.println("login failed: " + msg);
            }
        });
        sdk.setLogoutListener(new ILogoutListener() {
            public void onLogoutSuccess() {
                System.out.println("logout");
            }
        });
        sdk.setPayListener(new IPayListener() {
            public void onSuccess(String msg, String orderNo) {
                System.out.println("paid: " + orderNo);
            }

            public void onFailed(String msg, String orderNo) {
                System.out.println("not paid: " + orderNo + " " + msg);
            }
        });
        sdk.setExitListener(new IExitListener() {
            public void onSuccess() {
                System.out.println("exit");
            }

            public void onFailed(String msg) {
                System.out.println("exit cancelled");
            }
        });

        sdk.init(game, new IInitListener() {
            public void onInitSuccess() {
                initResult = "init: success";
            }

            public void onInitFailed(String msg) {
                initResult = "init failed: " + msg;
            }
        });
        // The init answer, then its notice, arrive on the main thread.
        for (int i = 0; i < 500 && DialogStack.getCurDialog(game) == null; i++) {
            // Each round runs whatever has been posted to the main looper, then sleeps 10 ms to
            // give the network thread time to answer; at 500 rounds the wait gives up after about
            // 5 seconds of sleep, and initResult may then print as null.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(initResult);
        System.out.println("init notice: " + name(DialogStack.getCurDialog(game)));

        sdk.login(game);
        // One idle is enough here if login only posts the dialog; no wait for a network answer is
        // made.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("login opened: " + name(DialogStack.getCurDialog(game)));
        // Stopping frees the bound port.
        server.stop();
    }

    private static String name(BaseDialog dialog) {
        // A null dialog prints as "nothing".
        return dialog == null ? "nothing" : dialog.getClass().getSimpleName();
    }
}
