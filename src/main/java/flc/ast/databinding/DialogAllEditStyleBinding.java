/*
 * Holds the edit sheet's five TextView fields, final and assigned once by the constructor.
 * DialogAllEditStyleBindingImpl calls that constructor with views from its bindings array.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the five id-bearing views of the all-files edit sheet layout
 * (dialog_all_edit_style).
 */
public abstract class DialogAllEditStyleBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvCompress;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvRename;
    @NonNull
    public final TextView tvShare;

    /**
     * All five parameters are TextView, so the compiler cannot catch a swapped argument. The Impl
     * passes slots 5, 2, 4, 1, 3 so that they line up with tvCancel through tvShare.
     */
    public DialogAllEditStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvCancel
        , TextView tvCompress
        , TextView tvDelete
        , TextView tvRename
        , TextView tvShare
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCancel = tvCancel;
        this.tvCompress = tvCompress;
        this.tvDelete = tvDelete;
        this.tvRename = tvRename;
        this.tvShare = tvShare;
    }

}
