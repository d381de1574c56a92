/*
 * A WebView subclass in which every constructor applies one fixed configuration: JavaScript and
 * DOM storage on, pages loaded without the cache, no saved form data or passwords, and database
 * and app-cache paths in the app's private storage. Some settings are applied by method name
 * through ReflectionUtil, two of them only below given API levels. onDraw can force a software
 * layer once setEnableHardwareAccelerated(false) is called. A static helper empties the app cache
 * directory and deletes two WebView databases.
 */
package com.xh.sdk.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.xh.sdk.tools.ReflectionUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

public class WebViewBase extends WebView {
    public WebViewBase(Context context) {
        super(context);
        // Only this constructor tags the view with WebView.class; the other two leave the tag
        // unset.
        setTag(WebView.class);
        init();
    }

    @SuppressWarnings("unused")
    public WebViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressWarnings("unused")
    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // A scale of 0 leaves the initial zoom to WebView's default behaviour.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        requestFocusFromTouch();
        requestFocus();
        setFocusable(true);


        WebSettings set = this.getSettings();
        set.setDefaultTextEncodingName("utf-8");
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setNeedInitialFocus(true);

        // 这里不允许webview缓存表单数据
        set.setSaveFormData(false);
        // 这里不允许webview存储密码
        set.setSavePassword(false);
        // Called by name through ReflectionUtil rather than directly, so this line does not rely
        // on the method being declared in the SDK the code is built against.
        ReflectionUtil.invoke(set, "setPluginsEnabled", true);
        set.setBuiltInZoomControls(false);
        set.setSupportZoom(true);

        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);


        set.setJavaScriptEnabled(true);
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        set.setAllowFileAccess(true);
        ReflectionUtil.invoke(set, "setDomStorageEnabled", true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ReflectionUtil.invoke(set, "setNavDump", true);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ReflectionUtil.invoke(set, "setPageCacheCapacity", 20);
        }
        ReflectionUtil.invoke(set, "setDatabaseEnabled", true);
        ReflectionUtil.invoke(set, "setDatabasePath", getDataBasePath());
        // 1024 * 1024 * 8 is 8388608 bytes (8 MB), cast to long to match a long parameter.
        ReflectionUtil.invoke(set, "setAppCacheMaxSize", (long) 1024 * 1024 * 8);
        ReflectionUtil.invoke(set, "setAppCacheEnabled", true);
        ReflectionUtil.invoke(set, "setAppCachePath", getAppCachePath());

        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        // Each time the view gains focus, WebView's private mDefaultScale is
                        // forced to 1; any reflection failure is swallowed so focus handling
                        // carries on.
                        Field field = WebView.class.getDeclaredField("mDefaultScale");// 通过反射获得private
                        // mDefaultScale成员变量
                        field.setAccessible(true);
                        field.setFloat(v, 1);// 把该成员变量设置为1
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Defaults to true, so the layer type is left alone unless the setter turns it off.
     */
    private boolean isUseGPU = true;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onDraw(Canvas canvas) {
        // Once a hardware-accelerated canvas is seen, the view switches to a software layer;
        // setting true later only stops further switching, as no shown code restores a hardware
        // layer.
        if (!isUseGPU) {
            disableGPU(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * 开启GPU加速
     *
     * @param enable true为开启，false为关闭
     */
    public void setEnableHardwareAccelerated(boolean enable) {
        if (isUseGPU != enable) {
            isUseGPU = enable;
        }
    }

    public static void clearWebviewCache(Context context) {

        //WebView 缓存文件
        File appCacheDir = context.getCacheDir();

        // With days 0, the cutoff is the current time, so nearly every file under the cache
        // directory is deleted, nested ones included.
        clearCacheFolder(appCacheDir, 0);

        System.out.println("cache = " + context.getCacheDir());

        // deleteDatabase returns false when a database is absent, so a missing file here is
        // harmless.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableGPU(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (canvas.isHardwareAccelerated()) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

    }

    private String getAppCachePath() {
        return getContext().getApplicationContext().getCacheDir()
                .getAbsolutePath();
    }

    private String getDataBasePath() {
        return getContext().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
    }

    /**
     * 删除方法 这里只会删除某个文件夹下的文件，如果传入的directory是个文件，将不做处理
     *
     * @param directory 要清理的文件夹
     * @param days      早于该天数修改的文件会被删除
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static int clearCacheFolder(File directory, int days) {
        int deletedFiles = 0;
        // A null path, a plain file, or an unreadable or empty directory all return 0 without
        // deleting anything.
        if (directory != null && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) {
                return 0;
            }
            try {
                long nowTimeLong = new Date().getTime();
                int count = files.length;
                for (int i = 0; i < count; i++) {
                    File child = files[i];
                    // 子文件递归
                    if (child.isDirectory()) {
                        // Recursing first empties a subdirectory before its own delete is tried;
                        // deleting a directory that is not empty fails and is not counted.
                        deletedFiles += clearCacheFolder(child, days);
                    }
                    // 根据文件上次修改时间判断是否要删除
                    if (child.lastModified() < nowTimeLong - days * 24L * 60 * 60 * 1000) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }
}
