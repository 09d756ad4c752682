/*
 * Keeps the thirteen views of the document list layout in public final fields written once by the
 * constructor. It matches ActivityAudioBinding field for field, except that the single rvList
 * becomes two lists, rvWordKindList and rvWordList, so the constructor takes one more view.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkEvent5Container;
import stark.common.basic.view.container.StkRecycleView;

/**
 * Typed access to the thirteen id-bearing views of the document list layout.
 */
public abstract class ActivityDocBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final LinearLayout rlBottom;
    @NonNull
    public final StkEvent5Container rlEvent5;
    @NonNull
    public final RelativeLayout rlModify;
    @NonNull
    public final RelativeLayout rlTop;
    /**
     * Both lists are StkRecycleView, and rvWordKindList comes before rvWordList in the
     * constructor; swapping these two same-typed arguments would still compile but bind each list
     * to the other's view.
     */
    @NonNull
    public final StkRecycleView rvWordKindList;
    @NonNull
    public final StkRecycleView rvWordList;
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
     * Parameters come in field order (alphabetical), as ActivityDocBindingImpl passes them.
     */
    public ActivityDocBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , LinearLayout rlBottom
        , StkEvent5Container rlEvent5
        , RelativeLayout rlModify
        , RelativeLayout rlTop
        , StkRecycleView rvWordKindList
        , StkRecycleView rvWordList
        , TextView tvCancel
        , TextView tvCompress
        , TextView tvDelete
        , TextView tvEdit
        , TextView tvNoData
        , TextView tvSelectAll
    ) {
        // Arguments are stored unchecked, so a null view for any @NonNull field shows up only when
        // a caller uses it.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.rlBottom = rlBottom;
        this.rlEvent5 = rlEvent5;
        this.rlModify = rlModify;
        this.rlTop = rlTop;
        this.rvWordKindList = rvWordKindList;
        this.rvWordList = rvWordList;
        this.tvCancel = tvCancel;
        this.tvCompress = tvCompress;
        this.tvDelete = tvDelete;
        this.tvEdit = tvEdit;
        this.tvNoData = tvNoData;
        this.tvSelectAll = tvSelectAll;
    }

}
