package flc.ast.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the one id-bearing view of the custom tab layout (layout_decompress_tab).
 */
public abstract class LayoutDecompressTabBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;

    public LayoutDecompressTabBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTitle = tvTitle;
    }

}
