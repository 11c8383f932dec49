/*
 * Loads one icon URL in the background and delivers the bitmap to every ImageView waiting for it.
 * Tasks in flight stay in RUNNING_TASKS from onPreExecute to onPostExecute, so get attaches later
 * requests for the same URL as holders instead of starting a second task. The background step
 * decodes the local file, or else downloads into a .tmp file that is renamed into place, and
 * caches any bitmap it gets. After a download, the progress callback marks the matching gift's
 * icon as loaded; onPostExecute then hands the result to each holder whose view still carries this
 * URL as its tag.
 */
package com.prisario.appwall.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.FileUtil;
import com.lb.library.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 弹窗广告图片管理
 *
 */
public class AppWallBitmapTask extends AsyncTask<Void, String, Bitmap> {
    /**
     * Holds tasks from onPreExecute until onPostExecute; findRunningTask searches it so that
     * requests for the same URL share one load.
     */
    private static final List<AppWallBitmapTask> RUNNING_TASKS = new LinkedList<>();
    private static final Executor mDefaultExecutor = Executors.newFixedThreadPool(2);
    public static final String REQUEST_METHOD = "GET";
    /**
     * Connect timeout in milliseconds: 10 * 1000 gives 10 seconds.
     */
    public static final int TIMEOUT = 10 * 1000;
    private final List<Holder> mHolders = new ArrayList<>();
    private String mUrl;
    private AppWallBitmapCache mCache;

    /**
     * Pairs a waiting view with the drawable to show when no bitmap arrives; the constructor shows
     * that drawable at once.
     */
    private static class Holder {
        Drawable mDefaultDrawable;
        ImageView mImageView;

        Holder(ImageView imageView, Drawable drawable) {
            this.mImageView = imageView;
            this.mDefaultDrawable = drawable;
            if (imageView != null && drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        }


        void setBitmap(String url, Bitmap bitmap) {
            // A view whose tag has since changed to another URL is left alone; a null result puts
            // the default drawable back.
            if (mImageView != null && url.equals(mImageView.getTag())) {
                if (bitmap != null) {
                    mImageView.setImageBitmap(bitmap);
                } else {
                    mImageView.setImageDrawable(mDefaultDrawable);
                }
            }
        }
    }


    /**
     * When a task is already running for the URL, the view is attached to it and that task is
     * returned; otherwise a new pending task is made, which joins RUNNING_TASKS only once it is
     * executed.
     */
    public static AppWallBitmapTask get(AppWallBitmapCache cache, ImageView imageView, String url, Drawable drawable) {
        AppWallBitmapTask task = findRunningTask(url);
        if (task != null) {
            task.mHolders.add(new Holder(imageView, drawable));
            return task;
        }
        return new AppWallBitmapTask(cache, imageView, url, drawable);
    }


    public static void releaseImageViews(Context context) {
        for (AppWallBitmapTask task : RUNNING_TASKS) {
            task.releaseContext(context);
        }
    }

    /**
     * Drops the holders whose view belongs to the given context, so the finished task no longer
     * updates those views.
     */
    private void releaseContext(Context context) {
        Iterator<Holder> iterator = this.mHolders.iterator();
        while (iterator.hasNext()) {
            Holder holder = iterator.next();
            if (holder.mImageView != null && holder.mImageView.getContext() == context) {
                iterator.remove();
            }
        }
    }

    private static AppWallBitmapTask findRunningTask(String url) {
        for (AppWallBitmapTask task : RUNNING_TASKS) {
            if (url.equals(task.mUrl))
                return task;
        }
        return null;
    }

    public AppWallBitmapTask(AppWallBitmapCache cache, ImageView imageView, String url, Drawable drawable) {
        this.mCache = cache;
        this.mUrl = url;
        this.mHolders.add(new Holder(imageView, drawable));
    }


    @Override
    protected void onPreExecute() {
        // The contains check keeps a task from being listed twice.
        if (!RUNNING_TASKS.contains(this)) {
            RUNNING_TASKS.add(this);
        }
    }

    public void start() {
        executeOnExecutor(mDefaultExecutor);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // 先判断本地是否有图片,有的话,直接解析
        String path = GiftUtils.getImagePath(mUrl);
        Bitmap bitmap = null;
        try {
            bitmap = decodeFromFile(path);
        } catch (OutOfMemoryError e) {
            if (GiftUtils.isLogEnabled) {
                e.printStackTrace();
            }
            return null;
        }
        // A null from decodeFromFile covers both a missing file and one that cannot be decoded.
        if (bitmap == null) {
            bitmap = decodeFromNet(mUrl, path);
        }
        if (bitmap != null) {
            mCache.putBitmap(mUrl, bitmap);
        }
        return bitmap;
    }

    private Bitmap decodeFromFile(String filePath) {
        try {
            return BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            if (GiftUtils.isLogEnabled) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Bitmap decodeFromNet(String url, String path) {
        File saveFile = new File(path);
        // Any old file is removed and the body is written to path.tmp, so the final file appears
        // only through the rename after a complete download.
        FileUtil.deleteFile(saveFile);
        File tempFile = new File(path + ".tmp");
        FileUtil.createFile(tempFile.getAbsolutePath(), true);
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(REQUEST_METHOD);
            connection.setConnectTimeout(TIMEOUT);
            connection.connect();
            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(tempFile);
            IOUtil.writeStream(inputStream, outputStream, null, null);

            tempFile.renameTo(saveFile);
            // Reports the URL so that onProgressUpdate can flag the gift on the main thread before
            // the file is decoded.
            publishProgress(url);
            return decodeFromFile(path);
        } catch (Exception e) {
            if (GiftUtils.isLogEnabled) {
                e.printStackTrace();
            }
            // A failed download removes both files, so the next attempt starts from nothing.
            FileUtil.deleteFile(tempFile);
            FileUtil.deleteFile(saveFile);
        } catch (OutOfMemoryError e) {
            if (GiftUtils.isLogEnabled) {
                e.printStackTrace();
            }
        } finally {
            IOUtil.close(inputStream);
            IOUtil.close(outputStream);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Runs on the main thread; values[0] is the downloaded URL, matched against each local
        // gift's icon path, and only a gift that is not installed is flagged icon-loaded and
        // inserted into the switch model.
        GiftEntity gift = findGiftByIconPath(AppWallManager.getInstance().getDataSource().getLocalGifts(), values[0]);
        if (gift != null) {
            if (!gift.isHasInstalled()) {
                gift.setIconLoaded(true);
                AppWallManager.getInstance().getSwitchModel().insertGift(gift);
            }
        }
    }

    private GiftEntity findGiftByIconPath(List<GiftEntity> gifts, String iconPath) {
        for (GiftEntity gift : gifts) {
            if (iconPath.equals(gift.getIconPath())) {
                return gift;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Leaving RUNNING_TASKS first means a later request for this URL starts a new task; the
        // holders are cleared after delivery.
        RUNNING_TASKS.remove(this);
        for (Holder holder : mHolders) {
            holder.setBitmap(mUrl, result);
        }
        mHolders.clear();
    }

}
