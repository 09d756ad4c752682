/*
 * Holds the five views of one row in final fields, each assigned once by the constructor after the
 * superclass constructor has run.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the five id-bearing views of the image-to-PDF row layout
 * (item_rv_img_2_pdf_style).
 */
public abstract class ItemRvImg2PdfStyleBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final ImageView ivSelector;
    @NonNull
    public final TextView tvCreateTime;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvSize;

    /**
     * Parameters follow field-name order, and the concrete binding passes slot 1 as ivImage and
     * slot 5 as ivSelector. Both are ImageView, so swapping them would still compile.
     */
    public ItemRvImg2PdfStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivImage
        , ImageView ivSelector
        , TextView tvCreateTime
        , TextView tvName
        , TextView tvSize
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivImage = ivImage;
        this.ivSelector = ivSelector;
        this.tvCreateTime = tvCreateTime;
        this.tvName = tvName;
        this.tvSize = tvSize;
    }

}
