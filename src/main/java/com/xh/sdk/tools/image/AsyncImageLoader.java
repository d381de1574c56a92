package com.xh.sdk.tools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches and decodes an image off the main thread, then answers on the main thread (a null
 * bitmap when the fetch or the decoding fails).
 */
public class AsyncImageLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncImageLoader(Context context) {
    }

    /**
     * Each call starts its own thread, with no pool, queue or cancel.
     */
    public void downloadImage(final String url, final onImageLoaderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Any failure, such as a bad url or an undecodable body, leaves the bitmap null.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                }
                final Bitmap result = bitmap;
                // Posting to the main looper lets the listener touch views. It is called on
                // failure too, so a null listener throws on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoader(result, url);
                    }
                });
            }
        }).start();
    }

    public interface onImageLoaderListener {
        void onImageLoader(Bitmap bitmap, String url);
    }
}
