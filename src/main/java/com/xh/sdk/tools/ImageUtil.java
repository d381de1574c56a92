/*
 * Adapter over OpenImageUtils that logs each call to standard output and forwards its success and
 * failure results unchanged to an ImageCallback. Callers depend only on this class's own callback
 * interface.
 */
package com.xh.sdk.tools;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageUtil {

    private OpenImageUtils imageLoader;

    public ImageUtil(Context context) {
        printLog("初始化");
        // Each ImageUtil makes its own OpenImageUtils, and through it its own loader.
        imageLoader = new OpenImageUtils(context);
    }

    public void loadBitmap(String url, final ImageCallback callback) {
        printLog("加载图片");

        imageLoader.loadBitmap(url, new OpenImageUtils.OpenImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, String url) {
                callback.onSuccess(bitmap, url);
            }

            @Override
            public void onFail(String url) {
                callback.onFail(url);
            }
        });
    }

    public void printLog(String log) {
        System.out.println("framework-->ImageUtils-->" + log);
    }

    //图片加载回调接口类
    public interface ImageCallback {

        //图片加载成功回调方法
        void onSuccess(Bitmap bitmap, String url);

        //图片加载失败回调方法
        void onFail(String url);
    }
}
