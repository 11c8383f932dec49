package com.prisario.appwall.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of the gift icons by url, using an eighth of the heap at most.
 */
public class AppWallBitmapCache {

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
