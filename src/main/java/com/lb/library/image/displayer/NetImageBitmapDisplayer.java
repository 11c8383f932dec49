/*
 * Downloads an image from a url and decodes it. The whole response body goes through decodeStream,
 * and the connection is disconnected afterwards on every path.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image from an http(s) url and decodes it.
 */
public class NetImageBitmapDisplayer extends BitmapDisplayer {

  /**
   * In milliseconds, used for both the connect and each read.
   */
  private static final int TIMEOUT = 15000;

  @Override
  public Bitmap display(Context context, ImageInfo info, CancelController cancelController) {
    HttpURLConnection connection = null;
    try {
      // A malformed url throws an IOException and gives null.
      connection = (HttpURLConnection) new URL(info.path).openConnection();
      connection.setConnectTimeout(TIMEOUT);
      connection.setReadTimeout(TIMEOUT);
      // An error status such as 404 makes getInputStream throw an IOException, so the result is
      // null.
      return decodeStream(connection.getInputStream(), info, cancelController);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
