// Stand-in for ImageViewer (com.github.jenly1314:ImageViewer, JitPack only, not on Maven Central):
// the default image loader, under the R8 name the app calls. Decodes a file path, File or Uri with BitmapFactory, down-sampled so
// that the longer side is at most 2048 pixels.
package com.king.image.imageviewer.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class a {

    private static final int MAX_SIDE = 2048;

    public void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull Object source) {
        Uri uri;
        if (source instanceof Uri) {
            uri = (Uri) source;
        } else if (source instanceof File) {
            uri = Uri.fromFile((File) source);
        } else {
            String text = source.toString();
            uri = text.startsWith("content:") || text.startsWith("file:") ? Uri.parse(text) : Uri.fromFile(new File(text));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(decode(context, uri, options));
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
