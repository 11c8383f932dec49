/*
 * Decodes an image file in two passes: first the bounds only, to choose a sample size through
 * decodeOptions, then the pixels. A large photo is therefore never loaded at full size.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

import java.io.File;

/**
 * Decodes an image file named by its path.
 */
public class FileImageBitmapDisplayer extends BitmapDisplayer {

  @Override
  public Bitmap display(Context context, ImageInfo info, CancelController cancelController) {
    // A missing path or a folder gives null before any decoding starts.
    if (!new File(info.path).isFile()) {
      return null;
    }
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(info.path, bounds);
    // Zero bounds mean the decoder cannot read the file. Cancellation is checked only here,
    // between the two passes.
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || cancelController.isCanceled()) {
      return null;
    }
    return BitmapFactory.decodeFile(info.path, decodeOptions(info, bounds.outWidth, bounds.outHeight));
  }
}
