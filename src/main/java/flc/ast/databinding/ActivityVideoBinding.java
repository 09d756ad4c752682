/*
 * Exposes the video list screen's views: one ImageView, three LinearLayout bars, the
 * StkRecycleView rvVideoList and six TextViews. The fields are final and set once by the
 * constructor. ActivityVideoBindingImpl calls that constructor with views from its bindings array
 * and a local field count of 0.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkRecycleView;

/**
 * Typed access to the eleven id-bearing views of the video list layout.
 */
public abstract class ActivityVideoBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final LinearLayout llEditBottom;
    @NonNull
    public final LinearLayout llEditTop;
    @NonNull
    public final LinearLayout llNormalTop;
    @NonNull
    public final StkRecycleView rvVideoList;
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
    /**
     * Arguments follow the alphabetical field order, while the Impl's slots follow the layout. So
     * llNormalTop is the fourth argument here but bindings slot 1. Swapping two LinearLayout
     * arguments would compile, yet wire the wrong bar.
     */
    public ActivityVideoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , LinearLayout llEditBottom
        , LinearLayout llEditTop
        , LinearLayout llNormalTop
        , StkRecycleView rvVideoList
        , TextView tvCancel
        , TextView tvCompress
        , TextView tvDelete
        , TextView tvEdit
        , TextView tvNoData
        , TextView tvSelectAll
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.llEditBottom = llEditBottom;
        this.llEditTop = llEditTop;
        this.llNormalTop = llNormalTop;
        this.rvVideoList = rvVideoList;
        this.tvCancel = tvCancel;
        this.tvCompress = tvCompress;
        this.tvDelete = tvDelete;
        this.tvEdit = tvEdit;
        this.tvNoData = tvNoData;
        this.tvSelectAll = tvSelectAll;
    }

}
