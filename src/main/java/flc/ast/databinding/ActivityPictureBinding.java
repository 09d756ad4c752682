/*
 * Keeps the eleven views of the picture list layout as public final fields assigned once in the
 * constructor. ActivityPictureBindingImpl fills them from its slot array by cast, for example
 * ivBack from slot 2 and llTitle from slot 1, so a field's place in the constructor and its slot
 * number differ.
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
 * Typed access to the eleven id-bearing views of the picture list layout.
 */
public abstract class ActivityPictureBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    /**
     * Three LinearLayout fields share one type, so only argument position tells llEditBottom,
     * llEditTop and llTitle apart; slots 9, 4 and 1 feed them in that order.
     */
    @NonNull
    public final LinearLayout llEditBottom;
    @NonNull
    public final LinearLayout llEditTop;
    @NonNull
    public final LinearLayout llTitle;
    @NonNull
    public final StkRecycleView rvPictureList;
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
    public ActivityPictureBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , LinearLayout llEditBottom
        , LinearLayout llEditTop
        , LinearLayout llTitle
        , StkRecycleView rvPictureList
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
        this.llTitle = llTitle;
        this.rvPictureList = rvPictureList;
        this.tvCancel = tvCancel;
        this.tvCompress = tvCompress;
        this.tvDelete = tvDelete;
        this.tvEdit = tvEdit;
        this.tvNoData = tvNoData;
        this.tvSelectAll = tvSelectAll;
    }

}
