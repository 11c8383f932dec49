package com.lb.library.image.displayer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

/**
 * The icon of an apk file that is not installed.
 */
public class FileAppBitmapDisplayer extends BitmapDisplayer {

  @Override
  public Bitmap display(Context context, ImageInfo info, CancelController cancelController) {
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo packageInfo = pm.getPackageArchiveInfo(info.path, 0);
      if (packageInfo == null || packageInfo.applicationInfo == null) {
        return null;
      }
      // The icon is read from the archive only when the application knows where it lies.
      ApplicationInfo appInfo = packageInfo.applicationInfo;
      appInfo.sourceDir = info.path;
      appInfo.publicSourceDir = info.path;
      return drawableToBitmap(appInfo.loadIcon(pm), info);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
