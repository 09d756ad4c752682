/*
 * Builds the home page binding from an inflated view tree and tracks whether a binding pass is
 * pending. mapBindings walks the tree and fills a fifteen-entry array by the id-to-slot table, the
 * private constructor casts the slots and passes them in alphabetical parameter order, and a dirty
 * flag guarded by the object lock records the pending pass.
 */
package flc.ast.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import glxx.lwglq.okdfs.R;

import stark.common.basic.view.container.StkEvent1Container;

/**
 * Binds the fourteen views of fragment_home. The layout has no variables, so nothing is bound.
 */
public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    /**
     * Slot 0 is the LinearLayout root; the ids take slots 1 to 14 in layout order.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow layout order and must match the indexes cast in the private
        // constructor: tvAudio is slot 10, so bindings[10] is passed as the sixth view argument.
        sViewsWithIds.put(R.id.ivMine, 1);
        sViewsWithIds.put(R.id.etSearch, 2);
        sViewsWithIds.put(R.id.ivSearch, 3);
        sViewsWithIds.put(R.id.tvPercent, 4);
        sViewsWithIds.put(R.id.pbStorage, 5);
        sViewsWithIds.put(R.id.tvMemoryFree, 6);
        sViewsWithIds.put(R.id.tvInternalTotal, 7);
        sViewsWithIds.put(R.id.tvPic, 8);
        sViewsWithIds.put(R.id.tvVideo, 9);
        sViewsWithIds.put(R.id.tvAudio, 10);
        sViewsWithIds.put(R.id.tvDoc, 11);
        sViewsWithIds.put(R.id.tvCompress, 12);
        sViewsWithIds.put(R.id.tvQQ, 13);
        sViewsWithIds.put(R.id.rlEvent1, 14);
    }

    public FragmentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots: the root plus fourteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are ordered by the base constructor's parameters, not by slot: ivMine is
        // slot 1 but comes second because etSearch, slot 2, comes first alphabetically.
        super(bindingComponent, root, 0
            , (EditText) bindings[2]
            , (ImageView) bindings[1]
            , (ImageView) bindings[3]
            , (ProgressBar) bindings[5]
            , (StkEvent1Container) bindings[14]
            , (TextView) bindings[10]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[13]
            , (TextView) bindings[9]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view's tag so it can be found again from that view.
        setRootTag(root);
        // The field initializer has just set all 64 flag bits; this narrows them to 1 and
        // schedules the first pass.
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
            // The flag is read under the same lock its writers use; right after construction it is
            // 1, so this returns true until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is accepted and reported as set, yet nothing is stored, since the
        // layout declares no variables.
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
            // No expressions exist, so clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
