/*
 * Binds the document screen's layout to the typed fields of ActivityDocBinding. It holds two
 * recycler views, one for kinds and one for the word list, plus top, edit and bottom bars.
 * Thirteen ids map to slots 1 to 13, mapBindings fills a 14-slot array, and the private
 * constructor casts slots into the superclass. A dirty flag under the instance lock tracks pending
 * work, and executeBindings only clears it.
 */
package flc.ast.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import glxx.lwglq.okdfs.R;

import stark.common.basic.view.container.StkEvent5Container;
import stark.common.basic.view.container.StkRecycleView;

public class ActivityDocBindingImpl extends ActivityDocBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The root takes slot 0, so thirteen ids in slots 1 to 13 make the 14 used as the array
        // size.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rlTop, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.tvEdit, 3);
        sViewsWithIds.put(R.id.rlModify, 4);
        sViewsWithIds.put(R.id.tvCancel, 5);
        sViewsWithIds.put(R.id.tvSelectAll, 6);
        sViewsWithIds.put(R.id.rvWordKindList, 7);
        sViewsWithIds.put(R.id.rvWordList, 8);
        sViewsWithIds.put(R.id.tvNoData, 9);
        sViewsWithIds.put(R.id.rlEvent5, 10);
        sViewsWithIds.put(R.id.rlBottom, 11);
        sViewsWithIds.put(R.id.tvCompress, 12);
        sViewsWithIds.put(R.id.tvDelete, 13);
    }

    public ActivityDocBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings puts each listed view at its slot, for example rvWordKindList at 7 and
        // rvWordList at 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    private ActivityDocBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Both StkRecycleView fields are cast from adjacent slots, 7 and 8. Swapping them would
        // compile, so the slot order in the table must match the superclass parameter order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[11]
            , (StkEvent5Container) bindings[10]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[1]
            , (StkRecycleView) bindings[7]
            , (StkRecycleView) bindings[8]
            , (TextView) bindings[5]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[3]
            , (TextView) bindings[9]
            , (TextView) bindings[6]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view after its tag was set to null on the previous line.
        setRootTag(root);
        // Replaces the all-ones start value with 0x1 and asks for a rebind, so work is pending at
        // the end of construction.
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
                // The read shares the lock with the writers, so a rebind finished on another
                // thread is seen here as 0.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts any variable id without storing it; no variable fields exist here.
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because nothing is observed, with 0 local fields passed to the superclass.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the only step, and no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
