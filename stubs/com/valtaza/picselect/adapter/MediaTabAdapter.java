// Stand-in for com.valtaza.picselect.adapter.MediaTabAdapter (the maker's private media picker
// library, not published): the picker's tab titles for the MagicIndicator. A title tap moves the
// pager; the selected title is drawn dark, the others grey.
package com.valtaza.picselect.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class MediaTabAdapter extends CommonNavigatorAdapter {

    public ViewPager viewPager;
    private final List<String> titles;

    public MediaTabAdapter(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public View getTitleView(Context context, final int index) {
        TextView title = new TextView(context);
        title.setText(titles.get(index));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        int padding = SizeUtils.dp2px(12.0f);
        title.setPadding(padding, 0, padding, 0);
        title.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor("#3C3216"), Color.parseColor("#a0a0a0")}));
        title.setOnClickListener(v -> {
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        });
        return title;
    }
}
