// Stand-in for ImageViewer (com.github.jenly1314:ImageViewer, JitPack only, not on Maven Central):
// loads one image source into an ImageView.
package com.king.image.imageviewer.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public interface ImageLoader {

    void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull Object source);
}
