package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

import java.io.IOException;

/**
 * Decodes an image in the app's assets, named by its path inside them.
 */
public class AssetsImageBitmapDisplayer extends BitmapDisplayer {

  @Override
  public Bitmap display(Context context, ImageInfo info, CancelController cancelController) {
    try {
      return decodeStream(context.getAssets().open(info.path), info, cancelController);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
