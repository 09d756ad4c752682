/*
 * Maps the decompress-settings layout, rooted at a StkNestedScrollView, into the fields of
 * ActivityDecompressSetBinding. Seven ids take slots 1 to 7, mapBindings fills an 8-slot array
 * from the tree, and the private constructor casts each slot. mDirtyFlags is the only state:
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it.
 */
package flc.ast.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import glxx.lwglq.okdfs.R;

import stark.common.basic.view.StkTextView;
import stark.common.basic.view.container.StkEvent1Container;
import stark.common.basic.view.container.StkEvent5Container;
import stark.common.basic.view.container.StkNestedScrollView;

public class ActivityDecompressSetBindingImpl extends ActivityDecompressSetBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Seven ids in slots 1 to 7 after the root at 0 give the array size of 8 passed below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.rlEvent1, 2);
        sViewsWithIds.put(R.id.tvFileName, 3);
        sViewsWithIds.put(R.id.tvPath, 4);
        sViewsWithIds.put(R.id.ivSelector, 5);
        sViewsWithIds.put(R.id.rlEvent5, 6);
        sViewsWithIds.put(R.id.tvCompress, 7);
    }

    public ActivityDecompressSetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Looks up each id from the table in the tree under root and fills the array, for example
        // ivSelector at index 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private ActivityDecompressSetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Both ImageView casts come from separate slots, 1 for ivBack and 5 for ivSelector. The
        // superclass order keeps them apart even though their types match.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[5]
            , (StkEvent1Container) bindings[2]
            , (StkEvent5Container) bindings[6]
            , (StkTextView) bindings[7]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        ((StkNestedScrollView) bindings[0]).setTag(null);
        // The root's tag is cleared on the line before, then this call stores the binding on the
        // root view.
        setRootTag(root);
        // Overwrites the all-ones initial flags with 0x1 and requests a rebind, leaving one
        // pending bit.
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
            // Any nonzero value, not only 0x1, is reported as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for every id and keeps nothing, since the class has no variable fields.
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Sets the flags to 0 and changes no view, because there are no expressions to apply.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
