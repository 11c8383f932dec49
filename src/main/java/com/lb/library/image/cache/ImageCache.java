/*
 * Caches bitmaps in two levels: a memory LruCache, created only when maxMemory is positive, and a
 * DiskLruCache, opened only when maxDisk is positive and path is non-null. Every method first
 * checks whether its level exists and otherwise does nothing or returns null, so either level can
 * be switched off by the constructor's arguments. Disk entries are stored under the MD5 of the
 * caller's key, with one stream per entry at DISK_CACHE_INDEX. Bitmaps are written as PNG and read
 * back as RGB_565. All public methods synchronize on the instance, and exceptions are printed and
 * swallowed rather than thrown.
 */
package com.lb.library.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.CollectionUtil;
import com.lb.library.FileUtil;
import com.lb.library.MD5Util;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * 由内存和文件缓存组成的缓存
 *
 */
public final class ImageCache {

  /** 内存缓存 */
  private LruCache mMemoryCache;
  /** 文件缓存 */
  private DiskLruCache mDiskLruCache;
  /** 在文件缓存LruCache中的index索引 */
  private final static int DISK_CACHE_INDEX = 0;
  /** 文件缓存版本 */
  private int mDiskVersion;

  /**
   * 生成内存缓存和文件缓存对象
   *
   * @param maxMemory 内存缓存最大值
   * @param maxDisk 文件缓存最大值，单位：byte
   * @param path 文件缓存目录
   * @param version 文件缓存版本
   */
  public ImageCache(final int maxMemory, final long maxDisk, final String path, final int version) {
    // 生成内存缓存
    if (maxMemory > 0) {
      mMemoryCache = new LruCache(maxMemory);
    }

    // 生成文件缓存
    if (maxDisk > 0 && path != null) {
      String filePath = path;
      if (!filePath.endsWith("/")) {
        filePath = filePath + "/";
      }
      FileUtil.createFile(filePath, false);

      try {
        mDiskVersion = version;
        // A value count of 1 means each entry holds a single stream, which is why every read and
        // write uses index 0; the version is also kept in mDiskVersion so that clearDiskCache can
        // reopen the cache with the same version.
        mDiskLruCache = DiskLruCache.open(new File(filePath), version, 1, maxDisk);
      } catch (Exception e) {
        // If open fails, mDiskLruCache stays null, so every disk method later returns without
        // effect.
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns null for a null key, a missing memory cache, a miss, or a recycled bitmap; a recycled
   * entry is also evicted, so the next lookup for that key is a plain miss.
   */
  public synchronized Bitmap getBitmapFromMemory(String key) {
    Bitmap bitmap = null;
    if (key != null && mMemoryCache != null) {
      bitmap = mMemoryCache.get(key);
      // 如果当前bitmap被回收了，则清除key并返回null
      if (bitmap != null && bitmap.isRecycled()) {
        mMemoryCache.remove(key);
        bitmap = null;
      }
    }
    return bitmap;
  }

  public synchronized void putBitmapToMemory(String key, Bitmap bitmap) {
    if (key != null && mMemoryCache != null && bitmap != null) {
      mMemoryCache.put(key, bitmap);
    }
  }

  /**
   * Only keys currently held in memory are tested by judge, so a disk entry whose key is no longer
   * in memory is not reached. The method returns at once when there is no memory cache, even if
   * inDisk is true.
   */
  public synchronized void removeBitmapFromCache(CollectionUtil.Judge<String> judge, boolean inMemory,
      boolean inDisk) {
    if (mMemoryCache == null) {
      return;
    }
    boolean removeFromDisk = inDisk && mDiskLruCache != null;
    String key;
    for (Iterator<String> it = mMemoryCache.keys().iterator(); it.hasNext();) {
      key = it.next();
      if (judge.canRemove(key)) {
        mMemoryCache.get(key);
        mMemoryCache.remove(key);
        if (removeFromDisk) {
          try {
            // 文件缓存以key的MD5值存储
            mDiskLruCache.remove(MD5Util.getMD5(key));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  public synchronized void clearMemoryCache() {
    if (mMemoryCache != null) {
      mMemoryCache.clear();
    }
    System.gc();
  }

  /**
   * Returns null when there is no disk cache, on a miss, when decoding runs out of memory, or on
   * any exception. RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, so transparent
   * images come back without transparency.
   */
  public synchronized Bitmap getBitmapFromDisk(String key) {
    try {
      if (mDiskLruCache == null)
        return null;

      key = MD5Util.getMD5(key);
      DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
      if (snapshot != null) {
        InputStream is = snapshot.getInputStream(DISK_CACHE_INDEX);
        if (is != null) {
          final BitmapFactory.Options options = new BitmapFactory.Options();
          options.inPreferredConfig = Bitmap.Config.RGB_565;
          options.inPurgeable = true;
          options.inInputShareable = true;
          try {
            return BitmapFactory.decodeStream(is, null, options);
          } catch (OutOfMemoryError e) {
            // 解析失败时返回null
            e.printStackTrace();
          } finally {
            snapshot.close();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * A null key, a null bitmap or a missing disk cache makes this a no-op; the key is hashed the
   * same way as in getBitmapFromDisk so that the read finds what is written here.
   */
  public synchronized void putBitmapToDisk(String key, Bitmap bitmap) {
    try {
      if (mDiskLruCache == null || bitmap == null || key == null) {
        return;
      }
      key = MD5Util.getMD5(key);
      DiskLruCache.Editor editor = mDiskLruCache.edit(key);
      // editor为null表明当前图片正在被其他线程存储
      if (editor != null) {
        OutputStream os = editor.newOutputStream(DISK_CACHE_INDEX);
        try {
          // PNG is lossless, so Bitmap.compress ignores the quality value 90. The stream is closed
          // before commit so that all bytes are written before the entry is published.
          bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
          os.close();
          editor.commit();
        } finally {
          // A failed write releases the entry, so later writes can edit it again.
          editor.abortUnlessCommitted();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void clearDiskCache() {
    try {
      if (mDiskLruCache != null) {
        // Delete closes the cache and removes its files. A new cache is opened on the same
        // folder so that later reads and writes still work.
        File directory = mDiskLruCache.getDirectory();
        mDiskLruCache.delete();
        mDiskLruCache = DiskLruCache.open(directory, mDiskVersion, 1, mDiskLruCache.getMaxSize());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
