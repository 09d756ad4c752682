// Stand-in for ImageViewer (com.github.jenly1314:ImageViewer, JitPack only, not on Maven Central):
// the viewer screen: one ImageView per configured source, stacked in a scrolling column on black;
// a tap on an image closes the screen.
package com.king.image.imageviewer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ImageViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ImageViewer.themeRes() != 0) {
            setTheme(ImageViewer.themeRes());
        }
        super.onCreate(savedInstanceState);
        if (ImageViewer.requestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(ImageViewer.requestedOrientation());
        }
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        for (Object source : ImageViewer.sources()) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            ImageViewer.imageLoader().loadImage(this, imageView, source);
            column.addView(imageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.BLACK);
        scrollView.setFillViewport(true);
        scrollView.addView(column);
        setContentView(scrollView);
    }
}
