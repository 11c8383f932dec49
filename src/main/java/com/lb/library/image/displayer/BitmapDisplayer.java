package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lb.library.CancelController;
import com.lb.library.IOUtil;
import com.lb.library.image.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes the bitmap of one kind of image source. Decodes no larger than needed to cover the size
 * info asks for; returns null when the source can't be read or the load is cancelled.
 */
public abstract class BitmapDisplayer {

  public abstract Bitmap display(Context context, ImageInfo info, CancelController cancelController);

  /**
   * The factor, at most 1, that brings a srcWidth x srcHeight source down to the smallest size that
   * still covers info's size once turned by its rotation. 1 when a size is unknown.
   */
  protected static float coverScale(ImageInfo info, int srcWidth, int srcHeight) {
    if (info.width <= 0 || info.height <= 0 || srcWidth <= 0 || srcHeight <= 0) {
      return 1;
    }
    boolean turned = info.getRotateDegrees() % 180 != 0;
    float w = turned ? info.height : info.width;
    float h = turned ? info.width : info.height;
    return Math.min(1, Math.max(w / srcWidth, h / srcHeight));
  }

  /**
   * Decode options with the largest power-of-two sample size that still covers info's size, in
   * info's config.
   */
  protected static BitmapFactory.Options decodeOptions(ImageInfo info, int srcWidth, int srcHeight) {
    float scale = coverScale(info, srcWidth, srcHeight);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1;
    while (scale * options.inSampleSize * 2 <= 1) {
      options.inSampleSize *= 2;
    }
    options.inPreferredConfig = info.config;
    return options;
  }

  /**
   * Decodes encoded image bytes: the bounds first, then the sampled bitmap.
   */
  protected static Bitmap decodeBytes(byte[] data, ImageInfo info) {
    if (data == null) {
      return null;
    }
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
      return null;
    }
    return BitmapFactory.decodeByteArray(data, 0, data.length,
        decodeOptions(info, bounds.outWidth, bounds.outHeight));
  }

  /**
   * Reads the stream to its end, closes it and decodes what it held.
   */
  protected static Bitmap decodeStream(InputStream in, ImageInfo info, CancelController cancelController)
      throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      IOUtil.writeStream(in, out, cancelController, null);
      if (cancelController != null && cancelController.isCanceled()) {
        return null;
      }
      return decodeBytes(out.toByteArray(), info);
    } finally {
      IOUtil.close(in);
    }
  }

  /**
   * A copy of the bitmap scaled down to cover info's size, or the bitmap itself when it is not
   * larger.
   */
  protected static Bitmap scaleDown(Bitmap bitmap, ImageInfo info) {
    if (bitmap == null) {
      return null;
    }
    float scale = coverScale(info, bitmap.getWidth(), bitmap.getHeight());
    if (scale >= 1) {
      return bitmap;
    }
    return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
  }

  /**
   * Draws the drawable at its own size, brought down to cover info's size. A drawable with no size
   * of its own is drawn at info's size.
   */
  protected static Bitmap drawableToBitmap(Drawable drawable, ImageInfo info) {
    if (drawable == null) {
      return null;
    }
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();
    if (width <= 0 || height <= 0) {
      width = info.width;
      height = info.height;
    }
    float scale = coverScale(info, width, height);
    width = Math.max(1, Math.round(width * scale));
    height = Math.max(1, Math.round(height * scale));
    Bitmap bitmap = Bitmap.createBitmap(width, height, info.config);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(new Canvas(bitmap));
    return bitmap;
  }
}
