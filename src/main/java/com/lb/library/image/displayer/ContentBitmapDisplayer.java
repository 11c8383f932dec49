/*
 * Opens a stream on the content uri through the content resolver and passes it to decodeStream,
 * which reads it fully, closes it and decodes it no larger than needed.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

import java.io.InputStream;

/**
 * Decodes an image read through the content resolver from a content: uri.
 */
public class ContentBitmapDisplayer extends BitmapDisplayer {

  @Override
  public Bitmap display(Context context, ImageInfo info, CancelController cancelController) {
    try {
      InputStream in = context.getContentResolver().openInputStream(Uri.parse(info.path));
      // A provider can return a null stream, and that is treated as no image.
      return in == null ? null : decodeStream(in, info, cancelController);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
