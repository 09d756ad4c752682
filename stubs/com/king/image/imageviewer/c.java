// Stand-in for ImageViewer (com.github.jenly1314:ImageViewer, JitPack only, not on Maven Central):
// the viewer's shared configuration under the R8 name the app calls; callers fill it, then start
// ImageViewerActivity, which reads it.
package com.king.image.imageviewer;

import com.king.image.imageviewer.loader.a;

import java.util.List;

public final class c {
    public static final c INSTANCE = new c();

    /** The image sources: file paths, Files or Uris. */
    public List<?> a;
    /** The loader that puts a source into an ImageView. */
    public a b;
    /** A style resource for the viewer screen, 0 for the manifest's theme. */
    public int c;
    /** The viewer screen's requested orientation (an ActivityInfo.SCREEN_ORIENTATION_* value). */
    public int d;
}
