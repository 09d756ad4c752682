/*
 * Builds the scan page binding from an inflated view tree and tracks whether a binding pass is
 * pending. mapBindings walks the tree and fills a seven-entry array by the id-to-slot table, the
 * private constructor casts each slot into its field, and a dirty flag kept under the object lock
 * marks the pending pass.
 */
package flc.ast.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import glxx.lwglq.okdfs.R;

import stark.common.basic.view.container.StkEvent1Container;
import stark.common.basic.view.container.StkEvent5Container;
import stark.common.basic.view.container.StkRecycleView;

/**
 * Binds the six views of fragment_file_scan. The layout has no variables, so nothing is bound.
 */
public class FragmentFileScanBindingImpl extends FragmentFileScanBinding {

    /**
     * Slot 0 is the LinearLayout root; the ids take slots 1 to 6 in layout order.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots follow layout order while the fields are alphabetical, so the private constructor
        // picks by slot: flFontRec is slot 1 and bindings[1] is passed as the fourth view
        // argument.
        sViewsWithIds.put(R.id.flFontRec, 1);
        sViewsWithIds.put(R.id.flShootTransfer, 2);
        sViewsWithIds.put(R.id.event1Container, 3);
        sViewsWithIds.put(R.id.rvFileList, 4);
        sViewsWithIds.put(R.id.emptyView, 5);
        sViewsWithIds.put(R.id.event5Container, 6);
    }

    public FragmentFileScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root plus six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private FragmentFileScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the base constructor's parameters; swapping the two
        // FrameLayout slots would compile yet bind flFontRec and flShootTransfer to each other's
        // view.
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (StkEvent1Container) bindings[3]
            , (StkEvent5Container) bindings[6]
            , (FrameLayout) bindings[1]
            , (FrameLayout) bindings[2]
            , (StkRecycleView) bindings[4]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view's tag so it can be recovered from the view.
        setRootTag(root);
        // The field initializer has just set all flag bits; this narrows them to 1 and schedules
        // the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With no expressions, clearing the flag is the whole pass, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
