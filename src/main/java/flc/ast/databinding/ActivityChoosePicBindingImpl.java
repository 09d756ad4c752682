/*
 * Maps the picture-picking layout into the typed fields of ActivityChoosePicBinding. The id table
 * gives five views slots 1 to 5, mapBindings fills a 6-slot array from the inflated tree, and each
 * slot is cast into the superclass constructor. State lives only in mDirtyFlags; binding it clears
 * the flag and changes no view.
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

import stark.common.basic.view.StkTextView;
import stark.common.basic.view.container.StkEvent5Container;
import stark.common.basic.view.container.StkRecycleView;

public class ActivityChoosePicBindingImpl extends ActivityChoosePicBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Ids take slots 1 to 5 after the root at slot 0, which gives the array size of 6 passed
        // below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.tvConfirm, 2);
        sViewsWithIds.put(R.id.rvList, 3);
        sViewsWithIds.put(R.id.tvNoData, 4);
        sViewsWithIds.put(R.id.rlEvent5, 5);
    }

    public ActivityChoosePicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the views first, then hands the filled array to the private constructor that does
        // the casting.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ActivityChoosePicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // tvConfirm is cast to StkTextView from slot 2. A view of another type under that id would
        // throw ClassCastException here.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (StkEvent5Container) bindings[5]
            , (StkRecycleView) bindings[3]
            , (StkTextView) bindings[2]
            , (TextView) bindings[4]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and asks for a rebind, so the binding
        // starts with work pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever set, and any nonzero value counts as pending in
                // hasPendingBindings.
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
        // Clears the flags without writing to any view, since there are no expressions to apply.
        // After this, hasPendingBindings returns false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
