/*
 * Holds the four views of one row in final fields, each assigned once by the constructor.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the four id-bearing views of the PDF-to-image row layout
 * (item_rv_pdf_2_img_style).
 */
public abstract class ItemRvPdf2ImgStyleBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivSelector;
    @NonNull
    public final TextView tvCreateTime;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvSize;

    /**
     * Parameters follow field-name order, so the concrete binding reorders its slots to match,
     * passing slot 4 as ivSelector and slot 1 as tvName.
     */
    public ItemRvPdf2ImgStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivSelector
        , TextView tvCreateTime
        , TextView tvName
        , TextView tvSize
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivSelector = ivSelector;
        this.tvCreateTime = tvCreateTime;
        this.tvName = tvName;
        this.tvSize = tvSize;
    }

}
