/*
 * Rotates a bitmap by the ImageInfo rotation and scales it with the smaller of the two side
 * ratios, so the whole rotated image fits inside a width x height output. Uncovered areas are left
 * as the new bitmap's initial pixels. A null source or a non-positive target size returns the
 * source unchanged.
 */
package com.lb.library.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lb.library.image.ImageInfo;

public class FitCenterTransformation extends BitmapTransformation {

  @Override
  public Bitmap transform(Bitmap source, ImageInfo info) {
    int width = info.width;
    int height = info.height;
    float angle = info.getRotateDegrees() % 360;

    if (source == null || width <= 0 || height <= 0)
      return source;

    // 旋转角度为180的倍数时宽高不互换
    final boolean sidesKept = (angle % 180 == 0);
    final float sw = sidesKept ? source.getWidth() : source.getHeight();
    final float sh = sidesKept ? source.getHeight() : source.getWidth();
    // Example: a 200x100 source with a 100x100 target at 0° gives scale=min(0.5,1)=0.5 and dx=-50.
    // Scaling about (50,50) maps the source to x 0..100 and y 25..75, leaving 25-pixel bands above
    // and below.
    final float scale = Math.min((width / sw), (height / sh));
    final float dx = (width - source.getWidth()) / 2;
    final float dy = (height - source.getHeight()) / 2;

    final Matrix matrix = new Matrix();
    matrix.setTranslate(dx, dy);
    matrix.postRotate(angle, width / 2, height / 2);
    matrix.postScale(scale, scale, width / 2, height / 2);

    Bitmap bitmap = Bitmap.createBitmap(width, height, info.config);

    final Canvas canvas = new Canvas(bitmap);
    canvas.drawBitmap(source, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
    return bitmap;
  }

  @Override
  public String key() {
    return FitCenterTransformation.class.getSimpleName();
  }
}
