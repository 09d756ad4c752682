package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the four id-bearing views of the conversion record row layout
 * (item_rv_change_record_style). The ivEdit button is reached through its id only.
 */
public abstract class ItemRvChangeRecordStyleBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final TextView tvCreateTime;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvSize;

    public ItemRvChangeRecordStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivImage
        , TextView tvCreateTime
        , TextView tvName
        , TextView tvSize
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivImage = ivImage;
        this.tvCreateTime = tvCreateTime;
        this.tvName = tvName;
        this.tvSize = tvSize;
    }

}
