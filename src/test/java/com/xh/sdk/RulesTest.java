/*
 * Checks single rules the SDK's flows depend on: input validators, the dialog stack's push, back,
 * replace and close behaviour, how login and pay results turn into listener events, the code
 * countdown, the duration tip, back-key handling and the online-duration report timers. Most tests
 * call SDK classes directly with hand-built beans instead of going through the server, and read
 * the outcome from the events list the base class records.
 */
package com.xh.sdk;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.xh.sdk.bean.CheckOrderBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.dialog.BaseDialog;
import com.xh.sdk.dialog.DealTipsDialog;
import com.xh.sdk.dialog.PhoneLoginDialog;
import com.xh.sdk.dialog.WebDialog;
import com.xh.sdk.tools.CommonUtils;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.ReportOnlineDurationUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and branches that the SDK's flows rest on. */
public class RulesTest extends SdkTestBase {

    @Test
    public void validatorsAcceptAndRejectAsTheScreensExpect() {
        // A mobile number is accepted here with 11 digits starting "13"; "108…" and a 10-digit
        // number are refused, and null is refused instead of throwing.
        assertTrue(CommonUtils.isMobileNo("13812345678"));
        assertFalse(CommonUtils.isMobileNo("10812345678"));
        assertFalse(CommonUtils.isMobileNo("1381234567"));
        assertFalse(CommonUtils.isMobileNo(null));

        // Blank input gives the empty-account message, "abc12" is refused, and " abc123 " with
        // surrounding spaces is accepted.
        assertEquals("请输入登录账号", CommonUtils.validUserName_Login("  ").second);
        assertFalse(CommonUtils.validUserName_Login("abc12").first);
        assertTrue(CommonUtils.validUserName_Login(" abc123 ").first);

        assertEquals("请输入登录密码", CommonUtils.validPassWord(null).second);
        // The login check takes "123456" at six characters and refuses five; the registration
        // check also refuses all digits, a space and the 17-character "abcdefgh123456789".
        assertFalse(CommonUtils.validPassWord("12345").first);
        assertTrue(CommonUtils.validPassWord("123456").first);
        assertFalse(CommonUtils.validPassWord_Reg("123456").first);
        assertFalse(CommonUtils.validPassWord_Reg("abc 12").first);
        assertFalse(CommonUtils.validPassWord_Reg("abcdefgh123456789").first);
        assertTrue(CommonUtils.validPassWord_Reg("abc123").first);

        // "张a" passes while Latin letters and a single character are refused.
        assertTrue(CommonUtils.validRealname("张a").first);
        assertFalse(CommonUtils.validRealname("Zhang San").first);
        assertFalse(CommonUtils.validRealname("张").first);

        assertEquals("身份证号不能为空", CommonUtils.validId("").second);
        // An 18-character id ending in lowercase x passes; month 13 in "…199013…" and a
        // 17-character id are refused.
        assertTrue(CommonUtils.validId("11010119900101123x").first);
        assertFalse(CommonUtils.validId("110101199013011234").first);
        assertFalse(CommonUtils.validId("11010119900101123").first);
    }

    @Test
    public void dialogStackShowsOneAtATimeAndGoesBack() {
        WebDialog first = new WebDialog(game).showDialog();
        WebDialog second = new WebDialog(game).showDialog();
        // Showing a second dialog hides the first without removing it from the stack.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        second.showDialog();
        // Showing the current dialog again adds no second entry, so the stack still holds two.
        assertEquals(2, DialogStack.getDialogList(game).size());

        // Going back dismisses the top dialog and shows the one under it again.
        DialogStack.showPrevious(game);
        assertFalse(second.isShowing());
        assertTrue(first.isShowing());
        assertEquals(first, DialogStack.getCurDialog(game));

        new WebDialog(game).showDialog();
        DialogStack.closeAll(game);
        assertNull(DialogStack.getCurDialog(game));
        // closeAll leaves no current dialog and dismisses the hidden ones too.
        assertFalse(first.isShowing());
    }

    /** A dialog that the stack starts by its class. */
    public static class StartedDialog extends DealTipsDialog {
        public StartedDialog(Activity activity) {
            super(activity);
        }

        @Override
        protected void initData() {
        }
    }

    @Test
    public void startDialogPushesTheNewDialogWithItsParamsOrReplacesTheCurrentOne() {
        WebDialog first = new WebDialog(game).showDialog();
        Map<String, Object> params = Collections.singletonMap("msg", "x");
        DialogStack.startDialog(game, StartedDialog.class, params);
        BaseDialog started = DialogStack.getCurDialog(game);
        assertTrue(started instanceof StartedDialog && started.isShowing());
        // The params map passed to startDialog becomes the new dialog's data.
        assertEquals(params, started.getDatas());
        assertFalse(first.isShowing());

        // Starting with true replaces the current dialog, so the list goes from [first, started]
        // to [first, new].
        DialogStack.startDialog(game, StartedDialog.class, true);
        assertFalse(started.isShowing());
        assertEquals(Arrays.asList(first, DialogStack.getCurDialog(game)), new ArrayList<>(DialogStack.getDialogList(game)));
    }

    @Test
    public void loginSuccessNeedsABeanWithCode200() {
        // A null bean and a bean with code 1003 each report a failed login, the null one with an
        // empty message, and neither logs the user in.
        SDKManager.getInstance().handleLoginSuccess(null);
        LoginBean refused = new LoginBean();
        refused.code = 1003;
        refused.msg = "密码错误";
        SDKManager.getInstance().handleLoginSuccess(refused);
        assertEquals("[loginFailed:, loginFailed:密码错误]", events.toString());
        assertFalse(SDKManager.getInstance().isLogin());
    }

    @Test
    public void payCallbackTellsPaidUnpaidAndErrors() {
        OrderBean order = new OrderBean();
        order.data = new OrderBean.Data();
        order.data.my_order_no = "XH1";
        CheckOrderBean check = new CheckOrderBean();
        check.code = 200;
        check.data = new CheckOrderBean.Data();
        check.data.play = 1;
        // Code 200 with play 1 reports paid; play 0 reports unpaid with a fixed failure text; code
        // 1007 passes the server's message on.
        SDKManager.getInstance().handlePayCallBack(check, order);
        check.data.play = 0;
        SDKManager.getInstance().handlePayCallBack(check, order);
        check.code = 1007;
        check.msg = "订单不存在";
        SDKManager.getInstance().handlePayCallBack(check, order);
        // A null check result adds no event, so only three events are expected.
        SDKManager.getInstance().handlePayCallBack(null, order);
        assertEquals("[paid:XH1, unpaid:XH1:支付失败！, unpaid:XH1:订单不存在]", events.toString());
    }

    @Test
    public void codeCountdownDisablesTheButtonUntilDismissed() throws Exception {
        PhoneLoginDialog dialog = new PhoneLoginDialog(game);
        dialog.showDialog();
        final TextView button = dialog.findViewById(R.id.bt_get_code);
        dialog.refreshCodeText(button, "");
        assertFalse(button.isEnabled());
        // The first tick changes the button text to "59s".
        waitFor("first tick", () -> "59s".contentEquals(button.getText()));
        dialog.dismiss();
        // Waits past one more tick after dismissing; the text staying at "59s" shows the countdown
        // stopped with the dialog.
        Thread.sleep(1200);
        settle();
        assertEquals("59s", button.getText().toString());
    }

    @Test
    public void durationTipMessageShowsAndItsButtonLogsOut() throws Exception {
        DealTipsDialog tip = new DealTipsDialog(game);
        tip.setDatas("今日游戏时间已用完").showDialog();
        assertEquals("今日游戏时间已用完", ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the tip logs the game out and closes every dialog.
        click(tip, R.id.bt_confirm);
        assertEquals("[logout]", events.toString());
        assertNull(DialogStack.getCurDialog(game));
    }

    @Test
    public void webDialogBackKeyClosesUnlessAKeyListenerKeepsIt() {
        BaseDialog kept = new WebDialog(game).showDialog();
        // A key listener that returns true consumes every key, the back key included.
        kept.setOnKeyListener((d, keyCode, event) -> true);
        BaseDialog closed = new WebDialog(game).showDialog();
        // Back on the top dialog closes it and brings the kept one back into view.
        closed.onBackPressed();
        assertFalse(closed.isShowing());
        assertTrue(kept.isShowing());
        kept.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        kept.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(kept.isShowing());
    }

    @Test
    public void reportTimerStopsInBackgroundAndRestartsOnReturn() throws Exception {
        ReportOnlineDurationUtil report = ReportOnlineDurationUtil.getInstance();
        // The interval limit is set to zero before the timer starts.
        report.timeIntervalLimit = 0;
        report.startReportTimer(game);
        assertNotNull(report.reportTimer);
        report.startMonitorTimer();
        assertNotNull(report.monitorTimer);

        report.stopReportTimer();
        assertNull(report.reportTimer);
        assertTrue(report.mReportTimerStopped);

        controller.pause();
        // Runs the main looper's delayed tasks through 600 ms after the pause; afterwards the util
        // is no longer in the foreground.
        shadowLooperIdleFor(600);
        assertFalse(report.mForeground);
        controller.resume();
        assertNotNull(report.reportTimer);
        assertFalse(report.mReportTimerStopped);

        // Once the report timer is marked unavailable, a later resume must not start it again.
        report.setReportTimerAvailable(false);
        report.stopReportTimer();
        controller.pause();
        shadowLooperIdleFor(600);
        controller.resume();
        assertNull(report.reportTimer);
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running every task due in that
     * span.
     */
    private static void shadowLooperIdleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
