// Stand-in for androidx ViewPager (AAR, not on Maven Central): a ViewGroup that makes its pages
// through a PagerAdapter (the current one and offscreenPageLimit pages on each side) and shows
// only the current page; pages fill the pager. No swiping: pages change by setCurrentItem.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a Page record for each adapter object made within mOffscreenPageLimit of mCurItem, and
 * shows the current page by setting every other child GONE, which androidx ViewPager never does;
 * pages that fall out of range are kept here, while androidx destroys them.
 */
public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final class Page {
        final Object object;
        final int position;

        Page(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final List<Page> mPages = new ArrayList<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        // Only forgets the old pages: androidx calls destroyItem on each one and removes their
        // views, but here the old page views stay as children.
        mPages.clear();
        mAdapter = adapter;
        mCurItem = 0;
        populate();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOffscreenPageLimit(int limit) {
        mOffscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem && !mPages.isEmpty()) {
            return;
        }
        mCurItem = item;
        populate();
        for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageSelected(item);
        }
        for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    /** Makes the pages in range that do not exist yet, then shows the current one. */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        if (count <= 0) {
            return;
        }
        mAdapter.startUpdate(this);
        int first = Math.max(0, mCurItem - mOffscreenPageLimit);
        int last = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        for (int position = first; position <= last; position++) {
            if (findPage(position) == null) {
                mPages.add(new Page(mAdapter.instantiateItem(this, position), position));
            }
        }
        Page current = findPage(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, current == null ? null : current.object);
        mAdapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) {
            updatePageVisibility(getChildAt(i));
        }
    }

    private Page findPage(int position) {
        for (Page page : mPages) {
            if (page.position == position) {
                return page;
            }
        }
        return null;
    }

    private void updatePageVisibility(View child) {
        Page current = findPage(mCurItem);
        boolean isCurrent = current != null && mAdapter.isViewFromObject(child, current.object);
        child.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mAdapter != null) {
            updatePageVisibility(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }
}
