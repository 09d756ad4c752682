// Stand-in for net.lucode.hackware.magicindicator.c (MagicIndicator, a JitPack AAR, not on Maven
// Central; the listener of ViewPagerHelper.bind under its R8 name): tells the indicator which page
// the ViewPager selected.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class c implements ViewPager.OnPageChangeListener {

    private final MagicIndicator indicator;

    public c(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
