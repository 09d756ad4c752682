// Stand-in for ImageViewer (com.github.jenly1314:ImageViewer, JitPack only, not on Maven Central):
// the builder that configures and opens ImageViewerActivity. The configuration is kept
// statically and read by the activity.
package com.king.image.imageviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.king.image.imageviewer.loader.GlideImageLoader;
import com.king.image.imageviewer.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImageViewer {

    private static List<Object> sSources = Collections.emptyList();
    private static ImageLoader sImageLoader = new GlideImageLoader();
    private static int sTheme;
    private static int sOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private final List<Object> mSources;
    private ImageLoader mImageLoader = new GlideImageLoader();
    private int mTheme;
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private ImageViewer(List<?> sources) {
        mSources = new ArrayList<>(sources);
    }

    /** Sources are file paths, Files or Uris. */
    @NonNull
    public static ImageViewer load(@NonNull List<?> sources) {
        return new ImageViewer(sources);
    }

    @NonNull
    public static ImageViewer load(@NonNull String source) {
        return new ImageViewer(Collections.singletonList(source));
    }

    @NonNull
    public ImageViewer imageLoader(@NonNull ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /** A style resource applied to the viewer screen; 0 keeps the manifest's theme. */
    @NonNull
    public ImageViewer theme(int theme) {
        mTheme = theme;
        return this;
    }

    /** The viewer screen's requested orientation (an ActivityInfo.SCREEN_ORIENTATION_* value). */
    @NonNull
    public ImageViewer orientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    public void start(@NonNull Activity activity) {
        start(activity, null);
    }

    /** Opens the viewer; options is an activity-options bundle (e.g. a custom animation) or null. */
    public void start(@NonNull Activity activity, @Nullable Bundle options) {
        sSources = mSources;
        sImageLoader = mImageLoader;
        sTheme = mTheme;
        sOrientation = mOrientation;
        activity.startActivity(new Intent(activity, ImageViewerActivity.class), options);
    }

    static List<Object> sources() {
        return sSources;
    }

    static ImageLoader imageLoader() {
        return sImageLoader;
    }

    static int themeRes() {
        return sTheme;
    }

    static int requestedOrientation() {
        return sOrientation;
    }
}
