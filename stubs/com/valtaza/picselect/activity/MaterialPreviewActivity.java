// Stand-in for com.valtaza.picselect.activity.MaterialPreviewActivity (the maker's private media
// picker library, not published): a plain preview screen. It shows one item's picture (a frame for
// a video) full screen; a tap closes it. It changes no selection.
package com.valtaza.picselect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.valtaza.picselect.entity.SelectMediaEntity;
import com.valtaza.picselect.utils.MediaThumbs;
import com.valtaza.picselect.utils.SelectMediaCache;

import java.util.List;

public class MaterialPreviewActivity extends Activity {

    /** Which list the position points into (the tab order of PictureSelectActivity). */
    public static final int LIST_ALL = 0;
    public static final int LIST_VIDEO = 1;
    public static final int LIST_PHOTO = 2;

    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_LIST = "list";

    /** Set by the picker before each start; cleared when the preview closes. */
    public static ChoiceChangeListener choiceMaterialListener;

    public interface ChoiceChangeListener {
        void onChoiceChange();
    }

    /** Previews item {@code position} of list {@code listKind} (LIST_ALL, LIST_VIDEO, LIST_PHOTO). */
    public static void start(Activity activity, int position, int listKind) {
        Intent intent = new Intent(activity, MaterialPreviewActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_LIST, listKind);
        activity.startActivity(intent);
    }

    public static List<SelectMediaEntity> listOf(int listKind) {
        if (listKind == LIST_VIDEO) {
            return SelectMediaCache.videos;
        }
        if (listKind == LIST_PHOTO) {
            return SelectMediaCache.photos;
        }
        return SelectMediaCache.all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<SelectMediaEntity> list = listOf(getIntent().getIntExtra(EXTRA_LIST, LIST_ALL));
        int position = getIntent().getIntExtra(EXTRA_POSITION, -1);
        if (position < 0 || position >= list.size()) {
            finish();
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MediaThumbs.show(imageView, list.get(position), getResources().getDisplayMetrics().widthPixels);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        choiceMaterialListener = null;
    }
}
