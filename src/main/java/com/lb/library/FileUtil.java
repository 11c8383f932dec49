/*
 * Small file helpers for checking and deleting, creating files or folders, reading a volume's
 * total size, and turning a drawable into a bitmap and saving it as PNG. saveImage first calls
 * createFile so that the parent folders exist, then writes through a stream that IOUtil.close
 * shuts.
 */
package com.lb.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能:文件相关
 */
public class FileUtil {

    public static boolean exists(String path) {
        // False for a null path rather than an error.
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(File file) {
        // False when the file is null or absent, so false does not by itself mean a delete failed.
        return file != null && file.exists() && file.delete();
    }

    /**
     * Creates the parent folders and, when isFile, the empty file itself; otherwise path is a
     * folder. Returns whether it exists afterwards.
     */
    public static boolean createFile(String path, boolean isFile) {
        File file = new File(path);
        if (!isFile) {
            // A folder that already exists counts as success.
            return file.exists() || file.mkdirs();
        }
        File parent = file.getParentFile();
        // The result of mkdirs is not checked here; if the folders are still missing,
        // createNewFile throws and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // An existing file is left as it is and reports true.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static StorageInfo queryStorageInfo(String path) {
        StorageInfo info = new StorageInfo();
        try {
            StatFs statFs = new StatFs(path);
            // getTotalBytes is the size of the whole volume that holds the path, not the free
            // space.
            info.totalSize = statFs.getTotalBytes();
        } catch (Exception e) {
            // On failure, such as a path that does not exist, totalSize stays 0.
            e.printStackTrace();
        }
        return info;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap drawable with no bitmap falls through and is drawn like any other drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a plain colour, reports -1. Clamping to 1
        // keeps createBitmap from rejecting the size, so such a drawable becomes a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG, creating the parent folders. Returns false when it can't.
     */
    public static boolean saveImage(Bitmap bitmap, String path) {
        // createFile also makes the empty target file, so a failed compress can leave that file
        // behind.
        if (bitmap == null || !createFile(path, true)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including after an exception, and ignores a null stream.
            IOUtil.close(out);
        }
    }

    public static class StorageInfo {
        public long totalSize;
    }
}
