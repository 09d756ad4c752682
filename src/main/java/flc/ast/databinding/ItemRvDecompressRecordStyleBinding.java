/*
 * Holds the seven views of one row in final fields, each filled once through the constructor by
 * the concrete binding and never changed afterwards.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the seven id-bearing views of the media and record row layout
 * (item_rv_decompress_record_style).
 */
public abstract class ItemRvDecompressRecordStyleBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivEdit;
    @NonNull
    public final ImageView ivIcon;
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
     * Views arrive in field-name order, not slot order, and the concrete binding passes slot 7 as
     * ivEdit and slot 1 as ivImage. Four parameters are ImageView, so a reordered list would put
     * views in the wrong fields with no compile error.
     */
    public ItemRvDecompressRecordStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivEdit
        , ImageView ivIcon
        , ImageView ivImage
        , ImageView ivSelector
        , TextView tvCreateTime
        , TextView tvName
        , TextView tvSize
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivEdit = ivEdit;
        this.ivIcon = ivIcon;
        this.ivImage = ivImage;
        this.ivSelector = ivSelector;
        this.tvCreateTime = tvCreateTime;
        this.tvName = tvName;
        this.tvSize = tvSize;
    }

}
