// Stand-in for androidx FragmentManager (AAR, not on Maven Central): holds the fragments added to
// an activity (or to a parent fragment), keeps each at its host's state, and runs transactions.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mHost;
    private final Fragment mParent;
    private final List<Fragment> mAdded = new ArrayList<>();
    private int mCurState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The fragments added to this manager, in the order they were added. */
    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    /**
     * Only fragments added to this manager are searched, newest first; AndroidX also looks through
     * fragments that are still active but no longer added, such as those removed onto the back
     * stack.
     */
    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment fragment = mAdded.get(i);
            if (tag.equals(fragment.mTag)) {
                return fragment;
            }
        }
        return null;
    }

    void addFragment(Fragment fragment, int containerId, String tag) {
        if (fragment.mAdded) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        if (fragment.mTag != null && tag != null && !tag.equals(fragment.mTag)) {
            throw new IllegalStateException("Can't change tag of fragment " + fragment + ": was "
                    + fragment.mTag + " now " + tag);
        }
        if (tag != null) {
            fragment.mTag = tag;
        }
        fragment.mContainerId = containerId;
        fragment.mAdded = true;
        fragment.mFragmentManager = this;
        fragment.mHost = mHost;
        fragment.mParentFragment = mParent;
        mAdded.add(fragment);
    }

    void setMaxState(Fragment fragment, int maxState) {
        fragment.mMaxState = maxState;
        if (fragment.mAdded && fragment.mFragmentManager == this) {
            moveToExpectedState(fragment);
        }
    }

    /** The host (activity or parent fragment) reached state: every fragment follows. */
    void dispatchState(int state) {
        mCurState = state;
        for (Fragment fragment : new ArrayList<>(mAdded)) {
            moveToExpectedState(fragment);
        }
    }

    void moveToExpectedState(Fragment fragment) {
        int target = Math.min(mCurState, fragment.mMaxState);
        while (fragment.mState < target) {
            switch (fragment.mState) {
                case Fragment.INITIALIZING:
                    fragment.mHost = mHost;
                    fragment.performCreate();
                    break;
                case Fragment.CREATED:
                    fragment.performCreateView(findContainer(fragment));
                    break;
                case Fragment.VIEW_CREATED:
                    fragment.performStart();
                    break;
                default:
                    fragment.performResume();
                    break;
            }
        }
        while (fragment.mState > target) {
            switch (fragment.mState) {
                case Fragment.RESUMED:
                    fragment.performPause();
                    break;
                case Fragment.STARTED:
                    fragment.performStop();
                    break;
                case Fragment.VIEW_CREATED:
                    fragment.performDestroyView();
                    break;
                default:
                    fragment.performDestroy();
                    break;
            }
        }
    }

    private ViewGroup findContainer(Fragment fragment) {
        if (fragment.mContainerId == 0) {
            return null;
        }
        View container;
        if (mParent != null) {
            View parentView = mParent.getView();
            container = parentView == null ? null : parentView.findViewById(fragment.mContainerId);
        } else {
            container = mHost.findViewById(fragment.mContainerId);
        }
        if (!(container instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(fragment.mContainerId)
                    + " for fragment " + fragment);
        }
        return (ViewGroup) container;
    }
}
