package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

/**
 * A frame of a video file, the one the retriever picks to stand for the video.
 */
public class FileVideoBitmapDisplayer extends BitmapDisplayer {

  @Override
  public Bitmap display(Context context, ImageInfo info, CancelController cancelController) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(info.path);
      return scaleDown(retriever.getFrameAtTime(-1), info);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        retriever.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
