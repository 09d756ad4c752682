/*
 * Exposes the decompress tab host's TabLayout and ViewPager as final fields, which a subclass
 * finds in the inflated tree and passes to the constructor to store.
 */
package flc.ast.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Typed access to the two id-bearing views of the decompress tab host layout
 * (fragment_file_decompress).
 */
public abstract class FragmentFileDecompressBinding extends ViewDataBinding {
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;

    public FragmentFileDecompressBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TabLayout tabLayout
        , ViewPager viewPager
    ) {
        // Zero local fields arrive from the subclass since the layout observes nothing.
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

}
