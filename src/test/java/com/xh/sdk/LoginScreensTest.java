/*
 * Drives the SDK's login screens end to end against the local SdkServer and checks what the game's
 * listeners, the toasts, the saved-user table, the stored token and the server's recorded requests
 * show afterwards. Most tests call init() first, which also closes the init notice, then open the
 * account dialog with sdk.login and move between screens with the base class's type and click
 * helpers. click settles the looper and the network after each tap, so every assertion sees the
 * state after the request has come back. top() is always whichever dialog the stack shows now.
 */
package com.xh.sdk;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.xh.libcommon.global.AppGlobals;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.database.SdkUser;
import com.xh.libcommon.tools.database.SdkUserTable;
import com.xh.libnetwork.ApiService;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.dialog.AccountDialog;
import com.xh.sdk.dialog.BaseDialog;
import com.xh.sdk.dialog.ForgetPasswordDialog;
import com.xh.sdk.dialog.PhoneLoginDialog;
import com.xh.sdk.dialog.PhoneRegisterDialog;
import com.xh.sdk.dialog.QuickLoginDialog;
import com.xh.sdk.dialog.WebDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screens and the auto login. */
public class LoginScreensTest extends SdkTestBase {
    /**
     * Toast text the tests expect whenever a request cannot get a usable reply, both with the
     * server stopped and with an empty body.
     */
    private static final String NETWORK_FAILED = "网络连接失败，请检查网络";

    /**
     * Reads every account row from the SDK's user table, which registration and successful logins
     * fill for the login history.
     */
    private List<SdkUser> savedUsers() {
        return SdkUserTable.getInstance(AppGlobals.getApplication()).getAllSDKUsers();
    }

    @Test
    public void accountLoginGivesTheGameTokenAndUid() throws Exception {
        init();
        register("player01", "secret1");
        // register settles before returning, so the account already exists on the server when the
        // login request is sent.
        AccountDialog dialog = loginWithAccount("player01", "secret1");

        assertTrue(events.contains("login"));
        // The token handed to the game must equal the one stored under SDKConstants.token; the
        // empty default makes a missing stored token fail the comparison.
        assertEquals(SpUtils.getValue(SDKConstants.token, ""), user.getToken());
        // The test expects the server to give "10000" as the uid of the first account registered
        // in this fresh server.
        assertEquals("10000", user.getUid());
        assertFalse(dialog.isShowing());
        assertEquals("player01", savedUsers().get(0).loginName);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        init();
        register("player01", "secret1");
        AccountDialog dialog = loginWithAccount("player01", "wrong12");

        assertFalse(events.contains("login"));
        assertEquals(View.VISIBLE, dialog.tv_error_message.getVisibility());
        assertEquals("密码错误", dialog.tv_error_message.getText().toString());
        // A refused login must store no token, so the lookup falls back to its empty default.
        assertEquals("", SpUtils.getValue(SDKConstants.token, ""));
    }

    @Test
    public void accountChecksStopTheRequest() throws Exception {
        init();
        loginWithAccount("abc", "secret1");
        assertEquals("账号格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        // "abc" fails the account-format check, so no login request reaches the server and
        // lastRequest returns null.
        assertEquals(null, server.lastRequest("/api/sdk/sy/login/account"));
    }

    @Test
    public void historyFillsTheNewestAccountAndDeletesOne() throws Exception {
        init();
        register("player01", "secret1");
        register("player02", "secret2");
        sdk.login(game);
        settle();
        AccountDialog dialog = (AccountDialog) top();
        // Of the two registered accounts, the one registered last is filled in first.
        assertEquals("player02", dialog.edit_xh_account.getText().toString());
        assertTrue(dialog.edit_xh_pw.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The dialog is given window focus before the history button is used.
        dialog.onWindowFocusChanged(true);
        click(dialog, R.id.img_history);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listView);
        // The history popup lists one row per saved account, here two.
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        // Deleting the first row removes player02, so player01 is left and is filled into both
        // fields with its saved password.
        row.findViewById(R.id.tv_delete).performClick();
        assertEquals(1, savedUsers().size());
        assertEquals("player01", savedUsers().get(0).loginName);
        assertEquals("player01", dialog.edit_xh_account.getText().toString());
        assertEquals("secret1", dialog.edit_xh_pw.getText().toString());
    }

    @Test
    public void eyeShowsAndHidesThePassword() throws Exception {
        init();
        sdk.login(game);
        settle();
        AccountDialog dialog = (AccountDialog) top();
        click(dialog, R.id.xh_eye);
        // A null transformation method means the password is shown as plain text; a second tap
        // masks it again.
        assertEquals(null, dialog.edit_xh_pw.getTransformationMethod());
        click(dialog, R.id.xh_eye);
        assertTrue(dialog.edit_xh_pw.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void quickRegistrationNeedsTheAgreementThenLogsIn() throws Exception {
        init();
        sdk.login(game);
        settle();
        click(top(), R.id.tv_quick_login);
        QuickLoginDialog quick = (QuickLoginDialog) top();
        String account = quick.edit_xh_account.getText().toString();
        // The quick-login screen fills in a generated account starting with "xh" before anything
        // is sent.
        assertTrue(account.startsWith("xh"));

        click(quick, R.id.bt_register);
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        // Without the ticked agreement the register tap only toasts and sends no registration
        // request.
        assertEquals(null, server.lastRequest("/api/sdk/sy/reg/account"));

        click(quick, R.id.ck_agreement);
        // Ticking the agreement opens the agreement page on top; closing it must bring the
        // quick-login dialog back showing.
        WebDialog agreement = (WebDialog) top();
        assertTrue(pageOf(agreement).endsWith("/page/agreement"));
        click(agreement, R.id.xh_close);
        assertTrue(top() == quick && quick.isShowing());

        click(quick, R.id.bt_register);
        assertTrue(events.contains("login"));
        assertNotNull(user.getToken());
        assertEquals(account, savedUsers().get(0).loginName);
    }

    @Test
    public void quickRegistrationWithoutTheServerSaysTheNetworkFailed() throws Exception {
        init();
        sdk.login(game);
        settle();
        // The server is stopped before the quick-login tap, because opening that screen itself
        // needs a reply and must toast the network failure.
        server.stop();
        click(top(), R.id.tv_quick_login);
        assertEquals(NETWORK_FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneLoginWithTheSmsCode() throws Exception {
        init();
        sdk.login(game);
        settle();
        click(top(), R.id.tv_phone_login);
        PhoneLoginDialog phone = (PhoneLoginDialog) top();
        type(phone, R.id.edit_xh_phone, "13800138000");
        click(phone, R.id.bt_get_code);
        // Asking for a code sends type "quick_login", and the button stays disabled while its
        // countdown runs.
        assertEquals("quick_login", server.lastRequest("/api/com/mobile/code").get("type"));
        TextView getCode = phone.findViewById(R.id.bt_get_code);
        assertFalse(getCode.isEnabled());

        // Types a code that cannot match: if the server's last code for this number is "000000" it
        // types "111111", otherwise "000000".
        type(phone, R.id.edit_xh_code, "000000".equals(server.lastCode("13800138000")) ? "111111" : "000000");
        click(phone, R.id.bt_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(events.contains("login"));

        // A new code is asked for before the right one is typed in.
        click(phone, R.id.bt_get_code);
        type(phone, R.id.edit_xh_code, server.lastCode("13800138000"));
        click(phone, R.id.bt_login);
        assertTrue(events.contains("login"));
        assertEquals("13800138000", SDKManager.getInstance().getUinfo().mobile);
    }

    @Test
    public void phoneRegistrationWithCodePasswordAndAgreement() throws Exception {
        init();
        sdk.login(game);
        settle();
        click(top(), R.id.tv_phone_login);
        click(top(), R.id.tv_phone_register);
        PhoneRegisterDialog register = (PhoneRegisterDialog) top();
        type(register, R.id.edit_xh_phone, "13900139000");
        click(register, R.id.bt_get_code);
        type(register, R.id.edit_xh_code, server.lastCode("13900139000"));
        type(register, R.id.edit_xh_pw, "newpass1");
        click(register, R.id.ck_agreement);
        click(register, R.id.bt_login);

        assertTrue(events.contains("login"));
        // Phone registration also asks the id-check config with type "reg", and the phone number
        // becomes the saved login name.
        assertEquals("reg", server.lastRequest("/api/sdk/com/idAuth/config").get("type"));
        assertEquals("13900139000", savedUsers().get(0).loginName);
    }

    @Test
    public void anEmptyReplyToTheForgottenPasswordCodeSaysTheNetworkFailed() throws Exception {
        init();
        sdk.login(game);
        settle();
        click(top(), R.id.tv_forget_password);
        ForgetPasswordDialog forget = (ForgetPasswordDialog) top();
        type(forget, R.id.edit_xh_phone, "13700137000");
        click(forget, R.id.bt_next_step);
        // A second server on a free local port that answers 200 with no body (length -1) to every
        // path.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // Points the SDK's requests at the empty server only after the phone step, so just the
        // code request meets the empty reply.
        System.setProperty(ApiService.BASE_URL_PROPERTY, "http://127.0.0.1:" + empty.getAddress().getPort());
        click(forget, R.id.tv_getcode);
        // click has already settled, so the reply has been handled before this server stops.
        empty.stop(0);
        assertEquals(NETWORK_FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordInTwoStepsThenLoginWithTheNewOne() throws Exception {
        init();
        sdk.login(game);
        settle();
        click(top(), R.id.tv_phone_login);
        click(top(), R.id.tv_phone_register);
        // Registers the phone account first through the register screen, then logs out, so the
        // reset has an existing account to change.
        BaseDialog register = top();
        type(register, R.id.edit_xh_phone, "13700137000");
        click(register, R.id.bt_get_code);
        type(register, R.id.edit_xh_code, server.lastCode("13700137000"));
        type(register, R.id.edit_xh_pw, "oldpass1");
        click(register, R.id.ck_agreement);
        click(register, R.id.bt_login);
        sdk.logout(game);
        settle();

        sdk.login(game);
        settle();
        click(top(), R.id.tv_forget_password);
        ForgetPasswordDialog forget = (ForgetPasswordDialog) top();
        // The code field starts hidden; the next-step tap reveals both the code and new-password
        // fields.
        assertEquals(View.GONE, forget.findViewById(R.id.fl_code).getVisibility());
        type(forget, R.id.edit_xh_phone, "13700137000");
        click(forget, R.id.bt_next_step);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.fl_code).getVisibility());
        assertEquals(View.VISIBLE, forget.findViewById(R.id.fl_pw).getVisibility());
        click(forget, R.id.tv_getcode);
        type(forget, R.id.edit_xh_code, server.lastCode("13700137000"));
        type(forget, R.id.edit_xh_pw, "newpass2");
        click(forget, R.id.bt_confirm);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A successful reset toasts and returns to the account login dialog.
        assertTrue(top() instanceof AccountDialog);

        // Clears the events from the earlier registration login, so the check below can only pass
        // on the login with the new password.
        events.clear();
        AccountDialog login = (AccountDialog) top();
        type(login, R.id.edit_xh_account, "13700137000");
        type(login, R.id.edit_xh_pw, "newpass2");
        click(login, R.id.bt_login);
        assertTrue(events.contains("login"));
    }
}
