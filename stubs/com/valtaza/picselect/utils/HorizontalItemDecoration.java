// Stand-in for com.valtaza.picselect.utils.HorizontalItemDecoration (the maker's private media
// picker library, not published): a gap after each item of a horizontal list.
package com.valtaza.picselect.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /** {@code space} in px. */
    public HorizontalItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, space, 0);
    }
}
