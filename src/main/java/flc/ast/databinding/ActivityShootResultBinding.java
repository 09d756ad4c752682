/*
 * Holds the result screen's views, among them an editable text field and an image view, as final
 * fields. ActivityShootResultBindingImpl fills them once from its bindings array and passes 0 as
 * the local field count, because nothing in the layout is observed.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkEvent1Container;

/**
 * Typed access to the seven id-bearing views of the recognition result layout. rlContainer is a
 * StkEvent1Container.
 */
public abstract class ActivityShootResultBinding extends ViewDataBinding {
    @NonNull
    public final EditText etContent;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final StkEvent1Container rlContainer;
    @NonNull
    public final TextView tvBack;
    @NonNull
    public final TextView tvCopy;
    @NonNull
    public final TextView tvShare;
    @NonNull
    public final TextView tvTranslate;
    /**
     * The seven views arrive in field order, not layout order. For example, tvBack is the fourth
     * argument here but slot 1 of the Impl's bindings array.
     */
    public ActivityShootResultBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText etContent
        , ImageView ivImage
        , StkEvent1Container rlContainer
        , TextView tvBack
        , TextView tvCopy
        , TextView tvShare
        , TextView tvTranslate
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etContent = etContent;
        this.ivImage = ivImage;
        this.rlContainer = rlContainer;
        this.tvBack = tvBack;
        this.tvCopy = tvCopy;
        this.tvShare = tvShare;
        this.tvTranslate = tvTranslate;
    }

}
