/*
 * Covers the SDK's start-up and init: which activity it keeps, the init request chain and the
 * dialogs and views it produces, init failure, role reports, the exit confirmation, the configured
 * pid and gid, and image loading. Tests run against the base class's fresh server, and several
 * wait on background work with waitFor, since images are fetched and cached off the main looper.
 * Two tests replace or stop the server to drive the failure branches.
 */
package com.xh.sdk;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.PixUtils;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.database.SdkUser;
import com.xh.libcommon.tools.database.SdkUserTable;
import com.xh.libnetwork.ApiService;
import com.xh.sdk.bean.BallConfigBean;
import com.xh.sdk.dialog.WebDialog;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.tools.ImageUtil;
import com.xh.sdk.tools.ReportOnlineDurationUtil;
import com.xh.server.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Start, init, role reports, exit, the pid and gid, and image loading. */
public class StartAndInitTest extends SdkTestBase {

    @Test
    public void applicationStartKeepsTheGameActivityTracksItAndOpensTheUserDatabase() {
        assertEquals(game, SDKManager.getInstance().getGameActivity());
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming another activity makes it the one the SDK treats as the game.
        sdk.onResume(other);
        assertEquals(other, SDKManager.getInstance().getGameActivity());

        controller.pause();
        assertTrue(ReportOnlineDurationUtil.getInstance().mPaused);

        SdkUser user = new SdkUser();
        user.loginName = "player01";
        SdkUserTable.getInstance(RuntimeEnvironment.getApplication()).update(user);
        assertEquals("player01", SdkUserTable.getInstance(RuntimeEnvironment.getApplication()).getAllSDKUsers().get(0).loginName);
    }

    @Test
    public void initReportsSuccessThenDeviceNoticeMarqueeAndBallImage() throws Exception {
        startInit();
        assertEquals("[init]", events.toString());
        // The device log sends the screen height as "hpi" and the width as "wpi".
        assertEquals(String.valueOf(PixUtils.getScreenHeight()), server.lastRequest("/api/log/device").get("hpi"));
        assertEquals(String.valueOf(PixUtils.getScreenWidth()), server.lastRequest("/api/log/device").get("wpi"));
        assertNotNull(server.lastRequest("/api/sdk/com/logoutDialog"));
        assertNotNull(SDKManager.getInstance().getDevice());

        WebDialog notice = (WebDialog) top();
        assertTrue(notice.isShowing());
        assertTrue(pageOf(notice).endsWith("/page/init-notice"));

        // Searches the game's own view tree, since the marquee is added to the activity window and
        // not to a dialog.
        TextView marquee = findText((ViewGroup) game.getWindow().getDecorView(), "欢迎来到游戏，祝您游戏愉快！");
        assertNotNull(marquee);
        marquee.performClick();
        settle();
        assertTrue(pageOf(top()).endsWith("/page/news"));

        // The "/none" default is not a file, so the wait keeps polling until the cached image's
        // path is stored.
        waitFor("ball image cached", () -> new File((String) SpUtils.getValue("full_img", "/none")).isFile());
    }

    @Test
    public void initFailureGivesTheServersMessageAndLoginStaysClosed() throws Exception {
        server.stop();
        // A server built with a different key makes init fail with the server's signature-error
        // message.
        server = new SdkServer("another_key");
        System.setProperty(ApiService.BASE_URL_PROPERTY, server.start());
        init();
        assertEquals("[initFailed:签名错误]", events.toString());
        sdk.login(game);
        settle();
        // After a failed init, login opens no dialog.
        assertEquals(null, top());

        server.stop();
        init();
        // With no server at all, init fails again; only the message's prefix is certain.
        assertTrue(events.get(1).startsWith("initFailed:"));
    }

    @Test
    public void ballImageIsCachedWithoutExternalStorage() throws Exception {
        // A context with no external cache directory forces the image cache to use another place;
        // no init listener is passed.
        sdk.init(new ContextWrapper(game) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        }, null);
        settle();
        waitFor("ball image cached", () -> new File((String) SpUtils.getValue("full_img", "/none")).isFile());
    }

    @Test
    public void ballConfigAsksForTheBall() throws Exception {
        HttpApi.ballConfig(new CallBack<BallConfigBean>() {
            public void onSuccess(BallConfigBean response) {
            }

            public void onError(String msg) {
            }
        });
        settle();
        assertNotNull(server.lastRequest("/api/sdk/com/ball"));
    }

    /**
     * Depth-first search of the view tree; returns the first text view whose text equals the given
     * one, or null.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void roleEventsAreReportedWithTheirAction() throws Exception {
        init();
        RoleInfo role = enterGame();
        assertEquals("enterGame", server.lastRequest("/api/log/role").get("action"));
        // role_info arrives URL-encoded, so it is decoded before looking for the role name.
        assertTrue(URLDecoder.decode(server.lastRequest("/api/log/role").get("role_info"), "UTF-8").contains("勇者"));
        sdk.createNewRole(game, role);
        settle();
        assertEquals("roleCreate", server.lastRequest("/api/log/role").get("action"));
        sdk.roleLevelUp(game, role);
        settle();
        assertEquals("roleUplevel", server.lastRequest("/api/log/role").get("action"));
        // The SDK keeps the last role reported.
        assertEquals(role, SDKManager.getInstance().getRoleInfo());
    }

    @Test
    public void exitAsksAndTellsTheGame() throws Exception {
        sdk.exitGame();
        settle();
        // The negative button reports a cancelled exit with an empty message; the positive one
        // reports the exit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        sdk.exitGame();
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("[exitCancelled:, exit]", events.toString());
    }

    @Test
    public void pidAndGidComeFromTheConfig() {
        assertEquals("1", sdk.getPid());
        assertEquals("1001", sdk.getGid());
    }

    @Test
    public void imageUtilLoadsTheBitmapOrFails() throws Exception {
        final List<Object> results = new ArrayList<>();
        ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {
            public void onSuccess(Bitmap bitmap, String url) {
                results.add(bitmap);
            }

            public void onFail(String url) {
                results.add("fail:" + url);
            }
        };
        // The image is served by the test server under the same base URL.
        String url = System.getProperty(ApiService.BASE_URL_PROPERTY) + "/img/ball.png";
        new ImageUtil(game).loadBitmap(url, callback);
        waitFor("image loaded", () -> results.size() == 1);
        // The test server's ball image is 48 pixels wide.
        assertEquals(48, ((Bitmap) results.get(0)).getWidth());

        server.stop();
        // With the server stopped the same load must report failure with the URL it was given.
        new ImageUtil(game).loadBitmap(url, callback);
        waitFor("image failed", () -> results.size() == 2);
        assertEquals("fail:" + url, results.get(1));
        // The server is started again before the test ends.
        server.start();
    }
}
