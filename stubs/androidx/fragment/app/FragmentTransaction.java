// Stand-in for androidx FragmentTransaction (AAR, not on Maven Central): a list of add/show/hide
// operations that a commit runs at once (synchronously), after which the added fragments are at
// their host's state and the fragments whose hidden state changed got onHiddenChanged.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FragmentTransaction {
    private static final int OP_ADD = 1;
    private static final int OP_SHOW = 2;
    private static final int OP_HIDE = 3;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    private final List<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Op(OP_ADD, fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mOps.add(new Op(OP_SHOW, fragment, 0, null));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mOps.add(new Op(OP_HIDE, fragment, 0, null));
        return this;
    }

    /** Runs the transaction now; returns -1 (it is not put on a back stack). */
    public int commit() {
        // The transaction runs right away, so as soon as commit returns, the fragments are added
        // and at their host's state; AndroidX's commit only schedules the transaction to run later
        // on the main thread.
        run();
        return -1;
    }

    public int commitAllowingStateLoss() {
        run();
        return -1;
    }

    public void commitNow() {
        run();
    }

    private void run() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        Set<Fragment> touched = new LinkedHashSet<>();
        Set<Fragment> hiddenChanged = new LinkedHashSet<>();
        for (Op op : mOps) {
            Fragment fragment = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(fragment, op.containerId, op.tag);
                    touched.add(fragment);
                    break;
                case OP_SHOW:
                    if (fragment.mHidden) {
                        fragment.mHidden = false;
                        toggle(hiddenChanged, fragment);
                    }
                    break;
                default:
                    if (!fragment.mHidden) {
                        fragment.mHidden = true;
                        toggle(hiddenChanged, fragment);
                    }
                    break;
            }
        }
        for (Fragment fragment : touched) {
            mManager.moveToExpectedState(fragment);
        }
        for (Fragment fragment : hiddenChanged) {
            fragment.applyHidden();
        }
    }

    private static void toggle(Set<Fragment> set, Fragment fragment) {
        if (!set.remove(fragment)) {
            set.add(fragment);
        }
    }
}
