/*
 * Drives the SDK from start to finish against a local SdkServer under Robolectric, using the
 * inherited helpers init, register, loginWithAccount, settle, top, click, type and pageOf, and the
 * events and server fields. Every test but the last registers and logs in a player first, then
 * follows one later path: the auto-login welcome bar, a failed token login, real-name binding and
 * its outcomes, the heartbeat timer, the floating ball, logout clean-up and pay results. Dialogs
 * are looked up on the game Activity's DialogStack, window views through the shadow WindowManager,
 * and the ball among the decor view's children.
 */
package com.xh.sdk;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libnetwork.ApiService;
import com.xh.sdk.bean.LoginDialogBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.dialog.AccountDialog;
import com.xh.sdk.dialog.BaseDialog;
import com.xh.sdk.dialog.DealTipsDialog;
import com.xh.sdk.dialog.LoginDialogTips;
import com.xh.sdk.dialog.PayListDialog;
import com.xh.sdk.dialog.RealnameDialog;
import com.xh.sdk.dialog.WebDialog;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.ReportOnlineDurationUtil;
import com.xh.sdk.tools.XHSDKConfig;
import com.xh.server.SdkServer;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auto login, what follows a login, logout, pay, and the real-name outcomes. */
public class AfterLoginTest extends SdkTestBase {

    /**
     * Leaves player01/secret1 logged in; the adult test logs back in with the same pair.
     */
    private void loginNewPlayer() throws Exception {
        init();
        register("player01", "secret1");
        loginWithAccount("player01", "secret1");
    }

    /**
     * Gives the first dialog of that type in stack order, or null, so a test can also assert that
     * a dialog is gone.
     */
    private <T extends BaseDialog> T open(Class<T> type) {
        for (BaseDialog dialog : DialogStack.getDialogList(game)) {
            if (type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /**
     * Matches only the end of the page address, so the server's host and port do not matter.
     */
    private WebDialog openPage(String path) {
        for (BaseDialog dialog : DialogStack.getDialogList(game)) {
            if (dialog instanceof WebDialog && pageOf(dialog).endsWith(path)) {
                return (WebDialog) dialog;
            }
        }
        return null;
    }

    /** Closes the notices above the real-name dialog first, as a player would. */
    private void bindRealname(String name, String idNumber) throws Exception {
        // Each close click removes the WebDialog on top, so notices stacked above the real-name
        // dialog are cleared one by one.
        while (top() instanceof WebDialog) {
            click(top(), R.id.xh_close);
        }
        RealnameDialog realname = open(RealnameDialog.class);
        type(realname, R.id.edit_xh_name, name);
        type(realname, R.id.edit_xh_id_card, idNumber);
        click(realname, R.id.bt_verification);
    }

    /**
     * The welcome bar is among the window manager's views, not on the DialogStack, and is
     * recognised by its btnChange view.
     */
    private View autoLoginTip() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(game.getWindowManager());
        for (View view : windowManager.getViews()) {
            if (view.findViewById(R.id.btnChange) != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * The first ImageView child of the decor view is taken as the ball, which RoundView adds
     * there.
     */
    private ImageView ball() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ImageView) {
                return (ImageView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs the report timer's task now instead of after its minutes. */
    private static void runReportTask(Timer timer) throws Exception {
        // Relies on java.util.Timer keeping its task heap in a field named queue inside a field
        // named queue; slot 0 of that array is unused, so slot 1 holds the first scheduled task.
        Field queueField = Timer.class.getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(timer);
        Field tasksField = queue.getClass().getDeclaredField("queue");
        tasksField.setAccessible(true);
        ((TimerTask[]) tasksField.get(queue))[1].run();
    }

    @Test
    public void autoLoginShowsTheWelcomeBarThenLogsInByToken() throws Exception {
        loginNewPlayer();
        // Cleared after the first login so that only the auto login's events are counted.
        events.clear();
        sdk.login(game);
        settle();
        View tip = autoLoginTip();
        assertNotNull(tip);

        // After three seconds on the main looper the bar is gone and the token login request has
        // been sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertNull(autoLoginTip());
        assertNotNull(server.lastRequest("/api/sdk/sy/login/token"));
        assertEquals("[login]", events.toString());
    }

    @Test
    public void welcomeBarButtonClearsTheTokenAndOpensLogin() throws Exception {
        loginNewPlayer();
        sdk.login(game);
        settle();
        // Pressing change during the wait clears the saved token and opens the account dialog
        // instead.
        autoLoginTip().findViewById(R.id.btnChange).performClick();
        settle();
        assertEquals("", SpUtils.getValue(SDKConstants.token, ""));
        assertTrue(top() instanceof AccountDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(autoLoginTip());
    }

    @Test
    public void failedTokenLoginLogsOut() throws Exception {
        loginNewPlayer();
        // A new server replaces the one that issued the token, and the SDK is pointed at it
        // through the base url property. The token login is then expected to end in a logout that
        // clears the token.
        server.stop();
        server = new SdkServer(XHSDKConfig.getXhGameKey());
        System.setProperty(ApiService.BASE_URL_PROPERTY, server.start());
        events.clear();
        sdk.login(game);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals("[logout]", events.toString());
        assertEquals("", SpUtils.getValue(SDKConstants.token, ""));
    }

    @Test
    public void newPlayerIsAskedForTheRealNameAndBindsIt() throws Exception {
        loginNewPlayer();
        assertNotNull(open(RealnameDialog.class));
        bindRealname("张三", "110101199001011234");
        assertEquals("110101199001011234", server.lastRequest("/api/sdk/com/idCard/bind").get("id_number"));
        // After binding, the heartbeat interval limit reads 3.
        assertEquals(3L, ReportOnlineDurationUtil.getInstance().timeIntervalLimit);
        assertNull(open(RealnameDialog.class));
    }

    @Test
    public void adultLoginStartsHeartbeatBallAndNotice() throws Exception {
        loginNewPlayer();
        bindRealname("张三", "110101199001011234");
        // Logging out and back in with the bound identity takes the path that starts the report
        // timer, the notice page and the ball.
        sdk.logout(game);
        settle();
        loginWithAccount("player01", "secret1");

        ReportOnlineDurationUtil report = ReportOnlineDurationUtil.getInstance();
        assertNotNull(report.reportTimer);
        assertEquals(3L, report.timeIntervalLimit);
        // Runs the heartbeat task without waiting; one run sends idAuth/ping and leaves
        // onlineDuration at the interval, 3.
        runReportTask(report.reportTimer);
        settle();
        assertNotNull(server.lastRequest("/api/sdk/com/idAuth/ping"));
        assertEquals(3L, report.onlineDuration);

        assertNotNull(openPage("/page/login-notice"));
        // Tapping the ball opens a WebDialog on the login answer's ball page.
        ball().performClick();
        settle();
        assertTrue(pageOf(top()).endsWith("/page/ball"));
    }

    @Test
    public void minorIsToldToStopAndLoggedOut() throws Exception {
        loginNewPlayer();
        bindRealname("李四", "110101201501011234");
        // This identity leaves a DealTipsDialog on top, and confirming it logs out and closes it.
        DealTipsDialog tip = (DealTipsDialog) top();
        assertTrue(tip.isShowing());
        click(tip, R.id.bt_confirm);
        assertTrue(events.contains("logout"));
        assertFalse(tip.isShowing());
    }

    @Test
    public void failedRealNameCheckLogsOut() throws Exception {
        loginNewPlayer();
        // A number the server rejects shows the failure toast and logs out.
        bindRealname("张三", "110101199002301234");
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains("logout"));
    }

    @Test
    public void logoutClosesTheBallClearsTheTokenAndStopsReporting() throws Exception {
        loginNewPlayer();
        assertNotNull(ball());
        sdk.logout(game);
        settle();
        assertTrue(events.contains("logout"));
        assertNull(ball());
        assertEquals("", SpUtils.getValue(SDKConstants.token, ""));
        // Logout must undo each piece of login state: the ball, the token, the login flag and the
        // report timer's availability.
        assertFalse(SDKManager.getInstance().isLogin());
        assertFalse(ReportOnlineDurationUtil.getInstance().isReportTimerAvailable);
    }

    /** Pays for an order and gives its number, read from the cashier page shown. */
    private String pay(String price) throws Exception {
        OrderInfo order = new OrderInfo();
        order.cpOrderId = "cp-1";
        order.price = price;
        order.goodsName = "元宝";
        // Uses the role info the SDK holds, so enterGame must have run first.
        sdk.pay(game, order, SDKManager.getInstance().getRoleInfo());
        settle();
        String page = pageOf((PayListDialog) top());
        assertTrue(page.contains("/page/cashier?order="));
        // The order number is whatever follows the first '=' in the cashier address, e.g.
        // /page/cashier?order=123 gives 123.
        return page.substring(page.indexOf('=') + 1);
    }

    @Test
    public void payIsUnpaidUntilTheServerMarksItPaid() throws Exception {
        loginNewPlayer();
        enterGame();

        String first = pay("6");
        // The price string 6 reaches the server as amt 6.0.
        assertEquals("6.0", server.lastRequest("/api/my/order").get("amt"));
        // Closing the cashier starts the order check; unmarked, the last event reports unpaid with
        // the order number and the message.
        click(top(), R.id.xh_close);
        assertEquals("unpaid:" + first + ":支付失败！", events.get(events.size() - 1));

        String second = pay("30");
        // Marking the second order paid before closing makes the same check report paid.
        server.markPaid(second);
        click(top(), R.id.xh_close);
        assertEquals("paid:" + second, events.get(events.size() - 1));
    }

    @Test
    public void loginDialogTipsShowsItsPageAfterTheIntervalAndKeepsBack() throws Exception {
        LoginDialogBean bean = new LoginDialogBean();
        bean.data = new LoginDialogBean.Data();
        // State 1 enables the tips, interval 2 delays them, and back 0 makes the back key keep
        // them open, as the checks below show.
        bean.data.state = 1;
        bean.data.url = "http://127.0.0.1/page/tips";
        bean.data.interval = 2;
        bean.data.back = 0;
        LoginDialogTips tips = new LoginDialogTips(game);
        tips.show(bean);
        // Still hidden at 119 seconds and shown at 120, so interval 2 counts as two minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertFalse(tips.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tips.isShowing());
        assertEquals(bean.data.url, shadowOf((WebView) tips.findViewById(R.id.xh_wb)).getLastLoadedUrl());
        // With back 0 the back key leaves the dialog showing.
        tips.onBackPressed();
        assertTrue(tips.isShowing());
    }
}
