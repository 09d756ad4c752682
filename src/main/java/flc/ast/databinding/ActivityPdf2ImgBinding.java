/*
 * Holds the five views of the PDF-to-images screen in public final fields set once by the
 * constructor; ActivityPdf2ImgBindingImpl takes them from its slot array, for example rvPdfList
 * from slot 2 and tvConfirm from slot 5.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkRecycleView;

/**
 * Typed access to the five id-bearing views of the PDF-to-images layout.
 */
public abstract class ActivityPdf2ImgBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final StkRecycleView rvPdfList;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvNoData;
    /**
     * Parameters follow field names alphabetically, not layout order: tvNoData is slot 3 in the
     * layout yet last here.
     */
    public ActivityPdf2ImgBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , StkRecycleView rvPdfList
        , TextView tvCancel
        , TextView tvConfirm
        , TextView tvNoData
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.rvPdfList = rvPdfList;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvNoData = tvNoData;
    }

}
