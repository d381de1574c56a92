// Stand-in for the maker's common library (libcommon): the plug-in interface a game calls.
package com.xh.libcommon.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;

public interface IPluginLogic {
    void onApplicationCreate(Application context);

    void onCreate(Context context, Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent newIntent);

    void onSaveInstanceState(Context context, Bundle outState);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void init(Context ctx, IInitListener iInitListener);

    void login(Context ctx);

    void logout(Context ctx);

    void pay(Context ctx, OrderInfo info, RoleInfo roleInfo);

    void enterGame(Activity activity, RoleInfo roleInfo);

    void createNewRole(Activity activity, RoleInfo roleInfo);

    void roleLevelUp(Activity activity, RoleInfo roleInfo);

    void exitGame();

    void setLoginListener(ILoginListener loginListener);

    void setLogoutListener(ILogoutListener logoutListener);

    void setPayListener(IPayListener payListener);

    void setExitListener(IExitListener listener);

    String getPid();

    String getGid();
}
