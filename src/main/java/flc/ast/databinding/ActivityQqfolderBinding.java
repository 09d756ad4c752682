/*
 * Stores the thirteen views of the received-files folder layout in public final fields assigned
 * once in the constructor. ActivityQqfolderBindingImpl passes them from its slot array, so
 * event5Container, first here, arrives from slot 10, while llTitle comes from slot 1.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkEvent5Container;
import stark.common.basic.view.container.StkRecycleView;

/**
 * Typed access to the thirteen id-bearing views of the received-files folder layout.
 * event5Container is a StkEvent5Container.
 */
public abstract class ActivityQqfolderBinding extends ViewDataBinding {
    @NonNull
    public final StkEvent5Container event5Container;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final LinearLayout llEditOperate;
    @NonNull
    public final LinearLayout llEditTitle;
    @NonNull
    public final LinearLayout llTitle;
    /**
     * rvFile and rvKind share the StkRecycleView type and come from slots 8 and 7; swapping them
     * would still compile.
     */
    @NonNull
    public final StkRecycleView rvFile;
    @NonNull
    public final StkRecycleView rvKind;
    /**
     * Six TextView fields follow in name order, fed from slots 5, 12, 13, 3, 9 and 6; a misordered
     * argument compiles but binds the wrong label.
     */
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvCompress;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvEdit;
    @NonNull
    public final TextView tvNoData;
    @NonNull
    public final TextView tvSelectAll;
    public ActivityQqfolderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , StkEvent5Container event5Container
        , ImageView ivBack
        , LinearLayout llEditOperate
        , LinearLayout llEditTitle
        , LinearLayout llTitle
        , StkRecycleView rvFile
        , StkRecycleView rvKind
        , TextView tvCancel
        , TextView tvCompress
        , TextView tvDelete
        , TextView tvEdit
        , TextView tvNoData
        , TextView tvSelectAll
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.event5Container = event5Container;
        this.ivBack = ivBack;
        this.llEditOperate = llEditOperate;
        this.llEditTitle = llEditTitle;
        this.llTitle = llTitle;
        this.rvFile = rvFile;
        this.rvKind = rvKind;
        this.tvCancel = tvCancel;
        this.tvCompress = tvCompress;
        this.tvDelete = tvDelete;
        this.tvEdit = tvEdit;
        this.tvNoData = tvNoData;
        this.tvSelectAll = tvSelectAll;
    }

}
