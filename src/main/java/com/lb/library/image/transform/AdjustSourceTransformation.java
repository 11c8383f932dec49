/*
 * Rotates a bitmap by the ImageInfo rotation and scales it so that the rotated image covers the
 * target size. The output keeps the rotated source's aspect ratio instead of being cropped to the
 * target. An upscale factor is halved while the result is more than twice the target in width or
 * height. A null source, a non-positive target size or a zero angle returns the source unchanged.
 */
package com.lb.library.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lb.library.image.ImageInfo;

public class AdjustSourceTransformation extends BitmapTransformation {

  @Override
  public Bitmap transform(Bitmap source, ImageInfo info) {
    int width = info.width;
    int height = info.height;
    float angle = info.getRotateDegrees() % 360;

    if (source == null || width <= 0 || height <= 0)
      return source;

    // 不用调整
    if (angle == 0)
      return source;

    // 旋转角度为180的倍数时宽高不互换
    final boolean sidesKept = angle % 180 == 0;
    final float sw = sidesKept ? source.getWidth() : source.getHeight();
    final float sh = sidesKept ? source.getHeight() : source.getWidth();
    // For a 90° turn the source sides are swapped before scaling. Example: a 100x50 source with a
    // 400x100 target gives sw=50, sh=100, scale=max(8,1)=8, and rw=400, rh=800.
    float scale = Math.max((width / sw), (height / sh));

    int rw = (int) (scale * sw);
    int rh = (int) (scale * sh);
    // Continuing the example: rh 800 > 200 halves everything to 200x400 at scale 4, then to
    // 100x200 at scale 2; 200 is not > 200, so the loop stops. The loop is never entered when
    // scale ≤ 1.
    while (scale > 1) {
      boolean tooLarge = false;
      if (rw > 1 && rw > info.width * 2) {
        tooLarge = true;
      } else if (rh > 1 && rh > info.height * 2) {
        tooLarge = true;
      }

      if (tooLarge) {
        rw = rw / 2;
        rh = rh / 2;
        scale = scale / 2;
      } else {
        break;
      }
    }

    // The translation centres the unscaled source in the rw x rh output; the rotation and the
    // scale are then applied about that output's centre.
    final float dx = (rw - source.getWidth()) / 2;
    final float dy = (rh - source.getHeight()) / 2;

    final Matrix matrix = new Matrix();
    matrix.setTranslate(dx, dy);
    matrix.postRotate(angle, rw / 2, rh / 2);
    matrix.postScale(scale, scale, rw / 2, rh / 2);



    Bitmap bitmap = Bitmap.createBitmap(rw, rh, info.config);
    if (bitmap == null) {
      return source;
    }
    final Canvas canvas = new Canvas(bitmap);
    canvas.drawBitmap(source, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
    return bitmap;
  }

  @Override
  public String key() {
    return AdjustSourceTransformation.class.getSimpleName();
  }
}
