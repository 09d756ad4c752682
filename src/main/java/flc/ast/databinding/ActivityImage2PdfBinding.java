/*
 * Keeps the image-to-PDF screen's views as final typed fields: a back image, an event container, a
 * recycler view, cancel and confirm texts, and an empty-list text. The constructor stores them
 * once from views a subclass supplies.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkEvent5Container;
import stark.common.basic.view.container.StkRecycleView;

public abstract class ActivityImage2PdfBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final StkEvent5Container rlEvent5;
    @NonNull
    public final StkRecycleView rvList;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvNoData;
    /**
     * The three TextView parameters share a type, so only their position tells tvCancel, tvConfirm
     * and tvNoData apart. Callers must keep this exact order.
     */
    public ActivityImage2PdfBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , StkEvent5Container rlEvent5
        , StkRecycleView rvList
        , TextView tvCancel
        , TextView tvConfirm
        , TextView tvNoData
    ) {
        // The superclass is set up with the component, root and local field count before the six
        // fields are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.rlEvent5 = rlEvent5;
        this.rvList = rvList;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvNoData = tvNoData;
    }

}
