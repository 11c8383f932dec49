package com.lb.library.image.transform;

import android.graphics.Bitmap;

import com.lb.library.image.ImageInfo;

/**
 * Turns a decoded bitmap into the one shown for an image, at info's size and rotation.
 */
public abstract class BitmapTransformation {

  public abstract Bitmap transform(Bitmap source, ImageInfo info);

  /**
   * Names the transformation in the image's cache key, so each transformation is cached apart.
   */
  public abstract String key();
}
