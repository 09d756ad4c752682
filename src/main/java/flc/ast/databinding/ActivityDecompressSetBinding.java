/*
 * Holds the decompress-settings screen's views as final typed fields. This is the
 * compress-settings set plus an ivSelector image. The constructor stores the views it is given
 * once, and callers reach the screen's controls through these fields.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.StkTextView;
import stark.common.basic.view.container.StkEvent1Container;
import stark.common.basic.view.container.StkEvent5Container;

public abstract class ActivityDecompressSetBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivSelector;
    @NonNull
    public final StkEvent1Container rlEvent1;
    @NonNull
    public final StkEvent5Container rlEvent5;
    @NonNull
    public final StkTextView tvCompress;
    @NonNull
    public final TextView tvFileName;
    @NonNull
    public final TextView tvPath;
    /**
     * The two ImageView parameters come first in the order ivBack, then ivSelector. A subclass
     * swapping them would still compile, since both share a type, but each field would then hold
     * the other view.
     */
    public ActivityDecompressSetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , ImageView ivSelector
        , StkEvent1Container rlEvent1
        , StkEvent5Container rlEvent5
        , StkTextView tvCompress
        , TextView tvFileName
        , TextView tvPath
    ) {
        // Superclass setup with the component, root and observed-field count happens before any of
        // the seven view fields is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivSelector = ivSelector;
        this.rlEvent1 = rlEvent1;
        this.rlEvent5 = rlEvent5;
        this.tvCompress = tvCompress;
        this.tvFileName = tvFileName;
        // All seven fields are final, so the values set here stay for the life of the binding.
        this.tvPath = tvPath;
    }

}
