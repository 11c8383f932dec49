package com.lb.library.image.cache;

import android.graphics.Bitmap;

import java.util.Set;

/**
 * Memory cache of bitmaps whose size is counted in bytes, evicting the least recently used.
 */
public class LruCache extends android.util.LruCache<String, Bitmap> {

  /**
   * @param maxSize the most bytes the cached bitmaps may take
   */
  public LruCache(int maxSize) {
    super(maxSize);
  }

  @Override
  protected int sizeOf(String key, Bitmap value) {
    return value.getByteCount();
  }

  /**
   * A copy of the keys, from least to most recently used, so the cache may change while it is
   * walked.
   */
  public Set<String> keys() {
    return snapshot().keySet();
  }

  public void clear() {
    evictAll();
  }
}
