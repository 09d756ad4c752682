/*
 * Holds the picture-picking screen's views as final typed fields. The constructor fills them once
 * from views a subclass finds in the inflated layout, so callers read these fields instead of
 * looking views up.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.StkTextView;
import stark.common.basic.view.container.StkEvent5Container;
import stark.common.basic.view.container.StkRecycleView;

public abstract class ActivityChoosePicBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final StkEvent5Container rlEvent5;
    @NonNull
    public final StkRecycleView rvList;
    @NonNull
    public final StkTextView tvConfirm;
    @NonNull
    public final TextView tvNoData;
    /**
     * Each argument is stored as given, so the subclass call must pass the views in exactly this
     * parameter order.
     */
    public ActivityChoosePicBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , StkEvent5Container rlEvent5
        , StkRecycleView rvList
        , StkTextView tvConfirm
        , TextView tvNoData
    ) {
        // The binding component, the root and the count of observed local fields go to the
        // superclass before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.rlEvent5 = rlEvent5;
        this.rvList = rvList;
        this.tvConfirm = tvConfirm;
        this.tvNoData = tvNoData;
    }

}
