// Stand-in for androidx FragmentPagerAdapter (AAR, not on Maven Central): a PagerAdapter whose
// pages are fragments, added to the given FragmentManager in the pager's container and kept
// there. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the current page is resumed.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    public static final int BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = 1;

    private final FragmentManager mFragmentManager;
    private final int mBehavior;
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    /** Every page follows the host up to resumed. */
    public FragmentPagerAdapter(FragmentManager fm) {
        this(fm, 0);
    }

    public FragmentPagerAdapter(FragmentManager fm, int behavior) {
        mFragmentManager = fm;
        mBehavior = behavior;
    }

    public abstract Fragment getItem(int position);

    /** Identifies the page's fragment; the default is the position. */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            fragment = getItem(position);
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // The STARTED cap is set at once rather than through the transaction; AndroidX also calls
        // setMenuVisibility(false) on a page that is not current, and with the default behavior
        // setUserVisibleHint(false), and neither is done here.
        if (fragment != mCurrentPrimaryItem && mBehavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            mFragmentManager.setMaxState(fragment, Fragment.STARTED);
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment == mCurrentPrimaryItem) {
            return;
        }
        if (mBehavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            if (mCurrentPrimaryItem != null) {
                // The caps change at once; AndroidX queues setMaxLifecycle in the current
                // transaction, which runs when finishUpdate commits it.
                mFragmentManager.setMaxState(mCurrentPrimaryItem, Fragment.STARTED);
            }
            if (fragment != null) {
                mFragmentManager.setMaxState(fragment, Fragment.RESUMED);
            }
        }
        mCurrentPrimaryItem = fragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            FragmentTransaction transaction = mCurTransaction;
            mCurTransaction = null;
            transaction.commitNow();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
