// Stand-in for androidx Fragment (AAR, not on Maven Central): a piece of a screen hosted by a
// FragmentActivity through a FragmentManager. Its FragmentManager moves it through create, view,
// start and resume with its host, adds its view to the container, and applies hide/show.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class Fragment implements LifecycleOwner {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int VIEW_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    /** The highest state this fragment may reach (FragmentPagerAdapter keeps side pages below RESUMED). */
    int mMaxState = RESUMED;
    boolean mAdded;
    boolean mHidden;
    int mContainerId;
    String mTag;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    Fragment mParentFragment;

    private Bundle mArguments;
    private FragmentManager mChildFragmentManager;
    private ViewGroup mContainer;
    private View mView;
    private final HostLifecycle mLifecycle = new HostLifecycle(this);

    public Fragment() {
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    /** The activity this fragment is attached to, or null. */
    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    /** The fragment this one is a child of, or null when it sits directly in an activity. */
    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    /** The manager of the fragments placed inside this one. */
    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            if (mHost == null) {
                throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            }
            mChildFragmentManager = new FragmentManager(mHost, this);
            mChildFragmentManager.dispatchState(mState);
        }
        return mChildFragmentManager;
    }

    public View getView() {
        return mView;
    }

    public final boolean isHidden() {
        return mHidden;
    }

    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    public void startActivity(Intent intent, Bundle options) {
        requireHost().startActivity(intent, options);
    }

    /** Starts an activity whose result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        requireHost().startActivityFromFragment(this, intent, requestCode, null);
    }

    private FragmentActivity requireHost() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost;
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // ---- state changes, driven by the FragmentManager; children follow their parent ----

    void performCreate() {
        onAttach(mHost);
        // The saved-state Bundle given to onCreate here, and to onCreateView and onViewCreated
        // below, is always null, because this stub neither saves nor restores state; AndroidX
        // passes the Bundle from onSaveInstanceState when it recreates a fragment.
        onCreate(null);
        mState = CREATED;
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        dispatchChildren();
    }

    void performCreateView(ViewGroup container) {
        mContainer = container;
        mView = onCreateView(LayoutInflater.from(mHost), container, null);
        if (mView != null) {
            if (mHidden) {
                mView.setVisibility(View.GONE);
            }
            if (container != null && mView.getParent() == null) {
                container.addView(mView);
            }
            onViewCreated(mView, null);
        }
        mState = VIEW_CREATED;
        dispatchChildren();
    }

    void performStart() {
        onStart();
        mState = STARTED;
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        dispatchChildren();
    }

    void performResume() {
        onResume();
        mState = RESUMED;
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        dispatchChildren();
    }

    void performPause() {
        mState = STARTED;
        dispatchChildren();
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        onPause();
    }

    void performStop() {
        mState = VIEW_CREATED;
        dispatchChildren();
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        onStop();
    }

    void performDestroyView() {
        mState = CREATED;
        dispatchChildren();
        onDestroyView();
        if (mContainer != null && mView != null) {
            mContainer.removeView(mView);
        }
        mContainer = null;
        mView = null;
    }

    void performDestroy() {
        mState = INITIALIZING;
        dispatchChildren();
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        onDestroy();
        // The host is dropped here with no onDetach callback, which this stub lacks; AndroidX
        // calls onDetach after onDestroy before it clears the host.
        mHost = null;
    }

    /** hide/show: the view goes GONE or VISIBLE, then onHiddenChanged is called. */
    void applyHidden() {
        if (mView != null) {
            mView.setVisibility(mHidden ? View.GONE : View.VISIBLE);
        }
        onHiddenChanged(mHidden);
    }

    private void dispatchChildren() {
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchState(mState);
        }
    }
}
