/*
 * Maps the settings-menu layout into the fields of ActivityMineBinding. Seven ids take slots 1 to
 * 7, mapBindings fills an 8-slot array, and the private constructor casts each slot in superclass
 * order. A dirty flag under the instance lock connects invalidateAll, hasPendingBindings and
 * executeBindings, and no view is written during binding.
 */
package flc.ast.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import glxx.lwglq.okdfs.R;

import stark.common.basic.view.container.StkEvent1Container;

public class ActivityMineBindingImpl extends ActivityMineBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Seven ids in slots 1 to 7 plus the root at 0 give the array size of 8 passed below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.rlEvent1, 2);
        sViewsWithIds.put(R.id.rlSetting, 3);
        sViewsWithIds.put(R.id.rlPolicy, 4);
        sViewsWithIds.put(R.id.rlFeedback, 5);
        sViewsWithIds.put(R.id.rlAbout, 6);
        sViewsWithIds.put(R.id.rlEvent5, 7);
    }

    public ActivityMineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills the array from the tree under root, for example rlSetting at index 3 and rlAbout
        // at index 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private ActivityMineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The rows are read in reverse slot order, 6, 5, 4 and 3, to match the superclass
        // parameters. Slot 7 is cast to StkEvent1Container for rlEvent5.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (RelativeLayout) bindings[6]
            , (StkEvent1Container) bindings[2]
            , (StkEvent1Container) bindings[7]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[3]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        // Stores this binding on the root after the root LinearLayout's tag is cleared.
        setRootTag(root);
        // Turns the all-ones initial flags into 0x1 and requests a rebind, so work is pending
        // after construction.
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
                // Reports pending work for any nonzero flag, read under the same lock the writers
                // use.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for any id and stores nothing.
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Resets the flags to 0; there are no expressions, so no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
