/*
 * Reads the cover picture bytes stored in an audio file with a media retriever, then decodes them
 * with decodeBytes at a size no larger than needed.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

/**
 * The picture embedded in an audio file (its cover), or null when it has none.
 */
public class FileMusicBitmapDisplayer extends BitmapDisplayer {

  @Override
  public Bitmap display(Context context, ImageInfo info, CancelController cancelController) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(info.path);
      // A file with no cover gives null bytes, and decodeBytes turns that into a null result.
      return decodeBytes(retriever.getEmbeddedPicture(), info);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      // The retriever is released on every path. A failure while releasing is only logged, so it
      // cannot replace the result.
      try {
        retriever.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
