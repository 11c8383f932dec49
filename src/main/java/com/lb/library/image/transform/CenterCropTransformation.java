/*
 * Rotates a bitmap by the ImageInfo rotation and scales it with the larger of the two side ratios,
 * so the rotated image covers the whole width x height output and any overflow is cut off. A null
 * source or a non-positive target size returns the source unchanged.
 */
package com.lb.library.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lb.library.image.ImageInfo;

public class CenterCropTransformation extends BitmapTransformation {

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
    // Sides are swapped first when the angle is not a multiple of 180. Example: a 200x100 source
    // with a 100x100 target at 0° gives scale=max(0.5,1)=1 and dx=-50, so 50 pixels are cut off on
    // each side.
    final float scale = Math.max((width / sw), (height / sh));
    final float dx = (width - source.getWidth()) / 2;
    final float dy = (height - source.getHeight()) / 2;

    final Matrix matrix = new Matrix();
    matrix.setTranslate(dx, dy);
    matrix.postRotate(angle, width / 2, height / 2);
    matrix.postScale(scale, scale, width / 2, height / 2);

    // Unlike the other transformations, this always returns a new bitmap, even when the angle is
    // zero.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), info.config);

    final Canvas canvas = new Canvas(bitmap);
    canvas.drawBitmap(source, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
    return bitmap;
  }

  @Override
  public String key() {
    return CenterCropTransformation.class.getSimpleName();
  }
}
