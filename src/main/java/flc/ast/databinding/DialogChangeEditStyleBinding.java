/*
 * Gives the edit sheet's five text views to callers as final fields, so handlers can be attached
 * by name. A subclass finds the views in the inflated tree and passes them in; the fields are set
 * once, after ViewDataBinding has taken the root.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the five id-bearing views of the conversion record edit sheet layout
 * (dialog_change_edit_style).
 */
public abstract class DialogChangeEditStyleBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvDetail;
    @NonNull
    public final TextView tvRename;
    @NonNull
    public final TextView tvShare;

    /**
     * Views arrive in alphabetical field order, not layout order, so a subclass must match this
     * parameter list exactly.
     */
    public DialogChangeEditStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvCancel
        , TextView tvDelete
        , TextView tvDetail
        , TextView tvRename
        , TextView tvShare
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCancel = tvCancel;
        this.tvDelete = tvDelete;
        this.tvDetail = tvDetail;
        this.tvRename = tvRename;
        this.tvShare = tvShare;
    }

}
