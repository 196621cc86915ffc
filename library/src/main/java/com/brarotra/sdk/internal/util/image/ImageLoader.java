package com.brarotra.sdk.internal.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads and decodes images off the main thread and answers on it.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader get(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(final String url, final ImageLoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    int status = connection.getResponseCode();
                    if (status / 100 != 2) {
                        error = "HTTP " + status + ": " + url;
                    } else {
                        try (InputStream in = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        error = "Can't decode " + url;
                    }
                } catch (Exception e) {
                    error = e + ": " + url;
                }
                final Bitmap result = bitmap;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(message);
                        }
                    }
                });
            }
        });
    }
}
