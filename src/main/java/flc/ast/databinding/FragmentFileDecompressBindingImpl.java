/*
 * Builds the decompress tab host binding from an inflated view tree and records whether a binding
 * pass is pending. mapBindings fills a three-entry array by the id-to-slot table, the private
 * constructor casts slots 1 and 2 into the two fields, and a dirty flag guarded by the object lock
 * marks the pending pass.
 */
package flc.ast.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import glxx.lwglq.okdfs.R;

/**
 * Binds the two views of fragment_file_decompress. The layout has no variables, so nothing is
 * bound.
 */
public class FragmentFileDecompressBindingImpl extends FragmentFileDecompressBinding {

    /**
     * Slot 0 is the LinearLayout root; the ids take slots 1 to 2 in layout order.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tabLayout, 1);
        // viewPager is slot 2, so the private constructor must cast bindings[2] to ViewPager; the
        // two numbers have to stay in step.
        sViewsWithIds.put(R.id.viewPager, 2);
    }

    public FragmentFileDecompressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root plus two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentFileDecompressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TabLayout) bindings[1]
            , (ViewPager) bindings[2]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        // Puts this binding on the root view's tag so it can be looked up from that view later.
        setRootTag(root);
        // All flag bits were set by the field initializer a moment ago; this narrows them to 1 and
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
            // There is nothing to evaluate, so clearing the flag finishes the pass and
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
