/*
 * Implements the host's plugin interface by forwarding calls to BasePluginLogic and storing inputs
 * in the SDKManager singleton. onApplicationCreate prepares config, online-duration reporting, the
 * API client and the user database. onCreate, onStart, onRestart and onResume record the calling
 * activity as the game activity that the base logic's UI-thread work runs on. The listener setters
 * only store listeners in SDKManager, where the base logic reads them later, so they must be set
 * before the flows that use them. Role events store the role and report it with an action
 * constant.
 */
package com.xh.sdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xh.libcommon.base.IPluginLogic;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.database.DatabaseUtils;
import com.xh.libnetwork.ApiService;
import com.xh.sdk.SDKManager;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.tools.ReportOnlineDurationUtil;
import com.xh.sdk.tools.XHSDKConfig;

public class XhSdkPluginLogic extends BasePluginLogic implements IPluginLogic {

    @Override
    public void onApplicationCreate(Application context) {
        // Config is loaded here at application start, and init loads it again.
        XHSDKConfig.loadConfig();
        ReportOnlineDurationUtil.getInstance().init(context);
        // Sets the base URL for ApiService before any request is made.
        ApiService.init("https://g-api.game-sdk.example", null);
        // Opens the user database helper under the name held in SDKConstants.USER_DATA_BASE.
        DatabaseUtils.initHelper(context, SDKConstants.USER_DATA_BASE);

    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        // The context must be an Activity, or the cast throws ClassCastException. Doing this again
        // in onStart, onRestart and onResume keeps SDKManager pointed at the activity that most
        // recently came to the front.
        SDKManager.getInstance().setGameActivity((Activity) context);
    }

    @Override
    public void onStart(Context context) {
        SDKManager.getInstance().setGameActivity((Activity) context);
    }

    @Override
    public void onRestart(Context context) {
        SDKManager.getInstance().setGameActivity((Activity) context);
    }

    @Override
    public void onResume(Context context) {
        SDKManager.getInstance().setGameActivity((Activity) context);
    }

    /**
     * This and the remaining lifecycle, result and permission callbacks take no action.
     */
    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onNewIntent(Context context, Intent newIntent) {

    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void init(Context ctx, IInitListener iInitListener) {
        // The listener is stored before super.init because the base method reads it from
        // SDKManager once at its start; reversing the order would leave the init callbacks with an
        // older or null listener.
        SDKManager.getInstance().setiInitListener(iInitListener);
        super.init(ctx);
    }

    @Override
    public void login(Context ctx) {
        super.login(ctx);

    }

    @Override
    public void logout(Context ctx) {
        // Delegates to the static logout, which works on SDKManager's game activity.
        BasePluginLogic.logout();
    }

    @Override
    public void pay(Context ctx, OrderInfo info, RoleInfo roleInfo) {
        // The order is stored first, so it is in SDKManager by the time the pay list dialog
        // appears.
        SDKManager.getInstance().setOrderInfo(info);
        super.pay();
    }

    @Override
    public void enterGame(Activity activity, RoleInfo roleInfo) {
        // Each role event stores the latest role in SDKManager, then reports it with its action
        // constant; the report's outcome is not returned to the caller.
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.enterGame);
    }

    @Override
    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.roleCreate);
    }

    @Override
    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.roleUplevel);

    }

    @Override
    public void exitGame() {
        super.exitGame();
    }

    @Override
    public void setLoginListener(ILoginListener loginListener) {
        SDKManager.getInstance().setLoginListener(loginListener);
    }

    @Override
    public void setLogoutListener(ILogoutListener logoutListener) {
        SDKManager.getInstance().setLogoutListener(logoutListener);
    }

    @Override
    public void setPayListener(IPayListener payListener) {
        SDKManager.getInstance().setPayListener(payListener);
    }

    @Override
    public void setExitListener(IExitListener listener) {
        SDKManager.getInstance().setiExitListener(listener);
    }

    @Override
    public String getPid() {
        // Both ids are read from XHSDKConfig, which loadConfig fills in onApplicationCreate and
        // again in init.
        return XHSDKConfig.getXhPid();
    }

    @Override
    public String getGid() {
        return XHSDKConfig.getXhGid();
    }
}
