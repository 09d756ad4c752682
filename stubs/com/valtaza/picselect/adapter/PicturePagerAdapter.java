// Stand-in for com.valtaza.picselect.adapter.PicturePagerAdapter (the maker's private media picker
// library, not published): the picker's pages, one fragment per tab.
package com.valtaza.picselect.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class PicturePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public PicturePagerAdapter(FragmentManager fm, List<Fragment> fragments, int behavior) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
