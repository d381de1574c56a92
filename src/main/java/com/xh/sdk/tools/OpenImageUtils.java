/*
 * Starts an image download through AsyncImageLoader and turns its single result callback into a
 * success or failure call. A non-null bitmap goes to onSuccess and a null one to onFail, each with
 * the url the loader reports. Every call is also logged to standard output.
 */
package com.xh.sdk.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.xh.sdk.tools.image.AsyncImageLoader;

public class OpenImageUtils {

    private AsyncImageLoader imageLoader;

    public OpenImageUtils(Context context) {
        printLog("初始化");
        imageLoader = new AsyncImageLoader(context);
    }

    public void loadBitmap(String url, final OpenImageCallback callback) {
        printLog("加载图片");
        imageLoader.downloadImage(url, new AsyncImageLoader.onImageLoaderListener() {
            @Override
            public void onImageLoader(Bitmap bitmap, String url) {
                // The loader's listener has one method, so a null bitmap is the only failure
                // signal this class can pass on.
                if (bitmap != null) {
                    callback.onSuccess(bitmap, url);
                } else {
                    callback.onFail(url);
                }
            }
        });
    }

    public void printLog(String log) {
        System.out.println("openImage-->" + log);
    }


    //图片加载回调接口类
    public interface OpenImageCallback {

        //图片加载成功回调方法
        void onSuccess(Bitmap bitmap, String url);

        //图片加载失败回调方法
        void onFail(String url);
    }
}
