package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' ImageManager: reads the image at a file uri (the players'
 * avatar files) and hands its drawable, or null when it can't be read, to the listener on the main
 * looper.
 */
public class ImageManager {

    private final Context mContext;

    private ImageManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context);
    }

    public void loadImage(final OnImageLoadedListener listener, final Uri uri) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
                Drawable drawable = bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
                listener.onImageLoaded(uri, drawable, drawable != null);
            }
        });
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }
}
