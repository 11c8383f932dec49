package com.lb.library.image;

import android.graphics.Bitmap;

import com.lb.library.image.displayer.BitmapDisplayer;
import com.lb.library.image.transform.BitmapTransformation;

/**
 * One image to load: what it is (type: 0 image, 1 music, 2 video, 3 apk), where it comes from
 * (scheme: "file", "assets", "net", "drawable" or "content", and the path it names) and how it
 * is shown (size, rotation, transformation).
 */
public class ImageInfo {

	public int type;
	public String scheme;
	/**
	 * A file path, a path inside the assets, an http(s) url, a drawable resource id in decimal or a
	 * content: uri, by scheme.
	 */
	public String path;
	/** Decodes the image itself when set; then no transformation is applied. */
	public BitmapDisplayer displayer;
	/** When null, center crop, or the source rotation when isAdjustSource is set. */
	public BitmapTransformation transformation;
	public boolean isAdjustSource;
	public int width;
	public int height;
	public Bitmap.Config config = Bitmap.Config.ARGB_8888;
	/** Clockwise degrees the source is turned by when shown. */
	public int rotateDegrees;

	public ImageInfo(int type, String scheme, String path, int width, int height) {
		this.type = type;
		this.scheme = scheme;
		this.path = path;
		this.width = width;
		this.height = height;
	}

	public int getRotateDegrees() {
		return rotateDegrees;
	}

	/**
	 * The cache key: it names the image and everything that changes the bitmap made from it.
	 */
	@Override
	public String toString() {
		return type + "|" + scheme + "|" + path + "|" + width + "x" + height + "|" + config + "|" + rotateDegrees
			+ "|" + isAdjustSource + "|" + (transformation == null ? null : transformation.key())
			+ "|" + (displayer == null ? null : displayer.getClass().getName());
	}
}
