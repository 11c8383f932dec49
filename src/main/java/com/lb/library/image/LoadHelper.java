/*
 * Turns an ImageInfo into a Bitmap through two static tables and an instance-level cache. The
 * static path picks a BitmapDisplayer by the ImageInfo's type and scheme and decodes with it. It
 * then runs a BitmapTransformation from a pool keyed by the TRANSFORM_ constants. A LoadHelper
 * instance owns one ImageCache sized from ImageConfigure or from device memory and storage. Its
 * loadBitmap checks memory, then disk, then decodes, storing fresh results in both levels.
 */
package com.lb.library.image;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.SparseArray;

import com.lb.library.AppUtil;
import com.lb.library.CancelController;
import com.lb.library.FileUtil;
import com.lb.library.L;
import com.lb.library.image.cache.ImageCache;
import com.lb.library.image.displayer.AssetsImageBitmapDisplayer;
import com.lb.library.image.displayer.BitmapDisplayer;
import com.lb.library.image.displayer.ContentBitmapDisplayer;
import com.lb.library.image.displayer.DrawableBitmapDisplayer;
import com.lb.library.image.displayer.FileAppBitmapDisplayer;
import com.lb.library.image.displayer.FileImageBitmapDisplayer;
import com.lb.library.image.displayer.FileMusicBitmapDisplayer;
import com.lb.library.image.displayer.FileVideoBitmapDisplayer;
import com.lb.library.image.displayer.NetImageBitmapDisplayer;
import com.lb.library.image.transform.AdjustSourceTransformation;
import com.lb.library.image.transform.BitmapTransformation;
import com.lb.library.image.transform.CenterCropTransformation;
import com.lb.library.image.transform.FitCenterTransformation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LoadHelper {

	/**
	 * These are keys into TRANSFORMATION_POOL; when an ImageInfo has no transformation,
	 * isAdjustSource chooses between the first and third.
	 */
	public static final int TRANSFORM_ADJUSTSOURCE = 1;
	public static final int TRANSFORM_FIT_CENTER = 2;
	public static final int TRANSFORM_CENTER_CROP = 3;

	/**
	 * Keyed by getKey(type, scheme), so type 0 with the file scheme gives "0-file". It is filled
	 * in the static block and only read afterwards.
	 */
	private static final Map<String, BitmapDisplayer> DISPLAYER_MAP = new HashMap<String, BitmapDisplayer>();
	/**
	 * Holds one shared transformation instance per TRANSFORM_ constant; lookups lock the pool.
	 */
	private static final SparseArray<BitmapTransformation> TRANSFORMATION_POOL = new SparseArray<BitmapTransformation>();

	private Context mContext;
	private ImageCache mImageCache;

	static {
		// 图片加载分发
		DISPLAYER_MAP.put(getKey(0, ContentResolver.SCHEME_FILE), new FileImageBitmapDisplayer());
		// The file scheme maps to a different displayer for each of types 0 to 3, while every
		// other scheme is registered only for type 0. For example, type 1 with "net" finds no
		// displayer, and displayImageAuto returns null.
		DISPLAYER_MAP.put(getKey(0, "assets"),
			new AssetsImageBitmapDisplayer());
		DISPLAYER_MAP
			.put(getKey(2, ContentResolver.SCHEME_FILE), new FileVideoBitmapDisplayer());
		DISPLAYER_MAP.put(getKey(1, ContentResolver.SCHEME_FILE), new FileMusicBitmapDisplayer());
		DISPLAYER_MAP.put(getKey(0, "net"), new NetImageBitmapDisplayer());
		DISPLAYER_MAP.put(getKey(0, "drawable"),
			new DrawableBitmapDisplayer());
		DISPLAYER_MAP.put(getKey(3, ContentResolver.SCHEME_FILE),
			new FileAppBitmapDisplayer());
		DISPLAYER_MAP.put(getKey(0, ContentResolver.SCHEME_CONTENT), new ContentBitmapDisplayer());
		// 图片转化器池
		TRANSFORMATION_POOL.put(TRANSFORM_ADJUSTSOURCE, new AdjustSourceTransformation());
		TRANSFORMATION_POOL.put(TRANSFORM_FIT_CENTER, new FitCenterTransformation());
		TRANSFORMATION_POOL.put(TRANSFORM_CENTER_CROP, new CenterCropTransformation());

	}

	/**
	 * Returns null for any value other than the three TRANSFORM_ constants.
	 */
	public static BitmapTransformation getBitmapTransformationFromPool(int transform) {
		synchronized (TRANSFORMATION_POOL) {
			return TRANSFORMATION_POOL.get(transform);
		}
	}

	/**
	 * With outOfMemoryRetry, it tries up to three times, running System.gc() and sleeping one
	 * second after each OutOfMemoryError. Without retry, or if the sleep is interrupted, it stops
	 * after the first error. A failed run returns null, and other exceptions reach the caller.
	 */
	public static Bitmap displayImage(Context context, ImageInfo imageInfo, CancelController cancelChecker,
		boolean outOfMemoryRetry) {
		// displayImageAuto calls isCanceled, so a null controller is replaced here.
		if (cancelChecker == null) {
			cancelChecker = new CancelController();
		}
		int outOfMemoryCount = 0;
		Bitmap result = null;
		do {
			try {
				// An ImageInfo with its own displayer skips DISPLAYER_MAP, the cancel check and
				// the transformation step, so its result is returned as is.
				if (imageInfo.displayer != null) {
					result = imageInfo.displayer.display(context, imageInfo, cancelChecker);
				} else {
					result = displayImageAuto(context, imageInfo, cancelChecker);
				}
				break;
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
				if (outOfMemoryRetry) {
					try {
						System.gc();
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}

				} else {
					break;
				}
			}
			outOfMemoryCount++;
		} while (outOfMemoryCount < 3);
		return result;
	}

	/**
	 * cancelChecker must be non-null. The result is null when no displayer matches, decoding gives
	 * null, the work was canceled or the transformation throws.
	 */
	public static Bitmap displayImageAuto(Context context, ImageInfo imageInfo, CancelController cancelChecker) {
		Bitmap result = null;
		BitmapDisplayer displayer = DISPLAYER_MAP.get(getKey(imageInfo.type, imageInfo.scheme));
		if (displayer != null) {
			result = displayer.display(context, imageInfo, cancelChecker);
		}

		if (cancelChecker.isCanceled() || result == null) {
			return null;
		} else {
			try {
				BitmapTransformation transformation = imageInfo.transformation;
				if (transformation == null) {
					// TRANSFORM_FIT_CENTER is never picked here; it applies only when set on the
					// ImageInfo.
					int transform = imageInfo.isAdjustSource ? TRANSFORM_ADJUSTSOURCE : TRANSFORM_CENTER_CROP;
					transformation = getBitmapTransformationFromPool(transform);
				}
				return transformation.transform(result, imageInfo);
			} catch (Exception ex) {
				// The stack trace prints only when L.isDebug is set; otherwise the failure is
				// silent.
				if (L.isDebug) {
					ex.printStackTrace();
				}
				return null;
			}
		}
	}

	/**
	 * A memory size of zero or less is computed from the memory class instead. Disk settings are
	 * read only when isUseDiskCache is true; otherwise ImageCache receives size 0 and a null
	 * directory.
	 */
	public LoadHelper(Context context, ImageConfigure imageConfigure) {
		this.mContext = context;
		int memoryCacheSize = imageConfigure.getMemoryCacheSize();
		memoryCacheSize = memoryCacheSize <= 0 ? calculateMemorySize(context) : memoryCacheSize;
		long diskCacheSize = 0;
		String diskCacheDir = null;
		if (imageConfigure.isUseDiskCache()) {
			diskCacheSize = imageConfigure.getDiskCacheSize();
			diskCacheSize = diskCacheSize <= 0 ? calculateDiskSize() : diskCacheSize;
			diskCacheDir = imageConfigure.getDiskCacheDir();
			diskCacheDir = diskCacheDir != null ? diskCacheDir : getDefaultDiskDir(context);
		}
		mImageCache = new ImageCache(memoryCacheSize, diskCacheSize, diskCacheDir, AppUtil.loadAppVersion(context));

	}

	/**
	 * With cacheOnly, only memory is read, so an entry held only on disk yields null. Otherwise a
	 * disk hit or fresh decode is also put into memory, with a fresh decode written to disk first.
	 * A canceled load returns its bitmap without caching it. Two ImageInfo objects share an entry
	 * exactly when their toString values match.
	 */
	public Bitmap loadBitmap(ImageInfo imageInfo, CancelController cancelCheck, boolean cacheOnly, boolean outOfMemoryRetry) {
		String cacheKey = imageInfo.toString();
		Bitmap bitmap = mImageCache.getBitmapFromMemory(cacheKey);
		if (!cacheOnly) {
			if (bitmap == null) {
				bitmap = mImageCache.getBitmapFromDisk(cacheKey);
			}
			if (bitmap == null) {
				bitmap = LoadHelper.displayImage(mContext, imageInfo, cancelCheck, outOfMemoryRetry);
				if (cancelCheck != null && cancelCheck.isCanceled()) {
					return bitmap;
				}
				if (bitmap != null) {
					mImageCache.putBitmapToDisk(cacheKey, bitmap);
				}
			}
			if (bitmap != null) {
				mImageCache.putBitmapToMemory(cacheKey, bitmap);
			}
		}
		return bitmap;

	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	// 根据运行内存计算缓存大小 , 1/16运行内存大小
	private int calculateMemorySize(Context context) {
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		int memClass = am.getMemoryClass();
		// For example, a memory class of 64 gives 64 MiB / 16 = 4 MiB, and any class below 2 is
		// raised to 2 MiB, giving 128 KiB.
		return Math.max(2 * 1024 * 1024, memClass * 1024 * 1024) / 16;
	}

	// 根据SD卡大小计算缓存大小 , 1/64 SD卡大小 ,最小 100M
	private long calculateDiskSize() {
		long minDiskSize = 100l * 1024 * 1024;
		// Here the total comes from FileUtil.queryStorageInfo. For example, 32 GiB of storage
		// gives 512 MiB, while 4 GiB gives 64 MiB and is raised to the 100 MiB floor.
		return Math.max(FileUtil.queryStorageInfo(Environment.getExternalStorageDirectory().getAbsolutePath()).totalSize / 64, minDiskSize);
	}

	/**
	 * When getExternalCacheDir returns null or a missing directory, it falls back to a path built
	 * under external storage. Either way the result ends with "/image_cache/", and no directory is
	 * created here.
	 */
	public static String getDefaultDiskDir(Context context) {
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null || !cacheDir.exists()) {
			cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
				+ context.getPackageName() + "/cache");
		}
		return cacheDir.getAbsolutePath() + "/image_cache/";
	}

	/**
	 * Type and scheme must match the registered strings exactly, since this is a HashMap key, and
	 * a null scheme becomes "null" (for example "0-null").
	 */
	private static String getKey(int type, String scheme) {
		return String.format("%s-%s", type, scheme);
	}
	
	public Drawable getDrawable(int resId) {
		return mContext.getResources().getDrawable(resId);
	}

}
