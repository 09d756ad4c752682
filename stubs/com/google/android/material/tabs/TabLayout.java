// Stand-in for material TabLayout (AAR, Google Maven only): a row of tabs. setupWithViewPager
// makes one tab per pager page and keeps tab and page in step both ways; a tab shows its title
// or the custom view set on it, and selecting it (click or select()) tells the listeners.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the tabs out in a plain horizontal LinearLayout, unlike material's TabLayout, which is a
 * HorizontalScrollView that can scroll its tabs and draws a selection indicator; here a selected
 * tab's view only gets setSelected(true) and the listeners are told.
 */
public class TabLayout extends LinearLayout {
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its position, title and optional custom view. */
    public static class Tab {
        private final TabLayout mParent;
        private final TabView mView;
        private int mPosition;
        private CharSequence mText;
        private View mCustomView;

        Tab(TabLayout parent) {
            mParent = parent;
            mView = new TabView(parent.getContext(), this);
        }

        public Tab setCustomView(View view) {
            mCustomView = view;
            mView.update();
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            mParent.selectTab(this);
        }

        void setText(CharSequence text) {
            mText = text;
            mView.update();
        }
    }

    /** The view of a tab: the title, or the custom view in its place. */
    static final class TabView extends LinearLayout {
        private final Tab mTab;
        private final TextView mTextView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            setGravity(Gravity.CENTER);
            mTextView = new TextView(context);
            addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setOnClickListener(v -> mTab.select());
        }

        void update() {
            View custom = mTab.mCustomView;
            if (custom != null) {
                ViewParent parent = custom.getParent();
                if (parent != this) {
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(custom);
                    }
                    addView(custom);
                }
                mTextView.setVisibility(GONE);
            } else {
                mTextView.setVisibility(VISIBLE);
            }
            mTextView.setText(mTab.mText);
        }
    }

    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private Tab mSelectedTab;
    private int mMode = MODE_FIXED;
    private ViewPager.OnPageChangeListener mPageListener;
    private OnTabSelectedListener mPagerTabListener;

    public TabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** MODE_FIXED shares the width equally among the tabs; other modes let each tab wrap its content. */
    public void setTabMode(int mode) {
        mMode = mode;
        for (Tab tab : mTabs) {
            tab.mView.setLayoutParams(tabLayoutParams());
        }
    }

    private LayoutParams tabLayoutParams() {
        return mMode == MODE_FIXED
                ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Makes one tab per page of the pager's adapter (title from getPageTitle), selects the tab of
     * the current page, and links the two: a selected tab moves the pager, a new page selects its tab.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mPagerTabListener != null) {
            mListeners.remove(mPagerTabListener);
            mPagerTabListener = null;
        }
        removeAllTabs();
        if (viewPager == null) {
            return;
        }
        if (mPageListener == null) {
            mPageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (position >= 0 && position < mTabs.size() && mTabs.get(position) != mSelectedTab) {
                        selectTab(mTabs.get(position));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
        }
        viewPager.addOnPageChangeListener(mPageListener);
        mPagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        mListeners.add(mPagerTabListener);
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // Tabs are made only from the adapter's count at setup. Material's TabLayout by
            // default watches the adapter and rebuilds its tabs when the adapter's data changes,
            // but this stub does not follow later adapter changes.
            for (int i = 0; i < adapter.getCount(); i++) {
                Tab tab = new Tab(this);
                tab.setText(adapter.getPageTitle(i));
                addTab(tab);
            }
            int current = viewPager.getCurrentItem();
            if (current >= 0 && current < mTabs.size()) {
                selectTab(mTabs.get(current));
            }
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        addView(tab.mView, tabLayoutParams());
    }

    private void removeAllTabs() {
        mTabs.clear();
        mSelectedTab = null;
        removeAllViews();
    }

    void selectTab(Tab tab) {
        if (tab == mSelectedTab) {
            if (tab != null) {
                for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                    listener.onTabReselected(tab);
                }
            }
            return;
        }
        Tab previous = mSelectedTab;
        if (previous != null) {
            previous.mView.setSelected(false);
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabUnselected(previous);
            }
        }
        mSelectedTab = tab;
        if (tab != null) {
            tab.mView.setSelected(true);
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabSelected(tab);
            }
        }
    }
}
