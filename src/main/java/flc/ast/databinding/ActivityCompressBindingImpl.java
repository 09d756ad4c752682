/*
 * Connects the compress screen's layout to the typed view fields of ActivityCompressBinding. Ten
 * ids map to slots 1 to 10, mapBindings fills an 11-slot array from the inflated tree, and the
 * private constructor casts each slot into the superclass. mDirtyFlags, read and written under the
 * instance lock, is the only state shared by invalidateAll, hasPendingBindings and
 * executeBindings.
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

import stark.common.basic.view.container.StkRecycleView;

public class ActivityCompressBindingImpl extends ActivityCompressBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root LinearLayout, so ten ids plus the root make the 11 used as the array
        // size below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rlTop, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.tvEdit, 3);
        sViewsWithIds.put(R.id.rlModify, 4);
        sViewsWithIds.put(R.id.tvCancel, 5);
        sViewsWithIds.put(R.id.tvSelectAll, 6);
        sViewsWithIds.put(R.id.rvList, 7);
        sViewsWithIds.put(R.id.tvNoData, 8);
        sViewsWithIds.put(R.id.rlBottom, 9);
        sViewsWithIds.put(R.id.tvDelete, 10);
    }

    public ActivityCompressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Each view whose id appears in the table is stored at its slot; rlBottom, for example,
        // goes to index 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    private ActivityCompressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of order to match the superclass parameters, for example tvDelete
        // from slot 10 and tvCancel from slot 5.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[9]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[1]
            , (StkRecycleView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[10]
            , (TextView) bindings[3]
            , (TextView) bindings[8]
            , (TextView) bindings[6]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        // Registers this binding on the root view, after the root's tag was set to null by the
        // line before.
        setRootTag(root);
        // At this point mDirtyFlags holds the all-ones field initializer. Setting it to 0x1 and
        // requesting a rebind leaves exactly one pending bit.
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
            // The check runs under the same lock that invalidateAll and executeBindings use, so it
            // sees the last flag value written by either.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for any variable id but stores nothing, as the class has no variable
        // fields.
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
            // Clearing to 0 is the whole binding step here; no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
