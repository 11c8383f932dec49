package com.lb.library.image.displayer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

/**
 * Makes the bitmap of a drawable resource whose id the path gives in decimal. A bitmap resource
 * is decoded; any other drawable is drawn.
 */
public class DrawableBitmapDisplayer extends BitmapDisplayer {

  @Override
  public Bitmap display(Context context, ImageInfo info, CancelController cancelController) {
    try {
      Resources resources = context.getResources();
      int resId = Integer.parseInt(info.path);
      BitmapFactory.Options bounds = new BitmapFactory.Options();
      bounds.inJustDecodeBounds = true;
      BitmapFactory.decodeResource(resources, resId, bounds);
      if (bounds.outWidth > 0 && bounds.outHeight > 0) {
        return BitmapFactory.decodeResource(resources, resId,
            decodeOptions(info, bounds.outWidth, bounds.outHeight));
      }
      return drawableToBitmap(resources.getDrawable(resId), info);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
