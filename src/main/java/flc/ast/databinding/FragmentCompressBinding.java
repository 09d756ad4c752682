/*
 * Exposes the compress page's views as final fields so callers reach them without lookups by id. A
 * subclass finds the views in an inflated tree and passes them to the constructor, which stores
 * each one; nothing here binds data.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkEvent5Container;
import stark.common.basic.view.container.StkRecycleView;

/**
 * Typed access to the four id-bearing views of the compress page layout (fragment_compress).
 */
public abstract class FragmentCompressBinding extends ViewDataBinding {
    @NonNull
    public final StkEvent5Container rlEvent5;
    @NonNull
    public final StkRecycleView rvList;
    @NonNull
    public final TextView tvNoData;
    @NonNull
    public final TextView tvReqBtn;

    public FragmentCompressBinding(Object _bindingComponent, View _root, int _localFieldCount
        , StkEvent5Container rlEvent5
        , StkRecycleView rvList
        , TextView tvNoData
        , TextView tvReqBtn
    ) {
        // The local field count goes to the base class as given; the subclass passes zero.
        super(_bindingComponent, _root, _localFieldCount);
        this.rlEvent5 = rlEvent5;
        this.rvList = rvList;
        this.tvNoData = tvNoData;
        this.tvReqBtn = tvReqBtn;
    }

}
