package com.lb.library.image;

/**
 * Cache settings for a {@link LoadHelper}. A size of 0 or less lets LoadHelper work it out from
 * the device, and a null directory gives {@link LoadHelper#getDefaultDiskDir}.
 */
public class ImageConfigure {

	private int memoryCacheSize;
	private boolean useDiskCache;
	private long diskCacheSize;
	private String diskCacheDir;

	/**
	 * @param memoryCacheSize memory cache size in bytes
	 * @param useDiskCache    whether decoded images are also kept on disk
	 * @param diskCacheSize   disk cache size in bytes
	 * @param diskCacheDir    disk cache directory
	 */
	public ImageConfigure(int memoryCacheSize, boolean useDiskCache, long diskCacheSize, String diskCacheDir) {
		this.memoryCacheSize = memoryCacheSize;
		this.useDiskCache = useDiskCache;
		this.diskCacheSize = diskCacheSize;
		this.diskCacheDir = diskCacheDir;
	}

	public int getMemoryCacheSize() {
		return memoryCacheSize;
	}

	public boolean isUseDiskCache() {
		return useDiskCache;
	}

	public long getDiskCacheSize() {
		return diskCacheSize;
	}

	public String getDiskCacheDir() {
		return diskCacheDir;
	}
}
