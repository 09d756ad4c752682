// Stand-in for Glide's RequestBuilder (AAR, not on Maven Central): loads at once, on the calling
// thread. A file is decoded with BitmapFactory, sampled down to about the view's size; a file
// that is no image gets a frame from MediaMetadataRetriever when one can be had (videos),
// otherwise the view is cleared. A resource id is set with setImageResource.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.io.File;

public class RequestBuilder {
    private static final int DEFAULT_TARGET_SIZE = 512;

    private final String mPath;
    private final Integer mResourceId;

    RequestBuilder(String path, Integer resourceId) {
        mPath = path;
        mResourceId = resourceId;
    }

    public void into(ImageView view) {
        if (mResourceId != null) {
            view.setImageResource(mResourceId);
            return;
        }
        Bitmap bitmap = null;
        if (mPath != null && new File(mPath).isFile()) {
            int target = Math.max(view.getWidth(), view.getHeight());
            bitmap = decodeImage(mPath, target > 0 ? target : DEFAULT_TARGET_SIZE);
            if (bitmap == null) {
                bitmap = videoFrame(mPath);
            }
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageDrawable(null);
        }
    }

    private static Bitmap decodeImage(String path, int targetSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= targetSize) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap videoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
