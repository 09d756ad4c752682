package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the three id-bearing views of the scan record row layout (item_rv_scan_style).
 * The ivEdit button is reached through its id only.
 */
public abstract class ItemRvScanStyleBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final TextView tvCreateTime;
    @NonNull
    public final TextView tvName;

    public ItemRvScanStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivImage
        , TextView tvCreateTime
        , TextView tvName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivImage = ivImage;
        this.tvCreateTime = tvCreateTime;
        this.tvName = tvName;
    }

}
