/*
 * Maps the image-to-PDF layout into the fields of ActivityImage2PdfBinding. Six ids take slots 1
 * to 6, mapBindings fills a 7-slot array, and the private constructor casts each slot in
 * superclass order. mDirtyFlags, under the instance lock, records pending work, and rebinding only
 * resets it.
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

import stark.common.basic.view.container.StkEvent5Container;
import stark.common.basic.view.container.StkRecycleView;

public class ActivityImage2PdfBindingImpl extends ActivityImage2PdfBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 6 hold the ids after the root at slot 0, which gives the array size of 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.rvList, 2);
        sViewsWithIds.put(R.id.tvNoData, 3);
        sViewsWithIds.put(R.id.rlEvent5, 4);
        sViewsWithIds.put(R.id.tvCancel, 5);
        sViewsWithIds.put(R.id.tvConfirm, 6);
    }

    public ActivityImage2PdfBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds the array of views by id, for example tvCancel at index 5, before the casting
        // constructor runs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private ActivityImage2PdfBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // tvCancel, tvConfirm and tvNoData come from slots 5, 6 and 3. They follow the superclass
        // order, not the table's order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (StkEvent5Container) bindings[4]
            , (StkRecycleView) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        // Registers this binding on the root view once its own tag has been cleared.
        setRootTag(root);
        // Sets the flags from all ones to 0x1 and schedules a rebind.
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
            // Returns true for any nonzero flag value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true without storing the value, because the class keeps no variables.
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
            // The flags drop to 0 and no view changes.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
