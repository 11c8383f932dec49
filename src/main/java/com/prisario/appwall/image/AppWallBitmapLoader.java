/*
 * Puts a gift icon into an ImageView from a shared in-memory cache, from a file on disk or from a
 * download. AppWallBitmapTask.get reuses the task for a URL that is already loading. An icon
 * already on disk is decoded with AsyncTask's plain execute; otherwise the task starts on its
 * two-thread pool to download it. preLoadBitmap downloads without a view, and only when the file
 * is missing.
 */
package com.prisario.appwall.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prisario.adv.R;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.FileUtil;

public class AppWallBitmapLoader {

    private static AppWallBitmapCache mBitmapCache = new AppWallBitmapCache();

    public static void loadBitmap(ImageView imageView, String imgUrl) {
        loadBitmap(imageView, imgUrl, imageView.getResources().getDrawable(R.drawable.gift_default_icon));
    }

    public static void loadBitmap(ImageView imageView, String imgUrl, Drawable defaultDrawable) {
        // The tag records which URL the view now wants, so the task's holder ignores a late result
        // for an older URL.
        imageView.setTag(imgUrl);
        if (imgUrl == null) {
            imageView.setImageDrawable(defaultDrawable);
            return;
        }

        Bitmap bitmap = mBitmapCache.getBitmap(imgUrl);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        AppWallBitmapTask task = AppWallBitmapTask.get(mBitmapCache, imageView, imgUrl, defaultDrawable);
        // A task that is not pending is already running for this URL; the view was just attached
        // to it as a holder, so nothing more is needed.
        if (task.getStatus() != AsyncTask.Status.PENDING)
            return;
        String path = GiftUtils.getImagePath(imgUrl);
        if (FileUtil.exists(path)) { // 文件存在,直接进行解析
            task.execute();
            return;
        }
        task.start();
    }

    public static void preLoadBitmap(String imgUrl) {
        String path = GiftUtils.getImagePath(imgUrl);
        if (FileUtil.exists(path)) { // 文件已存在,无需预加载
            return;
        }
        AppWallBitmapTask task = AppWallBitmapTask.get(mBitmapCache, null, imgUrl, null);
        if (task.getStatus() != AsyncTask.Status.PENDING)
            return;
        task.start();
    }

    public static void releaseImageViews(Context context){
        AppWallBitmapTask.releaseImageViews(context);
    }

}
