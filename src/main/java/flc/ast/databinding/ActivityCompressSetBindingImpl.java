/*
 * Maps the compress-settings layout, whose root is a StkNestedScrollView, into the fields of
 * ActivityCompressSetBinding. Six ids take slots 1 to 6, mapBindings fills a 7-slot array, and the
 * private constructor casts each slot. A dirty flag guarded by the instance lock tracks pending
 * work that executeBindings simply clears.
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

public class ActivityCompressSetBindingImpl extends ActivityCompressSetBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Six ids in slots 1 to 6 plus the root at slot 0 give an array size of 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.rlEvent1, 2);
        sViewsWithIds.put(R.id.tvFileName, 3);
        sViewsWithIds.put(R.id.tvPath, 4);
        sViewsWithIds.put(R.id.rlEvent5, 5);
        sViewsWithIds.put(R.id.tvCompress, 6);
    }

    public ActivityCompressSetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The mapped array is built before the private constructor runs, because the superclass
        // call needs the views as arguments.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private ActivityCompressSetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // tvCompress is taken from slot 6 as a StkTextView and tvFileName from slot 3. The
        // argument order follows the superclass, not the table.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (StkEvent1Container) bindings[2]
            , (StkEvent5Container) bindings[5]
            , (StkTextView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        ((StkNestedScrollView) bindings[0]).setTag(null);
        // The root here is a StkNestedScrollView; its tag is cleared just before, then this
        // binding is stored on it.
        setRootTag(root);
        // Sets the flags to 0x1 and schedules a rebind, so hasPendingBindings is true right after
        // construction.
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
        // Always returns true, without keeping the value, because the class has no variables to
        // set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, since 0 local fields were declared, so no field change leads to a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Resets the flags to 0 and writes to no view; the lock keeps this in step with
        // invalidateAll on other threads.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
