/*
 * Wraps one inflated row. mapBindings looks up the seven id-bearing views once, and the
 * constructor casts each slot to its view type, hands them to the base and marks the root as owned
 * by this binding. With no variables or observables, the dirty flag starts set and the first
 * executeBindings clears it without touching a view.
 */
package flc.ast.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import glxx.lwglq.okdfs.R;

/**
 * Binds the seven views of item_rv_decompress_record_style. The layout has no variables, so
 * nothing is bound.
 */
public class ItemRvDecompressRecordStyleBindingImpl extends ItemRvDecompressRecordStyleBinding {

    /**
     * Slot 0 is the LinearLayout root; the ids take slots 1 to 7 in layout order.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivImage, 1);
        sViewsWithIds.put(R.id.ivIcon, 2);
        sViewsWithIds.put(R.id.tvName, 3);
        sViewsWithIds.put(R.id.tvSize, 4);
        sViewsWithIds.put(R.id.tvCreateTime, 5);
        sViewsWithIds.put(R.id.ivSelector, 6);
        sViewsWithIds.put(R.id.ivEdit, 7);
    }

    public ItemRvDecompressRecordStyleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ItemRvDecompressRecordStyleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot-to-field mapping, traced: 7 to ivEdit, 2 to ivIcon, 1 to ivImage, 6 to ivSelector,
        // 5 to tvCreateTime, 3 to tvName, 4 to tvSize. A cast fails with ClassCastException if a
        // view in the layout changes type.
        super(bindingComponent, root, 0
            , (ImageView) bindings[7]
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (ImageView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set every flag bit, narrowing the flags to 0x1 and
        // scheduling a rebind.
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
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
