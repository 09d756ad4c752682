/*
 * Exposes the conversion page's six views as final fields: two FrameLayouts, two event containers,
 * a StkRecycleView and a TextView. A subclass finds them in an inflated tree and passes them to
 * the constructor, which stores each one; no data is bound.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkEvent1Container;
import stark.common.basic.view.container.StkEvent5Container;
import stark.common.basic.view.container.StkRecycleView;

/**
 * Typed access to the six id-bearing views of the conversion page layout (fragment_file_change).
 */
public abstract class FragmentFileChangeBinding extends ViewDataBinding {
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final StkEvent1Container event1Container;
    @NonNull
    public final StkEvent5Container event5Container;
    @NonNull
    public final FrameLayout flImg2Pdf;
    @NonNull
    public final FrameLayout flPdf2Img;
    @NonNull
    public final StkRecycleView rvFileList;

    public FragmentFileChangeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView emptyView
        , StkEvent1Container event1Container
        , StkEvent5Container event5Container
        , FrameLayout flImg2Pdf
        , FrameLayout flPdf2Img
        , StkRecycleView rvFileList
    ) {
        // The local field count is forwarded unchanged; the subclass supplies zero because the
        // layout observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        // Each parameter is stored in the field of the same name; the parameters come in the same
        // alphabetical order as the fields, not in layout slot order.
        this.emptyView = emptyView;
        this.event1Container = event1Container;
        this.event5Container = event5Container;
        this.flImg2Pdf = flImg2Pdf;
        this.flPdf2Img = flPdf2Img;
        this.rvFileList = rvFileList;
    }

}
