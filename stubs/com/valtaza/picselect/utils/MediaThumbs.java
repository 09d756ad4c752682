// Helper of the com.valtaza.picselect stand-ins (not a library class): puts a small picture of a
// media item into an ImageView, decoded from its file (a frame for a video), grey if none.
package com.valtaza.picselect.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.valtaza.picselect.constants.MediaType;
import com.valtaza.picselect.entity.SelectMediaEntity;

public final class MediaThumbs {

    private MediaThumbs() {
    }

    /** {@code sizePx}: the picture is decoded at about this size or a little more. */
    public static void show(ImageView view, SelectMediaEntity media, int sizePx) {
        Bitmap bitmap = null;
        String path = media.getPath();
        try {
            if (path != null && media.getType() == MediaType.Type.VIDEO) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            } else if (path != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                int target = Math.max(1, sizePx);
                while (options.outWidth / (sample * 2) >= target && options.outHeight / (sample * 2) >= target) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (RuntimeException e) {
            bitmap = null;
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
    }
}
