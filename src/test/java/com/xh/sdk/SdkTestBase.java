/*
 * Base for the SDK tests: before each test it clears the SDK singletons, starts a fresh SdkServer
 * keyed with the configured game key, points the SDK's requests at it, builds a game activity and
 * starts the plugin logic the way a game would. The listeners it installs turn every login,
 * logout, pay and exit callback into a short string in events, which tests compare as text. The
 * helpers wait for the main looper and network to go quiet after each action, so tests can read
 * results straight after a tap.
 */
package com.xh.sdk;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.xh.libcommon.api.XhImp;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.model.UserInfo;
import com.xh.libnetwork.ApiService;
import com.xh.libnetwork.NetworkIdle;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.dialog.AccountDialog;
import com.xh.sdk.dialog.BaseDialog;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.openapi.XhSdkPluginLogic;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.tools.ReportOnlineDurationUtil;
import com.xh.sdk.tools.XHSDKConfig;
import com.xh.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK as the game example does, against a fresh SdkServer, and records what the game's
 * listeners are told in {@link #events}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected ActivityController<Activity> controller;
    protected Activity game;
    protected XhSdkPluginLogic sdk;
    /**
     * A copy-on-write list, so callbacks adding from other threads do not clash with the test
     * thread reading it.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected UserInfo user;

    @Before
    public void startSdk() throws Exception {
        // Clearing these statics keeps one test's login, init result and timers from leaking into
        // the next.
        SDKManager.instance = null;
        SDKManager.initBean = null;
        ReportOnlineDurationUtil.instance = null;
        // The config is loaded first because the server is built with the game key it supplies.
        XHSDKConfig.loadConfig();
        server = new SdkServer(XHSDKConfig.getXhGameKey());
        // Sets the base URL property to the address server.start() returns, so the SDK's requests
        // reach this test's server.
        System.setProperty(ApiService.BASE_URL_PROPERTY, server.start());
        controller = Robolectric.buildActivity(Activity.class).setup();
        game = controller.get();
        sdk = new XhSdkPluginLogic();
        XhImp.getInstance().register(sdk);
        sdk.onApplicationCreate(RuntimeEnvironment.getApplication());
        sdk.onCreate(game, null);
        sdk.setLoginListener(new ILoginListener() {
            public void onLoginSuccess(UserInfo userInfo) {
                user = userInfo;
                events.add("login");
            }

            public void onLoginFailed(String msg) {
                events.add("loginFailed:" + msg);
            }
        });
        sdk.setLogoutListener(new ILogoutListener() {
            public void onLogoutSuccess() {
                events.add("logout");
            }
        });
        sdk.setPayListener(new IPayListener() {
            public void onSuccess(String msg, String orderNo) {
                events.add("paid:" + orderNo);
            }

            public void onFailed(String msg, String orderNo) {
                events.add("unpaid:" + orderNo + ":" + msg);
            }
        });
        sdk.setExitListener(new IExitListener() {
            public void onSuccess() {
                events.add("exit");
            }

            public void onFailed(String msg) {
                events.add("exitCancelled:" + msg);
            }
        });
    }

    @After
    public void stopSdk() {
        // Stops the report timer so it does not keep running after the test ends.
        ReportOnlineDurationUtil.getInstance().stopReportTimer();
        server.stop();
    }

    /** Runs the main looper until no request is under way and nothing is left to run. */
    protected void settle() throws InterruptedException {
        // Counts consecutive rounds in which both the network and the looper were idle; any busy
        // round resets it to zero.
        int quiet = 0;
        // Ends after three quiet rounds in a row or 2000 rounds, about ten seconds with the 5 ms
        // sleeps.
        for (int i = 0; i < 2000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = NetworkIdle.isIdle() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            // The sleep lets background network threads finish and post their results to the
            // looper.
            Thread.sleep(5);
        }
        // Fails the test when the loop ran out before three quiet rounds.
        assertEquals("the SDK did not settle", 3, quiet);
    }

    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls the condition up to 2000 times, running the looper between checks so posted
        // callbacks can make it true.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The final check names what was awaited, so a timeout shows which condition never held.
        assertTrue(what, condition.getAsBoolean());
    }

    /** Inits the SDK and waits for all that init sets off. */
    protected void startInit() throws InterruptedException {
        sdk.init(game, new IInitListener() {
            public void onInitSuccess() {
                events.add("init");
            }

            public void onInitFailed(String msg) {
                events.add("initFailed:" + msg);
            }
        });
        settle();
    }

    /** Inits the SDK and closes the init notice. */
    protected void init() throws InterruptedException {
        startInit();
        // Init shows a notice dialog; closing every dialog leaves the stack empty for the test's
        // own screens.
        DialogStack.closeAll(game);
    }

    /** The game enters with a role. */
    protected RoleInfo enterGame() throws InterruptedException {
        RoleInfo role = new RoleInfo();
        // Fixed role values that the role-report test later finds again in the request.
        role.role_id = "r1";
        role.role_name = "勇者";
        role.role_level = "3";
        sdk.enterGame(game, role);
        settle();
        return role;
    }

    protected BaseDialog top() {
        return DialogStack.getCurDialog(game);
    }

    protected void type(BaseDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected void click(BaseDialog dialog, int id) throws InterruptedException {
        View view = dialog.findViewById(id);
        view.performClick();
        settle();
    }

    protected String pageOf(BaseDialog dialog) {
        // Reads the last URL the dialog's web view was told to load, to tell which page it shows.
        return shadowOf((WebView) dialog.findViewById(R.id.xh_web)).getLastLoadedUrl();
    }

    /** Registers an account through the SDK's own request, which also saves it for the history. */
    protected void register(String account, String password) throws InterruptedException {
        // Both callbacks are empty because the tests only need the account to exist and be saved.
        HttpApi.accountRegister(new CallBack<LoginBean>() {
            public void onSuccess(LoginBean loginBean) {
            }

            public void onError(String msg) {
            }
        }, account, password);
        settle();
    }

    /** Opens the login screen and logs in with the account and password typed in. */
    protected AccountDialog loginWithAccount(String account, String password) throws InterruptedException {
        // The login call opens the account dialog, which must be the top dialog once things
        // settle.
        sdk.login(game);
        settle();
        AccountDialog dialog = (AccountDialog) top();
        type(dialog, R.id.edit_xh_account, account);
        type(dialog, R.id.edit_xh_pw, password);
        click(dialog, R.id.bt_login);
        return dialog;
    }
}
