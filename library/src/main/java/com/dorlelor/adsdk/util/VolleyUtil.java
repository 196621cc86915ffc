/*
 * Loads a remote image into an ImageView through one shared Volley ImageLoader, backed by an
 * in-memory LRU bitmap cache sized in kilobytes. The loader and its request queue are built on the
 * first call and reused afterwards, so the contexts passed to later calls are not used for setup.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyUtil {

    public static ImageLoader sImageLoader;

    public static void loadImage(Context context, final ImageView imageView, final String url) {
        if (sImageLoader == null) {
            RequestQueue queue = Volley.newRequestQueue(context);
            sImageLoader = new ImageLoader(queue, new BitmapLruCache());
        }

        sImageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                // Volley can call back at once with no bitmap when the image is not cached, so the
                // view is set only when a bitmap arrives.
                if (imageContainer.getBitmap() != null) {
                    imageView.setImageBitmap(imageContainer.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

    }

    public static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        public static int getDefaultLruCacheSize() {
            // The cache gets one eighth of the maximum heap in kilobytes: a 256 MB heap gives
            // 262144 / 8 = 32768 KB.
            final int MAX_SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024);
            return MAX_SIZE / 8;
        }

        public BitmapLruCache() {
            this(getDefaultLruCacheSize());
        }

        public BitmapLruCache(int sizeInKiloBytes) {
            super(sizeInKiloBytes);
        }

        /**
         * For a 100x100 ARGB_8888 bitmap, 400 row bytes times 100 rows is 40000 bytes, which
         * truncates to 39 KB. Bitmaps under 1 KB count as 0.
         */
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // size in kilobytes
            return value.getRowBytes() * value.getHeight() / 1024;
        }

        @Override
        public Bitmap getBitmap(String key) {
            return get(key);
        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {
            put(key, bitmap);
        }
    }

}
